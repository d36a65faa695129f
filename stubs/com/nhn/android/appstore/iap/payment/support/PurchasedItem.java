// Stand-in for the store's in-app payment library, which is not here: one purchase stored on the device.
package com.nhn.android.appstore.iap.payment.support;

public class PurchasedItem {
	private final String paymentSeq;
	private final String purchaseResult;
	private final String signature;

	public PurchasedItem(String paymentSeq, String purchaseResult, String signature) {
		this.paymentSeq = paymentSeq;
		this.purchaseResult = purchaseResult;
		this.signature = signature;
	}

	public String getPaymentSeq() {
		return paymentSeq;
	}

	public String getPurchaseResult() {
		return purchaseResult;
	}

	public String getSignature() {
		return signature;
	}
}
