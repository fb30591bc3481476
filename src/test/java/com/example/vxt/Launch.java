package com.example.vxt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.dadawork.modules.loader.LoaderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * The start command (mvn -q test -Dtest=Launch): starts the backend stand-in, launches the app as
 * Android's launcher would and prints the screen that comes up. Not a test; surefire's default
 * patterns skip it. It prints to the native stderr, the stream surefire passes through.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private PrintStream out;

	@Test
	public void start() throws Exception {
		// Autoflush so each line shows at once; UTF-8 so the screen's Chinese text prints whatever
		// the platform default is.
		out = new PrintStream(new FileOutputStream(FileDescriptor.err), true, "UTF-8");
		TestSupport.startServer();
		Activity loader = Robolectric.buildActivity(LoaderActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The loader opens the next screen later, so this waits up to 20 s. It peeks so the intent
		// is still there to take on the next line.
		TestSupport.idleUntil(() -> shadowOf(loader).peekNextStartedActivity() != null, 20000);
		Intent intent = shadowOf(loader).getNextStartedActivity();
		// The next screen is built from the class named in the intent, with that intent, as
		// Android would start it.
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private void print(View v) {
		// A hidden view is skipped together with its whole subtree.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String hint = t.getHint() == null ? "" : "  (hint: " + t.getHint() + ")";
			// Text views with neither text nor hint are left out.
			if (t.getText().length() > 0 || hint.length() > 0) {
				out.println("  [" + v.getClass().getSimpleName() + "] " + t.getText() + hint);
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
