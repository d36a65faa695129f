/*
 * Buys or restores one in-app product named by the launching intent and returns the outcome as
 * intent extras with RESULT_OK. onCreate initializes the base store activity with the app code and
 * key, then ProductPurchase maps the "ProductID" extra either to requestPayment with a fixed price
 * or, for EcoinX2ID, to a license lookup. The base class answers through the overridden callbacks:
 * completion returns the payment sequence under "Result", cancellation returns "Cancel", license
 * and receipt results go through verifySignature to set "RestoreProductID", and errors set
 * "Error". settingView wires demo buttons for the other request types.
 */
package com.nhn.android.appstore.iap.sample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.android.R;
import com.nhn.android.appstore.iap.payment.NIAPActivity;
import com.nhn.android.appstore.iap.payment.listener.LocalStoredPurchasesListener;
import com.nhn.android.appstore.iap.payment.support.PurchasedItem;
import com.nhn.android.appstore.iap.result.NIAPResult;
import com.nhn.android.appstore.iap.util.AppstoreSecurity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends NIAPActivity {
	private static final String APP_CODE = "YOUR_APP_CODE";
	private static final String IAP_KEY = "YOUR_IAP_KEY";
	/**
	 * Base64 public key that AppstoreSecurity.verify checks the signatures of locally stored
	 * purchases against.
	 */
	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpcRL41a7UH8MBeCCPZMC5msR5Bze3W13JcuPESugH32zxhTap5j7yqtOUTSmiBj1OvGvQaudBx/1Kr8NVq6n5NYyRBiLgVf+YIRwGkfmB/ykWCevpsASf4LB43Bhs5I2J51tQ3+G8xi8WSnesmIFXoW96AN7LXLKT+CQKavwhDwIDAQAB";
	private static final String TAG="Unity_NIAP";
	
	/**
	 * Product codes accepted in the ProductID extra; each coin code is paired with the price
	 * constant of the same name below.
	 */
	private static final String Gcoin20ID="1000011123";
	private static final String Gcoin50ID="1000011124";
	private static final String Gcoin115ID="1000011125";
	private static final String Gcoin375ID="1000011126";
	private static final String Gcoin700ID="1000011127";
	private static final String EcoinX2ID="1000011353";
	
	/**
	 * Prices sent to requestPayment for the matching code, for example ProductID "1000011124"
	 * (Gcoin50ID) pays 5000 with extra value "extra value".
	 */
	private static final int Gcoin20=2000;
	private static final int Gcoin50=5000;
	private static final int Gcoin115=10000;
	private static final int Gcoin375=30000;
	private static final int Gcoin700=50000;
	private static final int EcoinX2=5000;
	
	/**
	 * Compared with EcoinX2ID in onError to choose between a restore result and an error message.
	 */
	private String requestProductId = "";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d(TAG,"NIAP Start");
        
		// 1. 상품 구매를 위해 IAPActivity 의 initialize() 메소드를 실행한다.
		initialize(APP_CODE, IAP_KEY);
        
		//실제사용 호출부
		ProductPurchase();
    }
    
    void ProductPurchase(){
    	
    	Intent intent =getIntent();
    	
		// ProductID must be present, since equals is called on it directly and a missing extra
		// throws NullPointerException.
		final String productID=intent.getStringExtra("ProductID");
		Log.d(TAG,productID+"===requestPayment");
		
		// A code matching none of the branches issues no request, so the activity stays open with
		// no result set.
		if(productID.equals(Gcoin20ID)){
			requestPayment(productID,Gcoin20,"extra value");
		}
		else if(productID.equals(Gcoin50ID)){
			requestPayment(productID,Gcoin50,"extra value");
		}
		else if(productID.equals(Gcoin115ID)){
			requestPayment(productID,Gcoin115,"extra value");
		}
		else if(productID.equals(Gcoin375ID)){
			requestPayment(productID,Gcoin375,"extra value");
		}
		else if(productID.equals(Gcoin700ID)){
			requestPayment(productID,Gcoin700,"extra value");
		}
		else if(productID.equals(EcoinX2ID)){
			// 영구 상품은 결제 대신 라이선스를 조회한다
			requestProductLicenses(productID);
		
		}
    }
    
    
	@Override
	public void onPaymentCompleted(NIAPResult result) {
		
		// 4.1 IAPActivity > Receipt Server 로 payment completed API 호출 성공 (결제가 완료 되었음을 의미)
		Log.d(TAG,result.getResult());
		// Stays empty if parsing fails, so the caller then gets an empty "Result" while still
		// seeing RESULT_OK.
		String parameterValue = "";
		
		try {
			// Expects a top-level nonce and a receipt object holding paymentSeq and productCode;
			// any missing key throws and is caught below. Only paymentSeq is returned, the rest is
			// logged.
			JSONObject resultJson = new JSONObject(result.getResult());
			String nonce = resultJson.getString("nonce");
			
			JSONObject json = resultJson.getJSONObject("receipt");
			String paymentSeq = json.getString("paymentSeq");
			parameterValue = paymentSeq;
			String productCode = json.getString("productCode");
			Log.d(TAG, "paymentSeq="+paymentSeq+" , productCode=="+productCode);
			Log.d(TAG, "nonce=="+nonce);
		}
		catch (JSONException e) {
			// parsing error
			Log.e(TAG, e.toString());
		}
		
		
		Intent intent = getIntent();
		// The caller reads the payment sequence from the "Result" extra of its own launching
		// intent.
		intent.putExtra("Result", parameterValue);
		setResult(Activity.RESULT_OK, intent);
		
		Log.d(TAG, "onPaymentCompleted");
		finish();
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The base activity still gets the result through super; this override adds only logging.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		if(resultCode == RESULT_OK) Log.d(TAG, "RESULT_OK");
	}
		    

	/**
	 * Wraps one code in a list for the base request, which takes a list of codes.
	 */
	void requestProductLicenses(final String productId) {
		ArrayList<String> productCodes = new ArrayList<String>();
		productCodes.add(productId);
		
		requestProductLicenses(productCodes);
	}
	
	@Override
	public void onReceivedProductInfos(NIAPResult result) {
		// 1.2.1 Appstore > IAPActivity 로 product info 조회 성공 (상품정보를 받기위해 호출했던 메소드)
		Log.d(TAG,"onReceivedProductInfos");
	}

	@Override
	public void onReceivedPaymentSeq(NIAPResult result) {
		// 2.2 IAPActivity > Receipt Server 로 결제요청 성공
		Log.d(TAG,"onReceivedPaymentSeq");
	}

	@Override
	public void onReceivedReceipt(NIAPResult result) {
		// 3. 구매정보 조회 성공
		Log.d(TAG,"onReceivedReceipt");
		
		// Receipts use the same license parser; a receipt body without a licenses array ends in
		// its catch and reports NoHave.
		verifySignature(result);
	}
	
	@Override
	public void onPaymentCanceled(NIAPResult result) {
		// 2-1. 결제 취소
		Log.d(TAG,"onPaymentCanceled");
		
		Intent intent = getIntent();
		// "Cancel" shares the "Result" extra with the payment sequence, so the caller tells them
		// apart by value.
		intent.putExtra("Result", "Cancel");
		setResult(Activity.RESULT_OK, intent);
		
		finish();
		
	}

	@Override
	public void onReceivedLicenses(NIAPResult result) {
		// 4. 라이센스 상태 조회 성공
		Log.d(TAG,"onReceivedLicenses= "+result.getResult().toString());
		
		verifySignature(result);
	}
	
	/**
	 * Reads only the first license's licenseStatusType and maps it to the RestoreProductID extra:
	 * APPROVED gives "1000011353", the EcoinX2ID code, and anything else gives "NoHave" unless the
	 * caller asked for a silent restore.
	 */
	private void verifySignature(NIAPResult result) {
		Log.d(TAG,"verifySignature");
		
		String paymentSequence = result.getResult();
		
		String licenseStatusType;
		try {
			JSONObject json = new JSONObject(result.getResult());
			JSONArray arrays = json.getJSONArray("licenses");
			// JSONArray.get throws JSONException on an empty array, so a result with no licenses
			// also ends in the catch with NoHave.
			JSONObject jsonObject =(JSONObject)arrays.get(0);
			licenseStatusType = jsonObject.getString("licenseStatusType");
			Log.d(TAG,"licenseStatusType = "+licenseStatusType);
			
			} catch (JSONException e) {
				Log.e(TAG, "error has occred while parsing json!!!");
				Intent intent = getIntent();
				intent.putExtra("RestoreProductID", "NoHave");
				setResult(Activity.RESULT_OK, intent);
				finish();
				return;
			}
		
		// Example: licenses[0].licenseStatusType "APPROVED" returns RestoreProductID "1000011353";
		// any other status, such as an expired one, goes to the else branch.
		if(licenseStatusType.equals("APPROVED")){
			
			Log.e(TAG, "APPROVED+="+licenseStatusType+"=");
			Intent intent = getIntent();
			intent.putExtra("RestoreProductID", "1000011353");
			
			String res = intent.getStringExtra("RestoreProductID");
			if (result != null) {
				Log.d(TAG,res.toString()+"==onError");
			}
			
			setResult(Activity.RESULT_OK, intent);
			Log.d(TAG, "restore Product = 1000011353");
			finish();
		}
		else {
			Log.d(TAG, "No Have Item");
			
			Intent intent= getIntent();
			// With Restore set to "true" the activity finishes without setResult, so the caller
			// gets no RestoreProductID; any other value or no extra returns NoHave.
			String restore =intent.getStringExtra("Restore");
			Log.d(TAG,restore+"===Restore");
			if (restore != null) {
				if(restore.equals("true")){
					finish();
				}
				else {
					Log.d(TAG, "No Have Item = 1");
					intent.putExtra("RestoreProductID", "NoHave");
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			else {
				Log.d(TAG, "No Have Item = 2");
				intent.putExtra("RestoreProductID", "NoHave");
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}
		
	}
	
	@Override
	public void onError(NIAPResult result) {
		// Any exception in this method, such as a body without code or message, is swallowed,
		// leaving no result set and the activity open.
		Log.e(TAG,"Error"+result.getResult().toString());
		try {
			JSONObject resultJson = new JSONObject(result.getResult());
			String errorCode = resultJson.getString("code");
			
			// For the EcoinX2ID request an error becomes the same restore result that an APPROVED
			// license gives, not an error message.
			if(requestProductId.equals(EcoinX2ID)){
				
				Intent intent = getIntent();
				intent.putExtra("RestoreProductID", "1000011353");
				
				String res = intent.getStringExtra("RestoreProductID");
				if (result != null) {
					Log.d(TAG,res.toString()+"==onError");
				}
				
				setResult(Activity.RESULT_OK, intent);
				Log.d(TAG, "restore Product = 1000011353");
				finish();
			}
			else {
				// The message is read only in this branch, so a body lacking it fails here and
				// falls into the silent catch.
				String errorMessage = resultJson.getString("message");
				
				Intent intent = getIntent();
				intent.putExtra("Error", errorMessage);
				
				setResult(Activity.RESULT_OK, intent);
				Log.d(TAG, "onError Code ="+errorCode);
				finish();
			}
		} catch (Exception e) {
			
		}
		
	}
	
	
	/**
	 * Wires seven demo buttons to the request types of the base activity; their answers arrive in
	 * the overridden callbacks above, which set a result and finish.
	 */
	private void settingView() {
		Button getProductInfosButton = (Button) findViewById(R.color.common_signin_btn_dark_text_pressed);
		Button getReceiptButton = (Button) findViewById(R.color.common_signin_btn_dark_text_disabled);
		Button paymentButton = (Button) findViewById(R.color.common_signin_btn_dark_text_focused);
		Button getAllLicensesButton = (Button) findViewById(R.color.common_signin_btn_light_text_default);
		Button getLicensesButton = (Button) findViewById(R.color.common_signin_btn_light_text_pressed);
		Button getLicensesHistoryButton = (Button) findViewById(R.color.common_signin_btn_light_text_disabled);
		Button getLocalStoredPurchasesButton = (Button) findViewById(R.color.common_signin_btn_light_text_focused);

		getProductInfosButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> productCodes = new ArrayList<String>();
				productCodes.add("1000002089");
				productCodes.add("1000002568");

				// 상품정보 가져오기 요청
				requestProductInfos(productCodes);
			}
		});
		
		getReceiptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String paymentSequence = "1002884266";
				
				// 이전 paymentSeq 의 구매정보를 요청
				requestReceipt(paymentSequence);
			}
		});
		
		paymentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
		
				// 상품 구매 요청
				String productCode = "1000006390";
				int productPrice=100;
				String extraValue = "extra value";
				requestPayment(productCode,productPrice, extraValue);
			}
		});
		
		getAllLicensesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 네이버 ID로 구매한 전체 리스트 조회
				requestAllProductLicenses();
			}
		});
		
		getLicensesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String productCode = "1000006390";
				
				ArrayList<String> productCodes = new ArrayList<String>();
				productCodes.add(productCode);
				
				// 네이버 ID + Product Code 별로 구매한 상황 조회
				requestProductLicenses(productCodes);
			}
		});
		
		getLicensesHistoryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 네이버 ID + Product Code 의 history 를 조회
				requestProductLicensesHistory();
			}
		});
		
		getLocalStoredPurchasesButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads purchases kept in local storage; an empty list shows one toast, otherwise
				// each item's signature is checked against PUBLIC_KEY and shown with its payment
				// sequence.
				purchasesHelper.getLocalStoredPurchases(new LocalStoredPurchasesListener() {
					@Override
					public void onRetrivePurchasedItem(List<PurchasedItem> purchasedItemList) {
						if (purchasedItemList.size() == 0) {
							Toast.makeText(PaymentActivity.this, "there is no stored purchase details in local storage", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(PaymentActivity.this, "total count : " + purchasedItemList.size(), Toast.LENGTH_SHORT).show();

							Log.i(TAG, "details : " + purchasedItemList);

							for (PurchasedItem purchasedItem : purchasedItemList) {
								// Verifies the stored purchase result text against its signature
								// with the embedded public key.
								boolean isSuccessSigning = AppstoreSecurity.verify(PUBLIC_KEY, purchasedItem.getPurchaseResult(), purchasedItem.getSignature());
								
								Toast.makeText(PaymentActivity.this, "payment sequence : " + purchasedItem.getPaymentSeq() + ", signing success : " + isSuccessSigning, 
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onError(String code, String message) {
						Toast.makeText(PaymentActivity.this, "Error!! code : " + code + ", message : " + message, Toast.LENGTH_SHORT).show();
					}
				});
				
			}
		});
	}
	
	
	
	/**
	 * Does nothing for a null result; otherwise the same four-line text goes both to the log and
	 * to a short toast.
	 */
	private void printResult(String message, NIAPResult result) {
		if (result != null) {
			String resultMessage = "[ " + message + " ]";
			String requestDesc = "Request Type : " + result.getRequestType().getDesc();
			String resultDetail = "Result Detail : " + result.getResult();
			String resultExtraValue = "Extra Value : " + result.getExtraValue();
			Log.i(TAG, resultMessage+"\n"+requestDesc+"\n"+resultDetail+"\n"+resultExtraValue);
			Toast.makeText(this, resultMessage+"\n"+requestDesc+"\n"+resultDetail+"\n"+resultExtraValue, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unused")
	private void printErrorResult(NIAPResult result) {
		String requestDesc = "";
		String errorCode = "";
		String errorMessage = "";

		if (result != null) {
			requestDesc = result.getRequestType().getDesc();
			
			try {
				JSONObject resultJson = new JSONObject(result.getResult());
				errorCode = resultJson.getString("code");
				errorMessage = resultJson.getString("message");
				
				Intent intent = getIntent();
				intent.putExtra("Error", errorMessage);
				
				setResult(Activity.RESULT_OK, intent);
				Log.d(TAG, "onError Code ="+errorCode);
				finish();
				
			} catch (Exception e) {
				errorCode = "ERS999";
				errorMessage = "unknown error has occured";
			}
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		}
		// With a null result this still logs, with all three fields empty.
		Log.i(TAG, "Request Type : " + requestDesc + ",\nError Code : " + errorCode + ",\nError Description " + errorMessage);
	}
}
