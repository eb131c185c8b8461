/*
 * Adds load-more to a pull-to-refresh container. On the first layout it adopts its first direct
 * ListView child, listens to that list's scrolling and builds a footer text view. When scrolling
 * stops on the last row, onLoad fires. isLoading then stays true until the caller calls
 * setLoading(false) or resetLoadState, so onLoad cannot fire again before that.
 */
package com.obberex.seller.mine.sign;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新并可上拉加载更多：其中的ListView滑动停在最后一项时回调OnLoadListener.onLoad()，
 * 底部显示“正在加载...”；showNoMoreData()后不再加载，直到resetLoadState()。
 */
public class MyRefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {
    private ListView mListView;
    private TextView mFooter;
    private OnLoadListener mOnLoadListener;
    private boolean isLoading = false;
    /**
     * Once set to true, only resetLoadState clears it; setLoading never does.
     */
    private boolean noMoreData = false;

    public interface OnLoadListener {
        void onLoad();
    }

    public MyRefreshLayout(Context context) {
        this(context, null);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The search stops at the first ListView and checks direct children only, so a list nested
        // deeper is never adopted and load-more stays off.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child instanceof ListView) {
                    mListView = (ListView) child;
                    mListView.setOnScrollListener(this);
                    mFooter = new TextView(getContext());
                    mFooter.setGravity(Gravity.CENTER);
                    // Converts 12 dp to pixels; for example, at density 2.0 the padding is 24 px
                    // at top and bottom.
                    int pad = (int) (12 * getResources().getDisplayMetrics().density);
                    mFooter.setPadding(0, pad, 0, pad);
                    break;
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.mOnLoadListener = listener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        if (loading) {
            showFooter("正在加载...");
        } else if (!noMoreData) {
            hideFooter();
        }
    }

    public void showNoMoreData() {
        noMoreData = true;
        showFooter("没有更多数据了");
    }

    public void resetLoadState() {
        noMoreData = false;
        isLoading = false;
        hideFooter();
    }

    private void showFooter(String text) {
        // Before the first layout there is no list or footer, so footer changes are dropped while
        // the flags still change.
        if (mListView == null) {
            return;
        }
        mFooter.setText(text);
        if (mListView.getFooterViewsCount() == 0) {
            // The footer is added only once, and later calls only change its text; it is not
            // selectable, so tapping it does nothing.
            mListView.addFooterView(mFooter, null, false);
        }
    }

    private void hideFooter() {
        if (mListView != null && mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooter);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 用户滑动停下时最后一项已露出，且不在刷新/加载中，才加载下一页
        if (scrollState == SCROLL_STATE_IDLE && mOnLoadListener != null && !isLoading && !noMoreData
                && !isRefreshing() && view.getCount() > 0
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            // Loading is flagged before onLoad is called, so a listener that finishes
            // synchronously can clear the flag with setLoading(false) inside onLoad.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
