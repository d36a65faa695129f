// Stand-in for the store's license client library, which is not here: the listener that gets the license check's answer.
package com.nhn.android.lclient;

public interface LicenseCheckListener {
	void onLicenseCheckCompleted(int result);
}
