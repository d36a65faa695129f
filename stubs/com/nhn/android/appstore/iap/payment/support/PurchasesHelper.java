// Stand-in for the store's in-app payment library, which is not here: nothing is bought, so nothing is stored on the device.
package com.nhn.android.appstore.iap.payment.support;

import com.nhn.android.appstore.iap.payment.listener.LocalStoredPurchasesListener;

import java.util.ArrayList;

public class PurchasesHelper {
	public void getLocalStoredPurchases(LocalStoredPurchasesListener listener) {
		listener.onRetrivePurchasedItem(new ArrayList<PurchasedItem>());
	}
}
