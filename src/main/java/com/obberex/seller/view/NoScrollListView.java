/*
 * A ListView that always asks for enough height to show every row, so an outer scrolling parent
 * does the scrolling.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不自己滚动、按全部行撑开高度的 ListView，用于放在 ScrollView 或列表项里
 */
public class NoScrollListView extends ListView
{
	public NoScrollListView(Context context)
	{
		super(context);
	}

	public NoScrollListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// AT_MOST with a very large size lets the list measure all of its rows. The value is
		// shifted right by 2 because a MeasureSpec keeps its mode in the top two bits, so the size
		// must fit in the remaining 30.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
