// Stand-in for the store's in-app payment library, which is not here.
// It stands in for the store's billing and answers unpaid: a payment is cancelled and nothing is owned.
package com.nhn.android.appstore.iap.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.appstore.iap.payment.support.PurchasesHelper;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.result.NIAPResult.RequestType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class NIAPActivity extends Activity {
	private static final String NOT_PURCHASED = "NOT_PURCHASED";

	protected PurchasesHelper purchasesHelper = new PurchasesHelper();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public abstract void onPaymentCompleted(NIAPResult result);

	public abstract void onReceivedProductInfos(NIAPResult result);

	public abstract void onReceivedPaymentSeq(NIAPResult result);

	public abstract void onReceivedReceipt(NIAPResult result);

	public abstract void onPaymentCanceled(NIAPResult result);

	public abstract void onReceivedLicenses(NIAPResult result);

	public abstract void onError(NIAPResult result);

	// The stand-in has no store to connect to.
	public void initialize(String appCode, String iapKey) {
	}

	public void requestPayment(String productCode, int price, String extraValue) {
		answer(RequestType.PAYMENT, object("productCode", productCode, "price", price), extraValue);
	}

	public void requestProductLicenses(ArrayList<String> productCodes) {
		JSONArray licenses = new JSONArray();
		for (String productCode : productCodes) {
			licenses.put(object("productCode", productCode, "licenseStatusType", NOT_PURCHASED));
		}
		answer(RequestType.LICENSES, object("licenses", licenses), null);
	}

	public void requestProductInfos(ArrayList<String> productCodes) {
		answer(RequestType.PRODUCT_INFOS, object("products", new JSONArray()), null);
	}

	public void requestReceipt(String paymentSeq) {
		answer(RequestType.RECEIPT, object(), null);
	}

	public void requestAllProductLicenses() {
		requestProductLicenses(new ArrayList<String>());
	}

	public void requestProductLicensesHistory() {
		answer(RequestType.LICENSES_HISTORY, object("licenses", new JSONArray()), null);
	}

	// The store answers on the main looper, through the callback of the request.
	private void answer(final RequestType requestType, final JSONObject result, final String extraValue) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				NIAPResult answer = new NIAPResult(requestType, result.toString(), extraValue);
				switch (requestType) {
					case PAYMENT:
						onPaymentCanceled(answer);
						break;
					case PRODUCT_INFOS:
						onReceivedProductInfos(answer);
						break;
					case RECEIPT:
						onReceivedReceipt(answer);
						break;
					default:
						onReceivedLicenses(answer);
						break;
				}
			}
		});
	}

	private static JSONObject object(Object... namesAndValues) {
		JSONObject json = new JSONObject();
		try {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				json.put((String) namesAndValues[i], namesAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json;
	}
}
