// Stand-in for the store's in-app payment library, which is not here: one answer of the store, as JSON text.
package com.nhn.android.appstore.iap.result;

public class NIAPResult {
	public enum RequestType {
		PAYMENT("payment"),
		PRODUCT_INFOS("product infos"),
		RECEIPT("receipt"),
		LICENSES("licenses"),
		LICENSES_HISTORY("licenses history");

		private final String desc;

		RequestType(String desc) {
			this.desc = desc;
		}

		public String getDesc() {
			return desc;
		}
	}

	private final RequestType requestType;
	private final String result;
	private final String extraValue;

	public NIAPResult(RequestType requestType, String result, String extraValue) {
		this.requestType = requestType;
		this.result = result;
		this.extraValue = extraValue;
	}

	public RequestType getRequestType() {
		return requestType;
	}

	public String getResult() {
		return result;
	}

	public String getExtraValue() {
		return extraValue;
	}
}
