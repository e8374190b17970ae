/*
 * Runs the app from its launcher under Robolectric and prints every screen and dialog that comes
 * up, acting only where a person would. start() keeps a current screen and polls in steps: each
 * step moves the app's clock forward, handles at most one new showing dialog and follows at most
 * one newly started activity, which show() builds and prints. The loop stops once MainActivity has
 * been current at a two-second step boundary, or after 300 steps.
 */
package com.branobex.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (mvn -q test -Dtest=AppStart): the stand-in clinic server runs, the manifest's launcher opens in
 * Robolectric with the real MyApplication, the app's clock runs, and each screen (and dialog) that comes up is printed
 * with its visible texts. As a person would, it accepts the privacy terms and logs in with the server's demo user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends TestSupport {
	@Test
	public void start() throws Exception {
		Application app = ApplicationProvider.getApplicationContext();
		// The launcher activity is the one the merged manifest marks as the package's launch
		// intent.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("== " + app.getClass().getName() + " started, server " + server().baseUrl()
				+ "; launcher " + launch.getComponent().getClassName());
		Activity screen = show(launch);
		Dialog shown = null;
		// At most 300 steps of 100 ms each, so the walk covers at most 30 s of app time.
		for (int step = 0; step < 300; step++) {
			advance(100);
			// A short real sleep lets the server's replies on background threads arrive before the
			// next step.
			Thread.sleep(10);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// shown keeps the last printed dialog so the same dialog is printed once, however many
			// steps it stays up.
			if (dialog != null && dialog != shown && dialog.isShowing()) {
				shown = dialog;
				System.out.println("-- dialog over " + screen.getClass().getSimpleName() + ":\n" + texts(dialog.getWindow().getDecorView()));
				// The privacy-terms dialog is recognised by its enter button, which accepts the
				// terms.
				if (dialog.findViewById(R.id.btn_enter) != null) {
					System.out.println("   (the user accepts the privacy terms)");
					dialog.findViewById(R.id.btn_enter).performClick();
				}
			}
			// getNextStartedActivity consumes the recorded intent, so each started screen is built
			// and printed once.
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				screen = show(next);
				// The login screen is matched by simple class name, then switched to password
				// login, filled, its agreement box ticked and submitted.
				if (screen.getClass().getSimpleName().equals("LoginActivity")) {
					System.out.println("   (the user logs in with the demo phone 13800000000 and its password)");
					screen.findViewById(R.id.tv_switch_login).performClick();
					((EditText) screen.findViewById(R.id.login_et_number)).setText("13800000000");
					((EditText) screen.findViewById(R.id.login_et_password)).setText("123456");
					screen.findViewById(R.id.check_box).performClick();
					screen.findViewById(R.id.login_bt_login).performClick();
				}
			} else if (screen.getClass().getSimpleName().equals("MainActivity") && step % 20 == 19) {
				System.out.println("== " + screen.getClass().getName() + " (after 2 s):\n" + texts(screen.getWindow().getDecorView()));
				break;
			}
		}
	}

	private Activity show(Intent intent) throws Exception {
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Gives the new screen 200 ms of app time to run its posted start-up work before its texts
		// are printed.
		advance(200);
		System.out.println("== " + cls.getName() + (intent.getAction() != null ? " (action " + intent.getAction() + ")" : "")
				+ ":\n" + texts(activity.getWindow().getDecorView()));
		return activity;
	}
}
