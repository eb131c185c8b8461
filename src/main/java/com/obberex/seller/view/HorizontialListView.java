/*
 * Lays every adapter item out in one horizontal row and scrolls by moving the children. A data
 * change sets dataChanged and requests layout; the next measure or layout then rebuilds all
 * children from the adapter, one view per item with no recycling. onLayout places children left to
 * right shifted by scrollOffset and records the total width, which onScroll uses to clamp the
 * offset; a confirmed single tap on a child reports an item click for its index.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：各行从左到右排开，可左右拖动；点中一行时调 OnItemClickListener（行内控件自己的点击照常生效）。
 */
public class HorizontialListView extends AdapterView<ListAdapter>
{
	private ListAdapter adapter;
	private boolean dataChanged;
	/**
	 * scrollOffset is the pixel distance scrolled from the left, kept between 0 and contentWidth
	 * minus the view width; contentWidth is reset by each onLayout.
	 */
	private int scrollOffset, contentWidth;
	private final GestureDetector gestures;
	private final DataSetObserver observer = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated()
		{
			onChanged();
		}
	};

	public HorizontialListView(Context context)
	{
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Returning true on down is needed for GestureDetector to report the later scroll
				// and tap.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				// Example: content 1000, view 400, offset 550 and a drag of 100 clamp to 600. When
				// the content is narrower than the view the upper bound is negative and max keeps
				// the offset at 0.
				scrollOffset = Math.max(0, Math.min(scrollOffset + (int) distanceX, contentWidth - getWidth()));
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++)
				{
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY()))
					{
						// The child index equals the adapter position because fillChildren adds
						// one child per item in order.
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	@Override
	public ListAdapter getAdapter()
	{
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		if (this.adapter != null)
		{
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null)
		{
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts scrolled to the left and is filled on the next layout pass.
		scrollOffset = 0;
		observer.onChanged();
	}

	@Override
	public View getSelectedView()
	{
		return null;
	}

	@Override
	public void setSelection(int position)
	{
	}

	private void fillChildren()
	{
		// Old children are dropped and getView gets a null convertView for each position, so every
		// view is created anew.
		removeAllViewsInLayout();
		dataChanged = false;
		if (adapter == null)
		{
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View child = adapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null)
			{
				// Items without layout params get wrap-content width and full height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (dataChanged)
		{
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children may be as tall as this view allows but no taller; an unspecified spec is passed
		// through unchanged.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			// An unspecified width lets each child take its natural width, which onLayout uses as
			// its slot.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An exact height spec is kept; otherwise the tallest child decides, capped by the spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				heightMode == MeasureSpec.EXACTLY ? heightSize : resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		if (dataChanged)
		{
			fillChildren();
			// Freshly built children have never been measured, so they are measured at the current
			// bounds before being placed.
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			// Every child is laid out, including those off screen, with its left edge moved back
			// by scrollOffset.
			child.layout(x - scrollOffset, 0, x - scrollOffset + w, child.getMeasuredHeight());
			x += w;
		}
		contentWidth = x;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// 行内控件先处理，再交给手势识别，二者都能响应
		boolean handled = super.dispatchTouchEvent(ev);
		// gestures.onTouchEvent comes before ||, so it runs whether or not a child handled the
		// event.
		return gestures.onTouchEvent(ev) || handled;
	}
}
