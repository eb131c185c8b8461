/*
 * Fires a one-shot callback when the user scrolls the single child to the bottom of this scroll
 * view. Each scroll change runs the border check, which calls the listener once and then sets the
 * loading flag so no further calls occur until the owner clears it with setLoading(false). The
 * child is captured when the listener is registered, so setOnBorderListener must run after the
 * child has been added.
 */
package com.obberex.seller.home.pendingorder;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

public class BorderScrollView extends NestedScrollView {

	/**
	 * Receives the border callback; without it the check never fires.
	 */
	private OnBorderListener borderListener;
	/**
	 * First child, whose measured height marks the bottom of the content.
	 */
	private View childView;
	private boolean enabled = true;
	/**
	 * Blocks repeat callbacks between reaching the border and the owner calling setLoading(false).
	 */
	private boolean loading = false;

	public BorderScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BorderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BorderScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		checkBorder();
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning zero stops the view from scrolling by itself to bring a focused or resized
		// child rectangle on screen.
		return 0;
	}

	public void setOnBorderListener(OnBorderListener listener) {
		this.borderListener = listener;
		
		// The child is only looked up once, so a child replaced later is not seen.
		if(borderListener != null && childView == null)
			childView = this.getChildAt(0);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	private void checkBorder() {
		// Example: child height 2000, view height 800, scrollY 1200 gives 2000 <= 2000, so the
		// listener fires.
		if (childView != null && childView.getMeasuredHeight() <= getScrollY() + getHeight()
				&& !loading && enabled && borderListener != null) {
			loading = true;
			borderListener.onBorderReached();
		}
	}

	public interface OnBorderListener {

		void onBorderReached();
	}
}
