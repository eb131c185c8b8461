/*
 * Shows the logged-in user's red-envelope page in a WebView and lets the page and the native
 * buttons trigger sharing. `initView` builds `postData` from the stored account and appkey and
 * loads the page with it as a query string. It also registers `JsShareBridge` under the name
 * "share" so page scripts can open the share dialog, the SMS composer or the coupon screen, or
 * close the activity. The WebView never follows links. A link containing "download" instead shows
 * an Alipay-account overlay, and submitting that overlay calls `updateAlipay`, which reloads the
 * page by POSTing the same `postData`.
 */
package com.obberex.seller.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Result;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.view.ShareDialog;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import util2.AppUtils;
import util2.KeyboardUtils;
import util2.PrefsUtils;

import callback.ActionCallback;

import inject.ContentView;
import inject.ViewInject;

@ContentView(R.layout.activity_share_red_envelope)
public class ShareRedEnvelopeActivity extends BaseActivity{

	@ViewInject
	private ImageView iv_back,iv_close;
	@ViewInject
	private ImageView btn_sms_share;
	@ViewInject
	private TextView submit_account;
	private EditText ali_account;
	@ViewInject
	private ImageView btn_share_code;
	
	private FragmentActivity act;
	private TextView tv_title;
	private WebView webview;
	private RelativeLayout rr;
	private RelativeLayout alipay_layout;
	/**
	 * Referral code read from the "referee_key" preference in `initView` (empty string if unset).
	 * It is appended to the share target URL and substituted into the SMS text.
	 */
	private String mReferenceCode=null;
	private String pack_key;
	
	/**
	 * Built once in `initView` and reused: first as the GET query string, later as the POST body
	 * when the page is reloaded after a successful Alipay update.
	 */
	private String postData;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			alipay_layout.setVisibility(View.GONE);
			// Closing the overlay also hides the soft keyboard opened for the account field.
			KeyboardUtils.hideSoftInput(ali_account, act);
		    break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.submit_account:
			updateAlipay();
			break;
		case R.id.btn_share_code:
			// The native buttons call the same bridge methods the page can call, so both paths
			// share one behaviour.
			new JsShareBridge().runOnAndroidUMShare();
			break;
		case R.id.btn_sms_share:
			new JsShareBridge().runOnAndroidSMS();
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		super.applyStatusBarPadding(this, rr);
		mReferenceCode=PrefsUtils.getString2(this, "referee_key", "");
		act = this;
		tv_title.setText(R.string.str_red_pac);
		
		// Format is "userid=<account>&appkey=<appkey>", with both values taken from preferences
		// and defaulting to empty strings.
		postData="userid="+PrefsUtils.getString2(context, "account", "")+"&appkey="+PrefsUtils.getString2(context, "appkey", "");
		
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				// Any SSL error cancels the load, so a page with a certificate problem is not
				// shown.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL keeps the WebView on the current page. The only
				// visible effect of a link is showing the Alipay overlay when its URL contains
				// "download".
				if(url!=null&&url.contains("download")){
					alipay_layout.setVisibility(View.VISIBLE);
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// When the page fails to load, both native share buttons are hidden.
				btn_share_code.setVisibility(View.GONE);
				btn_sms_share.setVisibility(View.GONE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
		});
		
		webview.loadUrl("https://www.shop.example/Api4Wechats/showRedPackInfo?"+postData);
		webview.getSettings().setJavaScriptEnabled(true);
		// Page scripts reach the bridge as window.share, for example
		// window.share.runOnAndroidSMS().
		webview.addJavascriptInterface(new JsShareBridge(), "share");
		webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
			
		});
		// Consuming every touch on the overlay stops taps from reaching the WebView underneath
		// while the overlay is visible.
		alipay_layout.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	/**
	 * 提交支付宝账号，成功后刷新红包页面
	 */
	private void updateAlipay(){
		
		// Sends the stored account, appkey and the trimmed text of the Alipay field.
		SellerApi.updateUserAlipay(PrefsUtils.getString2(act, "account", ""), 
				PrefsUtils.getString2(act, "appkey", ""),
				ali_account.getText().toString().trim(), new ActionCallback(this) {
		
			@Override
			public void onSuccess(String t) {
				try {
					Gson gson = new Gson();
					Result result = gson.fromJson(t, Result.class);
					// A success value of 0 means the update went through: the page is reloaded
					// with a POST to the same endpoint and the overlay is closed. The server
					// message is toasted in both cases.
					if(result.success==0){
						webview.postUrl("https://www.shop.example/Api4Wechats/showRedPackInfo", postData.getBytes());
						alipay_layout.setVisibility(View.GONE);
					}
					AppUtils.showToast(act, result.message);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpRequest request, Exception e) {
				
			}
			
		});
	}
	
	class JsShareBridge{
		
		@JavascriptInterface
		public void runOnAndroidUMShare(){
			final ShareObj shareObj = new ShareObj();
			shareObj.setType(1);
			shareObj.setText(getResources().getString(R.string.share_title));
			shareObj.setBmp(BitmapFactory.decodeResource(getResources(), R.drawable.sugar));
			// The share link carries the referral code as its referee_key parameter.
			shareObj.setTargetUrl("https://www.shop.example/Api4Wechats/showRefereeKey?referee_key="+mReferenceCode);
			// The dialog is created on the UI thread because the page's call arrives on a
			// background thread. When called from `onClick`, `runOnUiThread` runs it immediately.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareDialog mShareDialog = new ShareDialog(ShareRedEnvelopeActivity.this, shareObj);
					mShareDialog.showShareDialog(false);
				}
			});
		}
		
		@JavascriptInterface
		public void runOnAndroidGet(){
			Intent intent = new Intent(ShareRedEnvelopeActivity.this,DiscountCouponActivity.class);
			startActivity(intent);
			// Finishing after starting the coupon screen means Back from there does not return
			// here.
			finish();
		}
		
		@JavascriptInterface
		public void runOnAndroidBack(){
			finish();
		}
		
		@JavascriptInterface
		public void runOnAndroidSMS(){
			String sms_content=getResources().getString(R.string.red_share_sms);
			// "smsto:" with no number opens an SMS composer with no recipient. The resource string
			// is a format pattern that receives the referral code.
			Uri uri = Uri.parse("smsto:");  
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);  
			intent.putExtra("sms_body", String.format(sms_content, mReferenceCode));
			startActivity(intent);
		}
	}
	
	
	public class JsCopyBridge{
		
		JsCopyBridge() {
		}
		
		@JavascriptInterface
		public void copyText(String text){
			alipay_layout.setVisibility(View.VISIBLE);
		}
	}
}
