/*
 * Binds the fragment's ProgressWebView from the root view by id, failing at once if it is absent
 * or of another type, and sets the field back to null after the base unbind.
 */
package com.obberex.seller.quotation;

import android.support.annotation.UiThread;
import android.view.View;

import com.obberex.seller.R;
import com.obberex.seller.base.BaseFragment_ViewBinding;
import com.obberex.seller.view.ProgressWebView;

public class QuotationMapFragment_ViewBinding<T extends QuotationMapFragment> extends BaseFragment_ViewBinding<T> {
    @UiThread
    public QuotationMapFragment_ViewBinding(T target, View source) {
        super(target, source);
        target.mWebview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", ProgressWebView.class);
    }

    @Override
    public void unbind() {
        QuotationMapFragment target = (QuotationMapFragment) this.target;
        super.unbind();
        target.mWebview = null;
    }
}
