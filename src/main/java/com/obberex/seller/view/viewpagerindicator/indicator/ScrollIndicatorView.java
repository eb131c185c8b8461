/*
 * Horizontal tab strip whose tabs live in one inner LinearLayout. setAdapter fills that layout.
 * select and onPageScrolled set the current index and a 0 to 1 offset toward the next tab.
 * updateTabs turns those two fields into each tab's selected state and transition percent.
 * dispatchDraw reads the same fields to place the colour bar, and select also scrolls the chosen
 * tab to the centre.
 */
package com.obberex.seller.view.viewpagerindicator.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import scrollbar.ColorScrollBar;

/**
 * 可横向滚动的标签栏：当前标签下画滚动条，翻页时滚动条与标签颜色随之过渡，当前标签滚到中间
 */
public class ScrollIndicatorView extends HorizontalScrollView
{
	/** 标签选中程度变化时回调，selectPercent 为 0（未选中）到 1（选中） */
	public interface OnTransitionListener
	{
		void onTransition(View tab, int position, float selectPercent);
	}

	private final LinearLayout tabs;
	private ColorScrollBar scrollBar;
	private OnTransitionListener transitionListener;
	private ViewPager viewPager;
	private int current;
	private float offset;

	public ScrollIndicatorView(Context context)
	{
		this(context, null);
	}

	public ScrollIndicatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setScrollBar(ColorScrollBar scrollBar)
	{
		this.scrollBar = scrollBar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionListener listener)
	{
		transitionListener = listener;
		updateTabs();
	}

	void setViewPager(ViewPager viewPager)
	{
		this.viewPager = viewPager;
	}

	/** 按适配器重建标签，旧标签视图交给 getView 复用 */
	void setAdapter(IndicatorPager.IndicatorPagerAdapter adapter)
	{
		int count = adapter.getCount();
		for (int i = 0; i < count; i++)
		{
			// Reuses the child already at this index when there is one; if getView returns a
			// different view, the old one is replaced in place so child indexes stay equal to
			// adapter positions.
			View old = i < tabs.getChildCount() ? tabs.getChildAt(i) : null;
			View tab = adapter.getView(i, old, tabs);
			if (tab != old)
			{
				if (old != null)
				{
					tabs.removeViewAt(i);
				}
				tabs.addView(tab, i, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			final int position = i;
			tab.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (viewPager != null)
					{
						viewPager.setCurrentItem(position, true);
					}
					select(position);
				}
			});
		}
		// Drops surplus tabs left from a larger earlier adapter; going from 5 tabs to 3 removes
		// index 3 twice.
		while (tabs.getChildCount() > count)
		{
			tabs.removeViewAt(count);
		}
	}

	void select(int position)
	{
		// Clamps into the tab range; with no tabs this gives max(0, -1) = 0, and the null checks
		// below then skip scrolling and drawing.
		current = Math.max(0, Math.min(position, tabs.getChildCount() - 1));
		offset = 0;
		updateTabs();
		final View tab = tabs.getChildAt(current);
		if (tab != null)
		{
			// Posted so the tab has been laid out and getLeft and getWidth are valid; the scroll
			// target puts the tab's centre at this view's centre.
			post(new Runnable()
			{
				@Override
				public void run()
				{
					smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
				}
			});
		}
	}

	void onPageScrolled(int position, float positionOffset)
	{
		current = position;
		offset = positionOffset;
		updateTabs();
	}

	private void updateTabs()
	{
		for (int i = 0; i < tabs.getChildCount(); i++)
		{
			// With current 2 and offset 0.3, tab 2 gets 0.7, tab 3 gets 0.3 and the rest get 0;
			// the selected state moves to the next tab once the offset passes 0.5.
			float percent = i == current ? 1 - offset : (i == current + 1 ? offset : 0);
			View tab = tabs.getChildAt(i);
			tab.setSelected(percent > 0.5f);
			if (transitionListener != null)
			{
				transitionListener.onTransition(tab, i, percent);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);
		View tab = tabs.getChildAt(current);
		if (scrollBar == null || tab == null)
		{
			return;
		}
		float left = tab.getLeft(), right = tab.getRight();
		View next = tabs.getChildAt(current + 1);
		if (next != null && offset > 0)
		{
			// Interpolates linearly toward the next tab, so an offset of 0.5 puts each edge of the
			// bar halfway between the two tabs' matching edges.
			left += (next.getLeft() - left) * offset;
			right += (next.getRight() - right) * offset;
		}
		// Adds the inner layout's left because tab coordinates are relative to that layout, not to
		// this scroll view.
		scrollBar.draw(canvas, tabs.getLeft() + left, tabs.getLeft() + right, getHeight());
	}
}
