package com.example.appdrmclientsdksample_froyo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.nhn.android.lclient.LicClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppDrmClientSDKSample_FroyoTest {
	/**
	 * Installing a PackageInfo under the store's package name is what lets LicClient.checkLicense
	 * find the store instead of returning 15206 at once. setup() runs the activity through create,
	 * start and resume before returning.
	 */
	private ActivityController<AppDrmClientSDKSample_Froyo> start(boolean appStoreInstalled) {
		if (appStoreInstalled) {
			PackageInfo appStore = new PackageInfo();
			appStore.packageName = "com.nhn.android.appstore";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(appStore);
		}
		return Robolectric.buildActivity(AppDrmClientSDKSample_Froyo.class, new Intent()).setup();
	}

	/**
	 * The first idle delivers answers that LicClient posted to the main looper, so the dialog
	 * exists before it is clicked. The second idle runs whatever the click posted. The latest
	 * dialog is returned because a click may open a new one.
	 */
	private AlertDialog press(int which) {
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void assertFailure(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("FailNaverStoreLicense", shadowOf(activity).getResultIntent().getStringExtra("NaverStoreLicenseResult"));
	}

	@Test
	public void appStoreMissingOpensInstallPageAndFails() {
		Activity activity = start(false).get();
		// Without the store, the test expects the positive button to open the view intent with
		// FLAG_ACTIVITY_NEW_TASK that LicClient.openAppStoreInstallPage builds, and the activity
		// still to fail.
		press(AlertDialog.BUTTON_POSITIVE);

		Intent installPage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installPage.getAction());
		assertTrue((installPage.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFailure(activity);
	}

	@Test
	public void appStoreMissingLaterFails() {
		Activity activity = start(false).get();
		press(AlertDialog.BUTTON_NEGATIVE);

		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFailure(activity);
	}

	@Test
	public void refusingToSignInFails() {
		Activity activity = start(true).get();
		press(AlertDialog.BUTTON_NEGATIVE);

		assertFailure(activity);
	}

	@Test
	public void signingInChecksAgainAndTheRefusalFails() {
		Activity activity = start(true).get();
		// With the store installed but not signed in, the stub answers 15901. Signing in stores
		// signedIn=true, so the next check gets 15001 (not licensed), and the dialog shown is that
		// refusal rather than an end.
		AlertDialog refusal = press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
		assertEquals("이 앱의 이용 권한이 없습니다.", shadowOf(refusal).getMessage());

		press(AlertDialog.BUTTON_POSITIVE);
		assertFailure(activity);
	}

	@Test
	public void backKeyFails() {
		Activity activity = start(false).get();
		activity.onBackPressed();

		assertFailure(activity);
	}

	@Test
	public void licensedFinishesWithoutFailure() {
		AppDrmClientSDKSample_Froyo activity = start(true).get();
		// The stub never answers 0, so the test calls the activity's listener itself to reach the
		// licensed path. That path is expected to finish with no result intent.
		activity.checkingListener.onLicenseCheckCompleted(0);

		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void leavingDropsTheAnswer() {
		ActivityController<AppDrmClientSDKSample_Froyo> controller = start(true);
		AlertDialog loginPopup = ShadowAlertDialog.getLatestAlertDialog();
		// The stub posts the sign-in answer, and it only reaches a listener LicClient still holds.
		// The test therefore expects destroying the activity to drop that listener, so that no new
		// dialog replaces the login popup.
		LicClient.getInstance().requestNaverLogin(controller.get());
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(loginPopup, ShadowAlertDialog.getLatestAlertDialog());
	}
}
