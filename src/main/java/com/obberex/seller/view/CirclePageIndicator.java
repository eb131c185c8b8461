/*
 * Draws one dot per page of the attached ViewPager, filled for current and outlined for the
 * others. setViewPager records the current page and registers a listener that updates it and
 * redraws on each page selection.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页码指示器：每页一个圆点，实心的是当前页，随 ViewPager 翻页而变
 */
public class CirclePageIndicator extends View
{
	private ViewPager pager;
	private int current;
	private final float radius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context)
	{
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// 4dp converted to pixels; each dot gets a cell four radii wide, which sets the measured
		// width per page and the height.
		radius = 4 * getResources().getDisplayMetrics().density;
	}

	public void setViewPager(ViewPager viewPager)
	{
		pager = viewPager;
		current = viewPager.getCurrentItem();
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				current = position;
				invalidate();
			}
		});
		requestLayout();
		invalidate();
	}

	private int count()
	{
		// Zero with no pager or adapter attached, so measuring and drawing yield nothing instead
		// of failing.
		return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(resolveSize((int) (count() * radius * 4), widthMeasureSpec),
				resolveSize((int) (radius * 4), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int count = count();
		// The row of dots is centered: e.g. width 200, 3 pages and step 16 give a first center of
		// (200 - 48) / 2 + 8 = 84, then 100 and 116.
		float step = radius * 4, x = (getWidth() - count * step) / 2 + step / 2, y = getHeight() / 2f;
		for (int i = 0; i < count; i++)
		{
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == current ? 0xFFFFFFFF : 0xFFAAAAAA);
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}
}
