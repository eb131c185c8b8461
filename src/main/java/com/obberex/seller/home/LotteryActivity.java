/*
 * Shows a lottery web page in a WebView and bridges it to native screens. initView enables
 * JavaScript and installs a WebViewClient that sends sign-in links to CalendarSignIn and loads
 * every other URL in place. When an account and app key are stored, it posts them to the page and
 * exposes a JavaScript object named "lucky". The page's runOnAndroidLucky call, like the share
 * button, builds a ShareObj and opens a ShareDialog anchored on rl_outer.
 */
package com.obberex.seller.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.mine.CalendarSignIn;
import com.obberex.seller.view.ProgressWebView;

import util2.AppUtils;
import app.common.ShareDialog;

import inject.ContentView;
import inject.ViewInject;

import util2.PrefsUtils;
import util2.ToastUtils;

@ContentView(R.layout.activity_lottery)
@SuppressLint("JavascriptInterface")
public class LotteryActivity extends BaseActivity {
    @ViewInject
    private ImageView iv_lucky_back, iv_lucky_share;

    /**
     * rl_outer is both the view captured for the JavaScript-triggered share image and the anchor
     * for every ShareDialog opened here.
     */
    private ProgressWebView webview;
    private RelativeLayout rl_outer;

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void initView() {
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Display zoom controls only take effect when built-in zoom controls are on, so with
        // setBuiltInZoomControls(false) no on-screen zoom buttons appear.
        webSettings.setDisplayZoomControls(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);//页面自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i("----->shouldOverrideUrlLoading: ", url);
                // Any URL containing "toSign=1" opens CalendarSignIn instead of loading. Returning
                // true in both branches means the WebView never handles a navigation on its own,
                // and every other URL is loaded again in this view.
                if (url.contains("toSign=1")) {
                    startActivity(new Intent(LotteryActivity.this, CalendarSignIn.class));
                } else {
                    view.loadUrl(url);
                }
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
                // Cancelling the handler stops the load on any certificate error rather than
                // continuing.
                handler.cancel();
            }

        });
        // Without both stored values, the page is not loaded and the "lucky" object is never
        // added.
        if (TextUtils.isEmpty(PrefsUtils.getAccount(this))
                || TextUtils.isEmpty(PrefsUtils.getAppKey(this))) {
            ToastUtils.showMessageToast(this, "请先登入");
        } else {
            String param = "userid=" + PrefsUtils.getAccount(this)
                    + "&appkey=" + PrefsUtils.getAppKey(this);
            // The credentials go in the POST body, not the URL; for example, account abc and key
            // k1 give the body userid=abc&appkey=k1.
            webview.postUrl("https://www.seller-app.example/api4_user_points/LuckyRaffle", param.getBytes());
            //添加一个对象, 让JS可以访问该对象的方法, 参2: 在JS中调用该对象的名字, 可以自己随意起
            webview.addJavascriptInterface(new LuckyJsInterface(), "lucky");
        }
    }

    /**
     * JavaScript calls lucky.runOnAndroidLucky(), and that call arrives off the main thread. The
     * work is therefore posted with runOnUiThread, because it captures a view and shows a dialog.
     */
    class LuckyJsInterface {
        @JavascriptInterface
        public void runOnAndroidLucky() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ShareObj obj = new ShareObj();
                    // The share image is made from rl_outer by AppUtils.createShareImage, so it
                    // reflects the screen as shown at the moment of the call.
                    obj.setBmp(AppUtils.createShareImage(context, rl_outer));
                    obj.setText(context.getResources().getString(R.string.str_lucky_share_button));
                    obj.setTargetUrl(context.getResources().getString(R.string.str_app_download));
                    obj.setType(1);
                    new ShareDialog(context, obj).showIfNotShowing(rl_outer);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_lucky_back:
                finish();
                break;
            // Unlike the JavaScript path, this button shares a fixed drawable and the page share
            // text instead of a capture of rl_outer.
            case R.id.iv_lucky_share:
                ShareObj obj = new ShareObj();
                obj.setBmp(BitmapFactory.decodeResource(getResources(), R.drawable.bg_lucky_share));
                obj.setText(context.getResources().getString(R.string.str_lucky_share_page));
                obj.setTargetUrl(context.getResources().getString(R.string.str_app_download));
                obj.setType(1);
                new ShareDialog(context, obj).showIfNotShowing(rl_outer);
                break;
        }
    }
}
