/*
 * Shows a product's quotation map in a web view and opens a price trend screen when a province
 * link is tapped. initViews configures the web view and its client, and loadMapData loads the map
 * page for a product id. Both read the product id stored under productid1, the key the product
 * popup writes.
 */
package com.obberex.seller.quotation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obberex.seller.R;
import com.obberex.seller.base.BaseFragment;
import com.obberex.seller.view.ProgressWebView;

import util2.PrefsUtils;

public class QuotationMapFragment extends BaseFragment {

    @BindView(R.id.webview)
    ProgressWebView mWebview;

    /**
     * Last product id loaded here; -1 means nothing has been loaded yet.
     */
    private int mProductId = -1;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qutation_content_map;
    }

    @Override
    protected void initViews() {
        WebSettings settings = mWebview.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        // 设置允许JS弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDefaultTextEncodingName("utf-8");
        // Caching is turned off, so every load fetches the page again.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A province link carries the id and name after further equal signs, so one ending
                // in provinceid=11=Hebei splits into id 11 and name Hebei. Other links load inside
                // this web view, and returning true tells WebView the app handled the load.
                if (url.contains("https://www.quote-market.example/m/provinceid=")) {
                    String province_id = url.split("=")[1];
                    String province_name = url.split("=")[2];
                    Intent i_priceTrend = new Intent(getActivity(), PriceTrendMultilineActivity.class);
                    i_priceTrend.putExtra("province_id", province_id);
                    i_priceTrend.putExtra("province_name", province_name);
                    i_priceTrend.putExtra("product_id", PrefsUtils.getInt2(getActivity(), "productid1", -1));
                    i_priceTrend.putExtra("product_name", PrefsUtils.getString2(getActivity(), "productname1", ""));
                    getActivity().startActivity(i_priceTrend);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the request, so such pages do not load.
                handler.cancel();
            }
        });
    }

    public void loadMapData(int productId, boolean isForce) {
        // A load happens when forced, or when the last id loaded here differs from the stored
        // productid1; if 3 was loaded and 5 is stored, the given productId is loaded.
        if (isForce || mProductId != PrefsUtils.getInt2(getActivity(), "productid1", -1)) {
            mProductId = productId;
            mWebview.loadUrl("https://www.quote-market.example/m/#/quotateCity/" + productId);
        }
    }


}
