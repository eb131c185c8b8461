/*
 * ListView with a pull-down header and a load-more footer; both are plain TextViews whose text and
 * height show the state. onTouchEvent tracks finger movement between events. Moving down at the
 * top grows the header, moving up at the bottom adds to pullUp, and the release decides whether to
 * start a refresh or a load. startRefresh and startLoadMore set flags that block repeats until
 * stopRefresh or stopLoadMore, and report through XListViewListener.
 */
package com.obberex.seller.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部（刷新提示）固定占第 0 行，尾部（加载提示）在最后一行。
 */
public class XListView extends ListView
{
	private static final float PULL_RATE = 1.8f;

	private final TextView headerText, footerText;
	private final int readyHeight;
	private XListViewListener listener;
	private boolean pullRefresh = true, pullLoad = true, refreshing, loading, footerAdded;
	private float lastY = -1, pullUp;

	public XListView(Context context)
	{
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// The pull threshold is 60 dp, which is 120 px at density 2; the footer is made three
		// quarters of it.
		readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
		headerText = hintText(context, "下拉刷新");
		// The header starts at zero height, so it stays hidden until pulled; its height is later
		// changed through these layout params.
		headerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as a non-selectable header in the constructor, so it always sits above the adapter
		// rows.
		addHeaderView(wrap(context, headerText), null, false);
		footerText = hintText(context, "查看更多");
		footerText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, readyHeight * 3 / 4));
		footerText.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				startLoadMore();
			}
		});
	}

	private static TextView hintText(Context context, String text)
	{
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF666666);
		tv.setText(text);
		return tv;
	}

	private static LinearLayout wrap(Context context, View child)
	{
		LinearLayout layout = new LinearLayout(context);
		layout.addView(child);
		return layout;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// 尾部只加一次，保证它总在最后一行
		if (!footerAdded)
		{
			footerAdded = true;
			addFooterView(wrap(getContext(), footerText), null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(XListViewListener listener)
	{
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable)
	{
		pullRefresh = enable;
		if (!enable && !refreshing)
		{
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable)
	{
		pullLoad = enable;
		footerText.setVisibility(enable ? VISIBLE : GONE);
		if (enable && !loading)
		{
			footerText.setText("查看更多");
		}
	}

	public void stopRefresh()
	{
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore()
	{
		loading = false;
		footerText.setText("查看更多");
	}

	private int headerHeight()
	{
		return headerText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height)
	{
		// Clamps negatives, so an upward move during a pull cannot give a negative height.
		headerText.getLayoutParams().height = Math.max(0, height);
		headerText.requestLayout();
	}

	private void startRefresh()
	{
		refreshing = true;
		headerText.setText("正在加载...");
		setHeaderHeight(readyHeight);
		if (listener != null)
		{
			listener.onRefresh();
		}
	}

	private void startLoadMore()
	{
		if (!pullLoad || loading)
		{
			return;
		}
		loading = true;
		footerText.setText("正在加载...");
		if (listener != null)
		{
			listener.onLoadMore();
		}
	}

	private boolean atBottom()
	{
		// True when the last row is on screen; once an adapter is set, that row is the footer.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is -1 after a release, so a move with no preceding down counts as zero
			// distance.
			float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0))
			{
				// 下拉时露出头部，过了阈值提示松开刷新
				setHeaderHeight(headerHeight() + (int) (dy / PULL_RATE));
				// Each pixel of finger movement adds 1/1.8 px of header, so a 108 px drag adds 60
				// px and reaches the threshold at density 1.
				headerText.setText(headerHeight() >= readyHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the list pinned at the top, and returns without calling super so the list
				// does not scroll while the header grows.
				setSelection(0);
				return true;
			}
			if (pullLoad && !loading && atBottom() && dy < 0)
			{
				// dy is negative when moving up, so pullUp grows by the upward distance divided by
				// the pull rate.
				pullUp -= dy / PULL_RATE;
				footerText.setText(pullUp >= readyHeight ? "松开载入更多" : "查看更多");
			}
			break;
		// Any action other than down or move, including up and cancel, ends the gesture.
		default:
			lastY = -1;
			// A visible header takes priority: past the threshold it starts a refresh, otherwise
			// it collapses.
			if (!refreshing && headerHeight() > 0)
			{
				if (pullRefresh && headerHeight() >= readyHeight)
				{
					startRefresh();
				}
				else
				{
					setHeaderHeight(0);
				}
			}
			else if (pullUp >= readyHeight && atBottom())
			{
				startLoadMore();
			}
			else if (!loading)
			{
				footerText.setText("查看更多");
			}
			// Reset so the next gesture counts from zero.
			pullUp = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface XListViewListener
	{
		void onRefresh();

		void onLoadMore();
	}
}
