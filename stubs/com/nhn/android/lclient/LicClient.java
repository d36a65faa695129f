// Stand-in for the store's license client library, which is not here.
// It stands in for the store app and its license server: the server always refuses, so it never answers 0.
package com.nhn.android.lclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class LicClient {
	private static final String APP_STORE_PACKAGE = "com.nhn.android.appstore";
	private static final String APP_STORE_INSTALL_PAGE = "appstore://install?id=" + APP_STORE_PACKAGE;
	private static final String SIGNED_IN = "signedIn";

	private static final int RESULT_AGENT_NOT_FOUND = 15206;
	private static final int RESULT_NEED_TO_LOGIN = 15901;
	private static final int RESULT_NOT_LICENSED = 15001;
	private static final int RESULT_NAVER_LOGIN_SUCCESS = 67108865;

	private static LicClient instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LicenseCheckListener listener;

	public static synchronized LicClient getInstance() {
		if (instance == null) {
			instance = new LicClient();
		}
		return instance;
	}

	// Without the store app: 15206, and no listener is called. With it: the answer goes to the kept listener.
	public int checkLicense(Context context, String appCode, LicenseCheckListener listener) {
		try {
			context.getPackageManager().getPackageInfo(APP_STORE_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return RESULT_AGENT_NOT_FOUND;
		}
		this.listener = listener;
		int result = store(context).getBoolean(SIGNED_IN, false) ? RESULT_NOT_LICENSED : RESULT_NEED_TO_LOGIN;
		answer(result);
		return result;
	}

	// The sign-in stand-in signs in at once and answers the sign-in success.
	public void requestNaverLogin(Activity activity) {
		store(activity).edit().putBoolean(SIGNED_IN, true).apply();
		answer(RESULT_NAVER_LOGIN_SUCCESS);
	}

	public static String getResultMessage(Context context, int result) {
		switch (result) {
			case RESULT_AGENT_NOT_FOUND:
				return "네이버 앱스토어가 설치되어 있지 않습니다.";
			case RESULT_NEED_TO_LOGIN:
				return "네이버 앱스토어 로그인이 필요합니다.";
			case RESULT_NOT_LICENSED:
				return "이 앱의 이용 권한이 없습니다.";
			case RESULT_NAVER_LOGIN_SUCCESS:
				return "로그인에 성공했습니다.";
			default:
				return "알 수 없는 결과입니다. (" + result + ")";
		}
	}

	public static void openAppStoreInstallPage(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_STORE_INSTALL_PAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void finish(Context context) {
		listener = null;
	}

	// The sign-in stays on the device, as in the store app.
	private static SharedPreferences store(Context context) {
		return context.getSharedPreferences(APP_STORE_PACKAGE, Context.MODE_PRIVATE);
	}

	private void answer(final int result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onLicenseCheckCompleted(result);
				}
			}
		});
	}
}
