/*
 * Shows the shop server's red-packet info page in a WebView, requested with the stored account and
 * appkey, and lets the page open the Alipay account overlay through a link containing download or
 * through the caonimei bridge. Submitting the overlay calls updateAlipay, which on success
 * re-posts the same credentials to the page and hides the overlay. The share button posts a WeChat
 * timeline link carrying the referee key read in initView, and only when the installed WeChat
 * supports the API.
 */
package com.obberex.seller.mine;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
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
import android.widget.Toast;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Result;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import http.HttpRequest;

import api.SellerApi;

import util2.AppUtils;
import util2.KeyboardUtils;
import util2.PrefsUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;

/**
 * 红包信息
 * 
 *
 */
@ContentView(R.layout.activity_myshare)
public class MyShareActivity extends BaseActivity {
	@ViewInject
	private TextView submit_account;
	@ViewInject
	private ImageView iv_close;
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private ImageView btn_share_code;
	private TextView tv_title;
	private EditText ali_account;
	private WebView webview;
	
	private FragmentActivity act;
	
	private IWXAPI api;
	private RelativeLayout alipay_layout, rr;
	/**
	 * Read once in initView, so a referee key stored later is not used until the activity is
	 * created again.
	 */
	private String pack_key;
	private String postData;

	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_close:
			alipay_layout.setVisibility(View.GONE);
			KeyboardUtils.hideSoftInput(ali_account, act);
			break;

		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_share_code:
			shareToWeChat();
			break;
		case R.id.submit_account:
			updateAlipay();
			break;
		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initView() {
		act = this;
		pack_key = PrefsUtils.getString2(this, "referee_key", "");
		
		// On API 19 and above, rr's top padding is set to the status bar height on every global
		// layout pass; the value is the same each time, so repeated passes do not add padding.
		if (Build.VERSION.SDK_INT >= 19) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int statusBarHeight = AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, statusBarHeight, 0, 0);
				}
			});
		}
		
		tv_title.setText(R.string.str_red_pac);
		registerWeChat();
		// Holds only userid and appkey; it is the query string of the first load and the POST body
		// after an account update.
		postData = "userid=" + PrefsUtils.getString2(context, "account", "") + "&appkey=" + PrefsUtils.getString2(context, "appkey", "");
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView webView,
					SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}
			
			// Always returns true, so the WebView never follows a link itself; a link containing
			// download opens the account overlay and every other link does nothing.
			@Override 
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url != null && url.contains("download")) {
					alipay_layout.setVisibility(View.VISIBLE);
				}
				
				return true;
		    }
			
		});
		webview.loadUrl("https://www.shop.example/Api4Wechats/showRedPackInfo?"+postData);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new ShareCopyBridge(), "caonimei");
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});	

		
		// The overlay consumes every touch so taps do not reach the WebView beneath it.
		alipay_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		

	}

	/**
	 * Sends the stored account and appkey with the trimmed Alipay text; on success 0 the info page
	 * is re-requested by POST and the overlay hidden, the server message is toasted, a network
	 * failure shows nothing and a parse error is only printed.
	 */
	private void updateAlipay() {

		SellerApi.updateUserAlipay(
				PrefsUtils.getString2(act, "account", ""),
				PrefsUtils.getString2(act, "appkey", ""),
				ali_account.getText().toString().trim(), new ActionCallback(this) {

					@Override
					public void onFailure(HttpRequest request, Exception e) {		

					}

					@Override
					public void onSuccess(String response) {
						try {
							Gson g = new Gson();
							Result rs = g.fromJson(response, Result.class);
							if (rs.success == 0) {
								webview.postUrl("https://www.shop.example/Api4Wechats/showRedPackInfo", postData.getBytes());
								alipay_layout.setVisibility(View.GONE);
							}
							AppUtils.showToast(act, rs.message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
	
	}

	private void registerWeChat() {

		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	private void shareToWeChat() {
		 // isWXAppSupportAPI checks that the installed WeChat supports the open API; when it does
		 // not, a toast is shown and nothing is sent.
		 if(api.isWXAppSupportAPI())
         {
                 WXWebpageObject webpage =  new WXWebpageObject();         
                 // pack_key is empty when no referee key was stored, giving a link with an empty
                 // key.
                 webpage.webpageUrl = "https://www.shop.example/Api4Wechats/showRefereeKey?referee_key=" + pack_key;  
                 WXMediaMessage msg = new WXMediaMessage(webpage);  
                 msg.title =getResources().getString(R.string.share_title);
                 msg.description = getResources().getString(R.string.share_title);

                 Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.sugar);

                 msg.setThumbImage(thumb);  
               
                 //构造一个Req  
                SendMessageToWX.Req req =new SendMessageToWX.Req();    
                req.transaction = String.valueOf(System.currentTimeMillis());  //transaction用于唯一标识一个请求
                req.message = msg;  
                //调用api接口发送数据到微信
                req.scene = SendMessageToWX.Req.WXSceneTimeline;  
                api.sendReq(req);
                 
         }  
         else
         {
                 Toast.makeText(this, R.string.weixinsdk_demo_not_support_api_hint, Toast.LENGTH_LONG).show();
         }  
	}

	/**
	 * Bridge methods run on a WebView background thread, so copyText posts the overlay visibility
	 * change to the UI thread.
	 */
	public class ShareCopyBridge {
		ShareCopyBridge() {}

		@JavascriptInterface
		public void copyText(String content) {
			//跳出对话框
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alipay_layout.setVisibility(View.VISIBLE);
				}
			});
		}

	}

}
