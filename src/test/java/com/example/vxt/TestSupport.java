package com.example.vxt;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.loader.LoaderActivity;
import com.example.dadawork.modules.login.LoginActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import vxtstub.StubServer;

/** The shared test helpers: start the stand-in, idle until a condition holds, log in. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend stand-in (once per JVM); call it from Robolectric tests only. */
	public static StubServer startServer() throws Exception {
		if (System.getProperty("vxt.server.host") == null) {
			System.setProperty("vxt.server.host", "127.0.0.1");
		}
		return StubServer.start();
	}

	/** Idles the main looper until cond holds; fails the test after timeoutMs. */
	public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("condition not met within " + timeoutMs + " ms");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for the next activity that {@code from} starts and starts it (create, start, resume). */
	static Activity next(Activity from) throws Exception {
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app as the launcher does, logs in on the login screen and returns the main screen. */
	public static MainActivity login(String user, String pwd) throws Exception {
		startServer();
		Activity loader = Robolectric.buildActivity(LoaderActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		LoginActivity login = (LoginActivity) next(loader);
		((EditText) login.findViewById(R.id.txtUserName)).setText(user);
		((EditText) login.findViewById(R.id.txtPassWord)).setText(pwd);
		login.loginClick(null);
		return (MainActivity) next(login);
	}
}
