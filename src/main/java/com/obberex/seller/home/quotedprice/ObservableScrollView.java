/*
 * Reports the vertical scroll direction to one registered ScrollListener and ignores steps of
 * scrollThreshold pixels or less. The two direction constants are just distinct flags for the
 * listener to switch on.
 */
package com.obberex.seller.home.quotedprice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 自定义ScrollView
 *
 */
public class ObservableScrollView extends ScrollView {
	private ScrollListener scrollListener;
	public static final int scrollUp = 0x01;
	public static final int scrollDown = 0x10;
	private static final int scrollThreshold = 10;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ObservableScrollView(Context context) {
		super(context, null);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int X, int Y, int oldX, int oldY) {
		super.onScrollChanged(X, Y, oldX, oldY);

		// 滑动距离超过阈值时回调滑动方向
		if (Y > oldY) {
			if (Y - oldY > scrollThreshold && scrollListener != null) {
				scrollListener.onScrollDirection(scrollUp);
			}
		} else {
			if (oldY - Y > scrollThreshold) {
				if (scrollListener != null) {
					scrollListener.onScrollDirection(scrollDown);
				}
			}
		}
	}

	public void setScrollListener(ScrollListener l) {
		this.scrollListener = l;
	}

	public interface ScrollListener {
		void onScrollDirection(int direction);
	}

}
