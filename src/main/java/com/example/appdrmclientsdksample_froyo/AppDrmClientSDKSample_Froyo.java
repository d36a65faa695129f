/*
 * Runs an app-store license check when the activity starts and turns the outcome into either a
 * plain finish or a failure result for the launching activity. onCreate calls checkLicense, which
 * acts on an agent-not-found code returned directly; results delivered to checkingListener go to
 * processResult. processResult finishes on 0, shows the install or login dialog, re-runs
 * checkLicense after the code it logs as login success, or shows the library's message. Failure
 * paths, including back, put "FailNaverStoreLicense" under "NaverStoreLicenseResult" and return
 * RESULT_OK, so callers must read the extra, not the result code.
 */
package com.example.appdrmclientsdksample_froyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.nhn.android.lclient.LicClient;
import com.nhn.android.lclient.LicenseCheckListener;

public class AppDrmClientSDKSample_Froyo extends Activity {
	private static final String TAG="Unity_NaverARM";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate CheckNaverARM");
		super.onCreate(savedInstanceState);
		
		checkLicense();
	}
	

	/**
	 * Sole source of the app code that checkLicense sends to the license client.
	 */
	private String getAppCode(){
		
		return "YOUR_APP_CODE";
	}
	
		/**
		 * Kept as a field so every checkLicense call, including the re-check after login, hands
		 * the same callback to the library.
		 */
		LicenseCheckListener checkingListener = new LicenseCheckListener() {
		@Override
		public void onLicenseCheckCompleted(int result){
			//플레이 라이선스 클라이언트 라이브러리를 통한 라이선스 검증 결과를 받아서 처리한다.
			Log.d(TAG,String.valueOf(result));
			Log.d(TAG, "onCreate CheckNaverA31");
			processResult(result);
		}
	};
	
	
	/**
	 * Replaces default back handling so leaving during the check reports the same failure extra as
	 * declining a dialog.
	 */
	@Override
    public void onBackPressed() {
		Log.d(TAG, "onBackPressed");
		
		Intent intent = getIntent();
		// The extra is written onto the launching intent itself, so the returned data also carries
		// every extra the caller sent.
		intent.putExtra("NaverStoreLicenseResult", "FailNaverStoreLicense");
		
		String results = intent.getStringExtra("NaverStoreLicenseResult");
		
		if (results != null) {
			Log.d(TAG,results+"==");
		}
		
		// RESULT_OK is used even for failure; the extra alone tells the caller the check did not
		// pass.
		setResult(Activity.RESULT_OK, intent);
		activityFinish();
		
    }
	
	private void checkLicense(){
		// Only the return value 15206 is acted on here; other return values are only logged, while
		// codes passed to checkingListener are routed through processResult.
		int result = LicClient.getInstance().checkLicense(getApplicationContext(), getAppCode(), checkingListener);
		   Log.d(TAG,String.valueOf(result));
		
		// The same code is also handled in processResult, so the install dialog appears whichever
		// way the code is delivered.
		if (result == 15206) { // 앱스토어(에이전트)가 설치되어 있지 않은 경우
			Log.d(TAG, "RESULT_AGENT_NOT_FOUNT");
			onNeedAppStore();
		}
	}
	
	private void processResult(int result) {
		
		Log.d(TAG, "onCreate CheckNaverARM333");
		// Example: 15901 opens the login popup; a later 67108865 result calls checkLicense again,
		// whose next listener result comes back into this switch.
		switch (result) {
			case 0:
				// 성공처리
				Log.d(TAG, "RESULT_SUCCESS");
				// Success finishes without calling setResult, so the caller receives no
				// NaverStoreLicenseResult extra on this path.
				activityFinish();
				break;
			case 15206:
				// Naver App Store 설치되지 않을때 처리 
				Log.d(TAG, "RESULT_AGENT_NOT_FOUNT");
				onNeedAppStore();
				break;
			case 15901:
				// 로그인이 안되어 있을때 로긴팝업 
				Log.d(TAG, "RESULT_NEED_TO_LOGIN");
				showNeedToLoginPopup(this);
				break;
			case 67108865:
				// 로그인 성공 
				Log.d(TAG, "RESULT_NAVER_LOGIN_SUCCESS");
				checkLicense();
				break;
			default:
				Log.d(TAG, "processResult default");
				// Any code not listed is turned into a text by the library and shown; confirming
				// that dialog reports failure.
				showAlertDialog(LicClient.getResultMessage(this, result));
				break;
		}
	}
	
	
	public void onNeedAppStore() {
		Log.d(TAG, "onNeedAppStore==");
        
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("앱 실행을 위해서는 네이버 앱스토어 설치가 필요합니다.");
        // Not cancelable, so the user must pick one of the two buttons, and both report failure
        // and finish.
        dialog.setCancelable(false);
        dialog.setPositiveButton("앱스토어 설치하러 가기", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                        // The install page is opened before finishing, but the license is still
                        // reported as failed for this run.
                        LicClient.openAppStoreInstallPage(getApplicationContext());
                		Intent intent = getIntent();
                		intent.putExtra("NaverStoreLicenseResult", "FailNaverStoreLicense");
                		
                		String results = intent.getStringExtra("NaverStoreLicenseResult");
                		
                		if (results != null) {
                			Log.d(TAG,results+"==");
                		}
                		
                		setResult(Activity.RESULT_OK, intent);
                		
                        activityFinish();
                }
        	});
        dialog.setNegativeButton("나중에", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                		Intent intent = getIntent();
                		intent.putExtra("NaverStoreLicenseResult", "FailNaverStoreLicense");
                		
                		String results = intent.getStringExtra("NaverStoreLicenseResult");
                		
                		if (results != null) {
                			Log.d(TAG,results+"==");
                		}
                		
                		setResult(Activity.RESULT_OK, intent);
                        activityFinish();
                }
        	});
        dialog.show();
	}
	
	public void showNeedToLoginPopup(final Activity activity) {
		Log.d(TAG, "showNeedToLoginPopup ==");
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
		dialog.setTitle("알림");
		dialog.setMessage("앱 이용권한 확인을 위해 네이버 앱스토어 로그인이 필요합니다. \n로그인 하시겠습니까?");
		dialog.setPositiveButton("로그인 하기", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Starts login without setting a result or finishing, so the activity stays open
				// for the next license result.
				LicClient.getInstance().requestNaverLogin(AppDrmClientSDKSample_Froyo.this);
			}
		});
		dialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = getIntent();
        		intent.putExtra("NaverStoreLicenseResult", "FailNaverStoreLicense");
        		
        		String results = intent.getStringExtra("NaverStoreLicenseResult");
        		
        		if (results != null) {
        			Log.d(TAG,results+"==");
        		}
        		
        		setResult(Activity.RESULT_OK, intent);
        		
                activityFinish();
			}
		});
		dialog.show();
	}
	
	private void showAlertDialog(final String message) {
		Log.d(TAG, "showAlertDialog ==");
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(message);
        dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                		Intent intent = getIntent();
                		intent.putExtra("NaverStoreLicenseResult", "FailNaverStoreLicense");
                		
                		String results = intent.getStringExtra("NaverStoreLicenseResult");
                		
                		if (results != null) {
                			Log.d(TAG,results+"==");
                		}
                		
                		setResult(Activity.RESULT_OK, intent);
                        activityFinish();
                }
        	});
        dialog.show();
        
	}
	
	
	/**
	 * Every path that ends the check finishes through this method.
	 */
	private void activityFinish(){
		
		finish();
	}
	

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy ==");
		// Shuts down the shared LicClient with the same application context that checkLicense
		// used, before the activity is torn down.
		LicClient.getInstance().finish(getApplicationContext());
		super.onDestroy();
	}

}
