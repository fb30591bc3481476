/*
 * Checks under Robolectric that the loader screen, launched with the main action and launcher
 * category once the stub server runs, goes on to start the login screen.
 */
package com.example.vxt;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.example.dadawork.modules.loader.LoaderActivity;
import com.example.dadawork.modules.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void loaderLoadsTheInterfaceTableAndOpensLogin() throws Exception {
		TestSupport.startServer();
		Activity loader = Robolectric.buildActivity(LoaderActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// started idles the main looper until the loader starts some activity, and fails the test
		// after 10 s.
		assertEquals(LoginActivity.class.getName(), TestSupport.started(loader).getComponent().getClassName());
	}
}
