/*
 * Shows the shop server's red-packet page in a WebView and lets that page drive native actions.
 * initView builds postData from the stored account and appkey and the intent's packageid and type,
 * then loads the page with it. Every link the page follows is intercepted: links containing copy,
 * download or skip copy text, save an image through the Handler, or open ShareRedEnvelopeActivity.
 * Two JavaScript bridges let the page show the Alipay account overlay or open AuthenticActivity.
 * Submitting the overlay calls updateAlipay, which on success hides the overlay and re-posts
 * postData to the same page; the share button posts a referee-key link to WeChat.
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import util2.ImageDownloadTask;
import util2.KeyboardUtils;
import util2.PrefsUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;

/**
 * 红包
 *
 */
@ContentView(R.layout.activity_redcode)
public class MyRedCodeActivity extends BaseActivity {

    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/bric_QR/";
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

    /**
     * id and type are read from the intent in initView and are used only to build postData.
     */
    private int id, type;
    private FragmentActivity act;

    /**
     * WeChat API handle, set by registerWeChat in initView, so it exists before any share click
     * reaches shareToWeChat.
     */
    private IWXAPI api;
    private RelativeLayout alipay_layout, rr;
    private String postData;

   
    /**
     * Close hides the account overlay, back finishes, share posts to WeChat, and submit sends the
     * typed account; views with any other id are ignored.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
                alipay_layout.setVisibility(View.GONE);
                // Hides the keyboard bound to the account field so it does not stay open once the
                // overlay is gone.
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

    /**
     * Created with the activity's thread, so handleMessage runs on the UI thread; it is handed to
     * ImageDownloadTask when the page follows a download link. For what 1 it expects msg.obj to be
     * a Bitmap, inserts it into the device image gallery with empty title and description, and
     * toasts success; other codes are dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    MediaStore.Images.Media.insertImage(
                            getContentResolver(), bitmap, "", "");
                    AppUtils.showToast(act, "保存成功");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the stored account and appkey (empty string when not stored) plus the trimmed text of
     * ali_account to updateUserAlipay.
     */
    private void updateAlipay() {

        SellerApi.updateUserAlipay(
                PrefsUtils.getString2(act, "account", ""),
                PrefsUtils.getString2(act, "appkey", ""),
                ali_account.getText().toString().trim(), new ActionCallback(this) {

					// A network failure leaves the overlay open and shows nothing.
					@Override
					public void onFailure(HttpRequest request, Exception e) {		

					}

					@Override
					public void onSuccess(String response) {
						try {
							Gson g = new Gson();
							Result rs = g.fromJson(response, Result.class);
							// success 0 means the account was accepted: the overlay closes and the
							// page is reloaded by POST with the same fields as the first load. The
							// server message is toasted whenever parsing succeeds; a response that
							// fails to parse is caught and printed with no toast.
							if (rs.success == 0) {
								alipay_layout.setVisibility(View.GONE);
								webview.postUrl("https://www.shop.example/Api4Wechats/showRedPack", postData.getBytes());
								
							}
							AppUtils.showToast(act, rs.message);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});

    }

    /**
     * act is assigned first because onClick, the request callback and the bridges all use it, and
     * WeChat is registered before any share click can happen.
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void initView() {
        act = this;
        registerWeChat();
        tv_title.setText(R.string.str_red_pac);

        id = getIntent().getIntExtra("packageid", 0);
        type = getIntent().getIntExtra("type", 1);
        // postData is built once from the stored account and appkey and the intent extras
        // (packageid defaults to 0, type to 1). It is sent here as the query string and again
        // later as the POST body in updateAlipay, so both requests carry the same fields.
        postData = "userid=" + PrefsUtils.getString2(context, "account", "") + "&appkey=" + PrefsUtils.getString2(context, "appkey", "") + "&rid=" + id + "&type=" + type;
        
        // The first load is a GET with postData as query string, e.g. account u1, appkey k1,
        // packageid 5 and no type extra give userid=u1&appkey=k1&rid=5&type=1.
        webview.loadUrl("https://www.shop.example/Api4Wechats/showRedPack?" + postData);
        // Any SSL error cancels the load instead of proceeding.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            // Always returns true, so the WebView never navigates to a link the page follows; each
            // link is only inspected. Checks run in the order copy, download, skip, so a URL
            // containing both copy and download is treated as copy.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("TAG", url);
                if (url != null && url.contains("copy")) {
                    copyToClipboard(url.substring(url.indexOf('=') + 1));
                }else if (url != null && url.contains("download")) {
					// handler here is the activity's Handler field, not the SslErrorHandler
					// parameter of the method above; the task receives it to deliver the
					// downloaded image.
					ImageDownloadTask task = new ImageDownloadTask(MyRedCodeActivity.this,handler);
					task.execute("http://www.shop.example/img/redpack_check.jpg");
				} else if (url != null && url.contains("skip")) {
                    Intent intent = new Intent(act, ShareRedEnvelopeActivity.class);
                    startActivity(intent);
                    // Finishing after the start means back from the share screen does not return
                    // to this page.
                    finish();
                }
                return true;
            }

            // Puts the text on the clipboard as an unlabeled plain-text clip and toasts the copy
            // message once the clipboard reports a clip.
            private void copyToClipboard(String json) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(null, json));
                if (clipboard.hasPrimaryClip()) {
                    clipboard.getPrimaryClip().getItemAt(0).getText();
                    AppUtils.showToastRes(context, R.string.str_copy);
                }
            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach RedCodeCopyBridge under the name caonimei and RedCodeAuthBridge under
        // injs; only their @JavascriptInterface methods are callable.
        webview.addJavascriptInterface(new RedCodeCopyBridge(), "caonimei");
        webview.addJavascriptInterface(new RedCodeAuthBridge(), "injs");
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });
        // The overlay consumes every touch so taps do not reach the WebView beneath it while it is
        // shown.
        alipay_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

    }


    /**
     * Creates the API with the app id string and registers the app under the same id; the true
     * argument asks the SDK to check WeChat's signature.
     */
    private void registerWeChat() {

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    // 分享网页到微信朋友圈
    private void shareToWeChat() {
        // 初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        // The shared link carries the stored referee_key, or ends in an empty key when none is
        // stored.
        webpage.webpageUrl = "https://www.shop.example/Api4Wechats/showRefereeKey?referee_key="
                + PrefsUtils.getString2(this, "referee_key", "");
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = getResources().getString(R.string.share_title);
        msg.description = getResources().getString(R.string.share_title);

        Bitmap thumb = BitmapFactory.decodeResource(getResources(),
                R.drawable.sugar);

        msg.setThumbImage(thumb);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        // transaction用于唯一标识一个请求
        req.message = msg;
        // 调用api接口发送数据到微信
        req.scene = SendMessageToWX.Req.WXSceneTimeline;

        api.sendReq(req);

    }


    /**
     * Page scripts call copyText to open the account overlay; bridge methods run on a WebView
     * background thread, so the visibility change is posted to the UI thread.
     */
    public class RedCodeCopyBridge {
        RedCodeCopyBridge() {}

        @JavascriptInterface
        public void copyText(String content) {
            // 跳出对话框
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alipay_layout.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    /**
     * Lets page scripts open AuthenticActivity directly from the bridge call.
     */
    public class RedCodeAuthBridge {
        @JavascriptInterface
        public void runOnAndroidJavaScript() {

            Intent intent = new Intent(context, AuthenticActivity.class);
            startActivity(intent);
        }
    }

}
