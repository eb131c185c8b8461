/*
 * Shows a red-packet page in a WebView and turns the page's links and script calls into native
 * actions. initView registers with the WeChat SDK, builds a query from the stored account, appkey
 * and the intent's packageid and type, and loads the page. The WebViewClient intercepts every
 * link: copy puts text on the clipboard, download fetches a fixed image that comes back through
 * handler and is saved to the media store, and skip opens ShareRedEnvelopeActivity. Two bridge
 * objects let page script show the overlay, open AuthenticActivity or close the screen. The share
 * button posts a link to the WeChat timeline.
 */
package com.obberex.seller.mine;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import util2.AppUtils;
import util2.ImageDownloadTask;
import util2.KeyboardUtils;
import util2.PrefsUtils;

import inject.ContentView;
import inject.ViewInject;

@ContentView(value = R.layout.activity_redcode)
public class DiscountCouponActivity extends BaseActivity {

	private IWXAPI api;

	private FragmentActivity act;
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private ImageView btn_share_code;
	private TextView tv_title;
	private WebView webview;
	private int id;
	private int type;
	@ViewInject
	private TextView submit_account;
	@ViewInject
	private ImageView iv_close;
	private EditText ali_account;
	private RelativeLayout rr;
	private RelativeLayout alipay_layout;
	
	private String postData;
	private String url = "api4_users/updateUserAlipay";
	@Override
	public void onClick(View v) {
		// iv_close hides the overlay and the keyboard opened for ali_account; ids not listed do
		// nothing.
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
		}
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	public void initView() {
		act = this;
		registerWeChat();
		tv_title.setText(R.string.str_red_pac);
		// Missing extras give packageid 0 and type 1, and both go straight into the query string.
		id = getIntent().getIntExtra("packageid", 0);
		type = getIntent().getIntExtra("type", 1);
		// Example: account u1, appkey k1, packageid 5 and type 1 give
		// userid=u1&appkey=k1&rid=5&type=1. The values are concatenated as they are.
		postData = "userid="
				+ PrefsUtils.getString2(context, "account", "")
				+ "&appkey="
				+ PrefsUtils.getString2(context, "appkey", "")
				+ "&rid="+id+"&type="+type;
		webview.loadUrl("https://www.shop.example/Api4Wechats/showRedPack?"
				+ postData);

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				handler.cancel(); // 证书无效时不继续加载
			}
						
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Log.i("TAG", url);
				if (url != null && url.contains("copy")) {
					// Example: a link ending in code=AB12 copies AB12. With no '=', indexOf gives
					// -1, substring(0) returns the whole link, and that is what gets copied.
					int index = url.indexOf('=');
					String copycode = url.substring(index+1);
					copyToClipboard(copycode);
				}else if (url != null && url.contains("download")) {
					ImageDownloadTask ndt = new ImageDownloadTask(
							DiscountCouponActivity.this, handler);
					// The image address is fixed; the page's link only starts the fetch.
					String[] path = new String[] { "http://www.shop.example/img/redpack_check.jpg" };
					ndt.execute(path);
				}else if ( url != null && url.contains("skip")) {
					Intent intent = new Intent(act,ShareRedEnvelopeActivity.class);
					startActivity(intent);
					finish();
				}
				return true;
			}
			// Sets the text as the primary clip, then shows the str_copy toast once the clipboard
			// reports that it holds a clip.
			private void copyToClipboard(String str){
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				clipboard.setPrimaryClip(ClipData.newPlainText(null, str)); 
				if (clipboard.hasPrimaryClip()) { 
					clipboard.getPrimaryClip().getItemAt(0).getText();
					AppUtils.showToastRes(context, R.string.str_copy);
				} 
			}
		});
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);

		// Page script reaches these objects by the names caonimei and injs. Their
		// @JavascriptInterface methods run off the UI thread, which is why copyText posts its view
		// change through runOnUiThread.
		webview.addJavascriptInterface(new ClipboardBridge(), "caonimei");
		webview.addJavascriptInterface(new WebActionBridge(), "injs");
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});
		// Consuming every touch keeps taps on the visible overlay from reaching views beneath it.
		alipay_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

	}

	public class ClipboardBridge {
		ClipboardBridge() {

		}


		@JavascriptInterface
		public void copyText(String addr) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alipay_layout.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Lets page script open AuthenticActivity or finish this screen.
	 */
	public class WebActionBridge {
		@JavascriptInterface
		public void runOnAndroidJavaScript() {
			startActivity(new Intent(context,AuthenticActivity.class));
		}

		@JavascriptInterface
		public void runOnAndroidBack() {
			finish();
		}
	}
	private void registerWeChat() {
		// api is assigned only here. initView calls this first so that shareToWeChat has a
		// registered instance.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
	}
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/bric_QR/";
		/**
		 * Created on the main thread, so ImageDownloadTask results are handled there. Message code
		 * 1 carries the Bitmap in obj, which is inserted into the media store with an empty title
		 * and description, followed by a success toast. Other codes are ignored.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Bitmap bitmap = (Bitmap) msg.obj;
					MediaStore.Images.Media.insertImage(getContentResolver(),
							bitmap, "", "");
					AppUtils.showToast(act, "保存成功");
					break;
				default:
					break;
				}
			}
		};
	/**
	 * Builds a webpage message whose link carries the stored referee_key, empty when none is
	 * stored. The share_title string is used as both title and description, and the sugar drawable
	 * as the thumbnail.
	 */
	private void shareToWeChat() {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "https://www.shop.example/Api4Wechats/showRefereeKey?referee_key="+PrefsUtils.getString2(this, "referee_key", "");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getResources().getString(R.string.share_title);
		msg.description = getResources().getString(R.string.share_title);
		Bitmap thumb = BitmapFactory.decodeResource(getResources(),R.drawable.sugar); 
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds tags this request as its transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;// 分享到朋友圈
		api.sendReq(req);
	}
}
