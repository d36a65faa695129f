// The start: plays the game's part, which is not in this project, with Robolectric as the device.
// mvn -q test -Dtest=Game -Dactivity=<activity class> [-DProductID=..] [-DRestore=true] [-Dinstalled=true] [-Dpress=<button>,back,..]
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Game {
	/**
	 * Only these two buttons are printed and matched, so a neutral button is never listed or
	 * pressed.
	 */
	private static final int[] BUTTONS = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};

	@Test
	public void start() throws Exception {
		Application application = RuntimeEnvironment.getApplication();
		// Boolean.getBoolean reads the system property -Dinstalled, so only the exact text "true"
		// (any case) installs the store package.
		if (Boolean.getBoolean("installed")) {
			PackageInfo appStore = new PackageInfo();
			appStore.packageName = "com.nhn.android.appstore";
			shadowOf(application.getPackageManager()).installPackage(appStore);
		}
		// The class named by -Dactivity must be on the test classpath. asSubclass throws
		// ClassCastException if it does not extend Activity.
		Class<? extends Activity> type = Class.forName(System.getProperty("activity")).asSubclass(Activity.class);
		Intent intent = new Intent(application, type);
		// Each extra is set only when its property is given, and always as a string, so
		// -DRestore=true arrives as the string "true".
		for (String name : new String[] {"ProductID", "Restore"}) {
			if (System.getProperty(name) != null) {
				intent.putExtra(name, System.getProperty(name));
			}
		}
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();

		// Without -Dpress, "".split(",") gives one empty string, which remove("") drops, leaving
		// an empty queue. remove drops only the first "", so "a,,,b" keeps one empty press, which
		// ends the run with "no such button".
		Deque<String> presses = new ArrayDeque<String>(Arrays.asList(System.getProperty("press", "").split(",")));
		presses.remove("");
		AlertDialog shown = null;
		while (true) {
			// Each turn first runs the posted store answers, then prints every activity started
			// since the last turn.
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent started; (started = shadowOf(application).getNextStartedActivity()) != null; ) {
				System.out.println("started: " + started + " data=" + started.getData());
			}
			if (activity.isFinishing()) {
				Intent result = shadowOf(activity).getResultIntent();
				Bundle extras = result == null ? null : result.getExtras();
				System.out.println("finished: result code " + shadowOf(activity).getResultCode() + ", extras " + extras);
				return;
			}
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// A dialog is printed only once, when it is new and showing. shown remembers it, and
			// later presses go to it.
			if (dialog != shown && dialog != null && dialog.isShowing()) {
				shown = dialog;
				System.out.println("dialog: title=" + shadowOf(dialog).getTitle() + " message=" + shadowOf(dialog).getMessage());
				for (int which : BUTTONS) {
					if (dialog.getButton(which).getVisibility() == Button.VISIBLE) {
						System.out.println("  button: " + dialog.getButton(which).getText());
					}
				}
			}
			// Running out of presses while the activity is still alive ends the run without a
			// result.
			if (presses.isEmpty()) {
				System.out.println("running, nothing returned yet");
				return;
			}
			String press = presses.poll();
			System.out.println("press: " + press);
			Button button = null;
			for (int which : BUTTONS) {
				// A press matches a button of the showing dialog by its text. If both buttons have
				// the same text, the negative one wins because it is checked last.
				if (shown != null && shown.isShowing() && shown.getButton(which).getText().toString().equals(press)) {
					button = shown.getButton(which);
				}
			}
			if (button != null) {
				button.performClick();
			} else if (!press.equals("back")) {
				System.out.println("no such button");
				return;
			} else if (shown != null && shown.isShowing()) {
				shown.onBackPressed();
			} else {
				activity.onBackPressed();
			}
		}
	}
}
