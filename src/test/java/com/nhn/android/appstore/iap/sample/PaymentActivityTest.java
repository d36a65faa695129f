package com.nhn.android.appstore.iap.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.result.NIAPResult.RequestType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
	// Started as the game starts it; the store has not answered yet.
	private static PaymentActivity start(String productID, String restore) {
		Intent intent = new Intent().putExtra("ProductID", productID);
		if (restore != null) {
			intent.putExtra("Restore", restore);
		}
		// Only create() runs, so answers the stub posts wait on the main looper until a test idles
		// it.
		return Robolectric.buildActivity(PaymentActivity.class, intent).create().get();
	}

	/**
	 * Every finishing path is expected to use RESULT_OK. The named extra comes back as null when
	 * the result intent lacks it.
	 */
	private static String returned(Activity activity, String name) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent().getStringExtra(name);
	}

	@Test
	public void coinPackPaymentCancelledReturnsCancel() {
		PaymentActivity activity = start("1000011125", null);
		// Idling delivers the stub's onPaymentCanceled, which the activity is expected to report
		// as "Cancel".
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Cancel", returned(activity, "Result"));
	}

	@Test
	public void completedPaymentReturnsThePaymentSeq() {
		PaymentActivity paid = start("1000011123", null);
		// The receipt's paymentSeq comes back as Result. A receipt without it is expected to give
		// "" rather than an error.
		paid.onPaymentCompleted(new NIAPResult(RequestType.PAYMENT, "{\"nonce\":\"n1\",\"receipt\":{\"paymentSeq\":\"1002884266\",\"productCode\":\"1000011123\"}}", "extra value"));
		assertEquals("1002884266", returned(paid, "Result"));

		PaymentActivity unparsable = start("1000011123", null);
		unparsable.onPaymentCompleted(new NIAPResult(RequestType.PAYMENT, "{\"receipt\":{}}", "extra value"));
		assertEquals("", returned(unparsable, "Result"));
	}

	@Test
	public void storeErrorReturnsItsMessage() {
		PaymentActivity activity = start("1000011127", null);
		activity.onError(new NIAPResult(RequestType.PAYMENT, "{\"code\":\"ERS001\",\"message\":\"payment failed\"}", "extra value"));

		assertEquals("payment failed", returned(activity, "Error"));
	}

	@Test
	public void permanentItemNotOwnedReturnsNoHave() {
		PaymentActivity activity = start("1000011353", null);
		// Idling lets the stub answer NOT_PURCHASED for each code asked, which is expected to give
		// "NoHave". An empty licenses list gives the same.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("NoHave", returned(activity, "RestoreProductID"));

		PaymentActivity unparsable = start("1000011353", null);
		unparsable.onReceivedLicenses(new NIAPResult(RequestType.LICENSES, "{\"licenses\":[]}", null));
		assertEquals("NoHave", returned(unparsable, "RestoreProductID"));
	}

	@Test
	public void restoringAtStartFinishesWithoutResultWhenNotOwned() {
		PaymentActivity activity = start("1000011353", "true");
		// With Restore set to "true", an unowned item is expected to end with no result intent at
		// all, unlike the plain license query, which returns "NoHave".
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getResultIntent());
	}

	@Test
	public void approvedPermanentItemIsRestored() {
		PaymentActivity activity = start("1000011353", "true");
		// A license entry with the same productCode and status APPROVED counts as owned, so the
		// product code itself comes back as RestoreProductID.
		activity.onReceivedLicenses(new NIAPResult(RequestType.LICENSES, "{\"licenses\":[{\"productCode\":\"1000011353\",\"licenseStatusType\":\"APPROVED\"}]}", null));

		assertEquals("1000011353", returned(activity, "RestoreProductID"));
	}
}
