package com.example.vxt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainActivity;
import com.example.dadawork.modules.loader.LoaderActivity;
import com.example.dadawork.modules.login.LoginActivity;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import vxtstub.StubServer;

/** The shared test helpers: start the stand-in, idle until a condition holds, follow to the next screen, pull a list, log in. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend stand-in (once per JVM); call it from Robolectric tests only. */
	public static StubServer startServer() throws Exception {
		// A host given on the command line with -Dvxt.server.host takes precedence; only a missing
		// one is set.
		if (System.getProperty("vxt.server.host") == null) {
			System.setProperty("vxt.server.host", "127.0.0.1");
		}
		return StubServer.start();
	}

	/** Idles the main looper until cond holds; fails the test after timeoutMs. */
	public static void idleUntil(BooleanSupplier cond, long timeoutMs) {
		// The deadline is wall-clock time, so it also bounds work done on background threads, not
		// just looper tasks.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Runs everything posted to the main looper so far; callbacks posted from other
			// threads run on a later pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so even a timeout of 0 gets one check.
			if (System.currentTimeMillis() > end) {
				fail("condition not met within " + timeoutMs + " ms");
			}
			try {
				// The short sleep gives background threads time to post their results before the
				// next idle.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for {@code from} to start an activity and returns the intent it started. */
	static Intent started(Activity from) {
		// Peeking leaves the intent queued until it exists, so the wait does not consume it.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
		// Consuming it here means the next call waits for a newer start, not this one again.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits for the next activity that {@code from} starts and starts it (create, start, resume). */
	static Activity next(Activity from) throws Exception {
		Intent intent = started(from);
		// Throws ClassNotFoundException or ClassCastException when the started component is not an
		// Activity class on the test classpath.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// The started intent is passed on so its extras reach the new activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** As {@link #next(Activity)}, checking that the activity started is of that type. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = started(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps v, which opens a type or property picker; filters the picker to text, picks its first row, returns. */
	static void pick(Activity from, View v, int filterId, String text) throws Exception {
		v.performClick();
		Activity p = next(from);
		((TextView) p.findViewById(filterId)).setText(text);
		((ListView) p.findViewById(R.id.lvFriendApply)).performItemClick(null, 0, 0);
		// Robolectric does not route results between separately built activities, so the picker's
		// code and intent are fed to onActivityResult by hand.
		shadowOf(from).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	/** Pulls a list down past its refresh header and lets go. */
	static void pull(View lv) {
		// Every event shares one timestamp. The moves go from y 40 to 880 in steps of 30, which is
		// 29 moves, and the finger lifts at 900.
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 900; y += 30) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 900, 0));
	}

	/** Starts the app as the launcher does, logs in on the login screen and returns the main screen. */
	public static MainActivity login(String user, String pwd) throws Exception {
		startServer();
		Activity loader = Robolectric.buildActivity(LoaderActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// This cast fails the test if the loader opens anything other than the login screen.
		LoginActivity login = (LoginActivity) next(loader);
		((EditText) login.findViewById(R.id.txtUserName)).setText(user);
		((EditText) login.findViewById(R.id.txtPassWord)).setText(pwd);
		// Passing null works only while loginClick does not use its view argument.
		login.loginClick(null);
		return (MainActivity) next(login);
	}
}
