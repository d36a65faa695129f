// Stand-in for the store's in-app payment library, which is not here: gets the purchases stored on the device.
package com.nhn.android.appstore.iap.payment.listener;

import com.nhn.android.appstore.iap.payment.support.PurchasedItem;

import java.util.List;

public interface LocalStoredPurchasesListener {
	void onRetrivePurchasedItem(List<PurchasedItem> purchasedItemList);

	void onError(String code, String message);
}
