/*
 * Shows a sales contract page in a WebView. The product id and optional order id come from intent
 * extras, and the page is fetched by a form POST carrying the account, app key, product id and tag
 * 2. The more button shares the same contract as a GET link with the same parameters, along with a
 * snapshot of the WebView. Resume and pause are reported to ActivityTracker.
 */
package com.obberex.seller.home.purchase;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.ShareObj;

import analytics.ActivityTracker;

import app.common.ShareDialog;
import util2.AppUtils;

import util2.PrefsUtils;

public class PurchaseAgreementActivity2 extends FragmentActivity {

	private TextView tv_title;
	private ImageView iv_back;
	private ImageView iv_more;
	private WebView webview;
	private String pid;
	private String orderId;
	public static final String EXTRA_PRODUCTID = "EXTRA_PRODUCTID";
	public static final String EXTRA_ORDERID = "EXTRA_ORDERID";

	@SuppressLint({"InlinedApi", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Without extras both ids stay null: pid then goes into the request as the text "null",
		// while orderId is left out because TextUtils.isEmpty counts null as empty.
		if (getIntent()!=null&&getIntent().getExtras()!=null) {
			pid= getIntent().getExtras().getString(EXTRA_PRODUCTID);
			orderId=getIntent().getExtras().getString(EXTRA_ORDERID);
		}
		
		// The translucent status flag is added before setContentView, so the layout can draw under
		// the status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_purchase_agreement2);
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		iv_more=(ImageView) findViewById(R.id.iv_more);
		webview=(WebView) findViewById(R.id.webview);
		
		tv_title.setText("销售协议");
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		WebSettings websettings = webview.getSettings();
		websettings.setJavaScriptEnabled(true);
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// A wide viewport with overview mode fits the page to the screen width; zoom stays
		// supported, but without built-in controls.
		websettings.setUseWideViewPort(true);
		websettings.setDefaultTextEncodingName("utf-8");
		websettings.setDisplayZoomControls(true);
		websettings.setAllowFileAccess(true);
		websettings.setBuiltInZoomControls(false);
		websettings.setSupportZoom(true);
		websettings.setLoadWithOverviewMode(true);
		websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("----->shouldOverrideUrlLoading: ", url);
				// Followed links load in this same WebView; returning true stops the default
				// handling.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.i("----->onPageFinished: ", url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Log.i("----->onPageStarted: ", url);
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				Log.i("----->onLoadResource: ", url);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Refuse pages whose certificate cannot be verified
				handler.cancel();
			}
		});
		// WebView.postUrl sends this string as a form-encoded body, so the parameters go in the
		// POST body and not in the URL.
		String requestData="userid="+PrefsUtils.getAccount(this)+"&appkey="+PrefsUtils.getAppKey(this)+"&rp_id="+pid+"&tag=2";
		if (!TextUtils.isEmpty(orderId)) {
			requestData+="&order_id="+orderId;
		}
		webview.postUrl("https://www.agri-trade.example/api4_orders/OrderContract",requestData.getBytes());
		iv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilt on each click as a query string with the same parameters as the POST, so
				// the shared link opens the same contract.
				String url="https://www.agri-trade.example/api4_orders/OrderContract?userid="+PrefsUtils.getAccount(PurchaseAgreementActivity2.this)+
						"&appkey="+PrefsUtils.getAppKey(PurchaseAgreementActivity2.this)+
						"&rp_id="+pid
						+"&tag=2";
				if (!TextUtils.isEmpty(orderId)) {
					url+="&order_id="+orderId;
				}
				// Type 1 is used together with a target URL, the contract title and a snapshot of
				// the WebView.
				ShareObj shareObj = new ShareObj();
				shareObj.setType(1);
				shareObj.setText("农产品销售合同");
				shareObj.setBmp(AppUtils.createShareImage(PurchaseAgreementActivity2.this, webview));
				shareObj.setTargetUrl(url);
				ShareDialog dialog=new ShareDialog(PurchaseAgreementActivity2.this, shareObj);
				dialog.showIfNotShowing(v);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityTracker.trackResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityTracker.trackPause(this);
	}
}
