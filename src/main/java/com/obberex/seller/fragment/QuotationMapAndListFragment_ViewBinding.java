/*
 * Binds QuotationMapAndListFragment's views from source into its fields. Clicks on the product
 * button, the map toggle and the share button are routed to showPopWindow, setBtnMapOrListBg and
 * share. The three clickable views are kept so that unbind can clear their listeners. unbind also
 * nulls every bound field after the base binding's own unbind runs.
 */
package com.obberex.seller.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obberex.seller.R;
import com.obberex.seller.base.BaseFragment_ViewBinding;

public class QuotationMapAndListFragment_ViewBinding<T extends QuotationMapAndListFragment> extends BaseFragment_ViewBinding<T> {

    private View btnProductView;
    private View mapButtonView;
    private View shareButtonView;

    @UiThread
    public QuotationMapAndListFragment_ViewBinding(final T target, View source) {
        super(target, source);

        View view;
        // findRequiredView throws when the id is missing, and its message uses the description
        // naming the field and method.
        btnProductView = view = Utils.findRequiredView(source, R.id.btn_product, "field 'mBtnProduct' and method 'showPopWindow'");
        target.mBtnProduct = Utils.castView(view, R.id.btn_product, "field 'mBtnProduct'", ImageView.class);
        // The debouncing listener filters rapid repeated taps, so a double tap calls showPopWindow
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showPopWindow();
            }
        });
        target.mAnchor = Utils.findRequiredView(source, R.id.anchor, "field 'mAnchor'");
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
        target.mFlContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'mFlContent'", FrameLayout.class);

        mapButtonView = view = Utils.findRequiredView(source, R.id.iv_map, "field 'mIvMapOrList' and method 'setBtnMapOrListBg'");
        target.mIvMapOrList = Utils.castView(view, R.id.iv_map, "field 'mIvMapOrList'", ImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.setBtnMapOrListBg();
            }
        });

        // iv_share has no field, only a click method, so only the view reference is kept, for use
        // in unbind.
        shareButtonView = view = Utils.findRequiredView(source, R.id.iv_share, "method 'share'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.share();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local before super.unbind, so the fields below can still be
        // cleared afterwards.
        T target = this.target;
        super.unbind();
        target.mBtnProduct = null;
        target.mAnchor = null;
        target.mTvTitle = null;
        target.mFlContent = null;
        target.mIvMapOrList = null;

        // Removing each listener drops the anonymous listeners that hold target, so these views no
        // longer reference the fragment.
        btnProductView.setOnClickListener(null);
        btnProductView = null;

        mapButtonView.setOnClickListener(null);
        mapButtonView = null;

        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
    }
}
