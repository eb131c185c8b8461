/*
 * Binds a QuotationListFragment's recycler view and swipe refresh layout from its root view, and
 * clears them on unbind.
 */
package com.obberex.seller.quotation;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obberex.seller.R;
import com.obberex.seller.base.BaseFragment_ViewBinding;

public class QuotationListFragment_ViewBinding<T extends QuotationListFragment> extends BaseFragment_ViewBinding<T> {
    @UiThread
    public QuotationListFragment_ViewBinding(T target, View source) {
        super(target, source);
        // Each lookup fails at once if the id is missing or the view has another type, rather than
        // leaving a null field.
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        QuotationListFragment target = (QuotationListFragment) this.target;
        // The base unbind runs first, then this class's fields are set to null.
        super.unbind();
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
