/*
 * A ViewGroup that places visible children left to right and starts a new row when the next child
 * would pass the right padding. arrange holds the placement rules. onMeasure runs it only to get
 * the content height, and onLayout runs it again with the final width to position the children, so
 * both passes produce the same rows. Margins count as part of each child's size, and the row
 * height is the tallest child in that row, margins included.
 */
package com.obberex.seller.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子控件从左到右排，一行放不下就换行，间距取各子控件的外边距
 */
public class FlowLayout extends ViewGroup
{
	public FlowLayout(Context context)
	{
		super(context);
	}

	public FlowLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** 按行排放子控件，返回内容高度；layout 为 false 时只计算 */
	private int arrange(int width, boolean layout)
	{
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
			{
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x check keeps a child wider than the line on the current line when it is first
			// in that line, instead of leaving an empty row above it. For example, with padding 0,
			// width 100, and children 60 and 50 wide, the second child wraps to a new row at y =
			// 60's row height.
			if (x + w > maxRight && x > getPaddingLeft())
			{
				x = getPaddingLeft();
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout)
			{
				int left = x + lp.leftMargin, top = y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
		// The bottom of the last row plus the bottom padding. With no visible children, this is
		// just the vertical padding.
		return y + lineHeight + getPaddingBottom();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		measureChildrenWithMargins(widthMeasureSpec, heightMeasureSpec);
		// An unspecified width is treated as unlimited, so every child fits on a single row. The
		// measured width then falls back to the suggested minimum.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec);
		int height = arrange(width, false);
		setMeasuredDimension(width == Integer.MAX_VALUE ? getSuggestedMinimumWidth() : width, resolveSize(height, heightMeasureSpec));
	}

	private void measureChildrenWithMargins(int widthMeasureSpec, int heightMeasureSpec)
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			if (child.getVisibility() != GONE)
			{
				// Passes zero as the used space, so each child may claim the full width of the
				// parent.
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		arrange(r - l, true);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p)
	{
		// Guarantees that every child carries margin-aware params, so the cast in arrange always
		// holds.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams()
	{
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs)
	{
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
	{
		// Keeps the margins when converting MarginLayoutParams. Other params get zero margins.
		return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
	}

	public static class LayoutParams extends MarginLayoutParams
	{
		public LayoutParams(int width, int height)
		{
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public LayoutParams(MarginLayoutParams source)
		{
			super(source);
		}

		public LayoutParams(ViewGroup.LayoutParams source)
		{
			super(source);
		}
	}
}
