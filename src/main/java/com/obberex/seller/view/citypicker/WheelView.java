/*
 * A vertical picker that draws five rows around a centre band. currentItem is the item nearest the
 * centre line, and offset is how far it sits from that line. Drags call doScroll directly. Flings
 * and the final snap run through the Scroller, polled by the animation Runnable. After a fling
 * ends, justify starts a 300 ms scroll that brings offset back to 0, and only then are the
 * listeners told that scrolling has finished. In cyclic mode, indices wrap around the item count.
 * Otherwise the first and last items act as stops.
 */
package com.obberex.seller.view.citypicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选值，停下后对齐到最近的一项，中间一项即当前项。
 */
public class WheelView extends View
{
	private static final int VISIBLE_ITEMS = 5;

	private ArrayWheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/** 当前项相对中线的偏移（像素，向下为正） */
	private int offset;
	/**
	 * Fixed at 40 dp in pixels. Half of this value is the limit that offset stays within.
	 */
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Not final, because setInterpolator replaces it. The gesture callbacks read the field when
	 * they run, so they use the new Scroller.
	 */
	private Scroller scroller;
	private int lastScrollY;
	/**
	 * scrolling guards the started and finished callbacks so each fires once per gesture.
	 * justifying tells the animation whether the scroll that just ended was the fling or the snap.
	 */
	private boolean scrolling, justifying;
	private final GestureDetector gestures;
	private final List<OnWheelScrollListener> listeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context)
	{
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(density);
		scroller = new Scroller(context);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// A new touch stops any running fling or snap so the finger takes over at the
				// current offset.
				scroller.forceFinished(true);
				removeCallbacks(animation);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				startScrolling();
				// distanceY is the last position minus the new one, so it is negated to make a
				// downward drag a positive delta.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				startScrolling();
				// The fling starts at 0, so lastScrollY is reset to match and the first delta the
				// animation reads is measured from 0.
				lastScrollY = 0;
				justifying = false;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -100000, 100000);
				post(animation);
				return true;
			}
		});
	}

	public void setAdapter(ArrayWheelAdapter adapter)
	{
		this.adapter = adapter;
		offset = 0;
		// Clamps the kept index into the new range. With no items it becomes 0.
		currentItem = Math.max(0, Math.min(currentItem, count() - 1));
		requestLayout();
		invalidate();
	}

	public void setCurrentItem(int index)
	{
		int count = count();
		if (count == 0)
		{
			return;
		}
		// The double modulo maps negative indices in cyclic mode. For example, -1 with 5 items
		// gives (-1 % 5 + 5) % 5 = 4.
		currentItem = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
		offset = 0;
		invalidate();
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	public void setCyclic(boolean cyclic)
	{
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * 对齐动画所用的插值器
	 */
	public void setInterpolator(Interpolator interpolator)
	{
		scroller.forceFinished(true);
		// Stops any scroll in progress first, because the old Scroller is dropped and its
		// animation could not be finished.
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addScrollingListener(OnWheelScrollListener listener)
	{
		listeners.add(listener);
	}

	public void invalidateWheel()
	{
		invalidate();
	}

	private int count()
	{
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String itemText(int index)
	{
		int count = count();
		if (count == 0)
		{
			return null;
		}
		if (cyclic)
		{
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	private void startScrolling()
	{
		if (!scrolling)
		{
			scrolling = true;
			// Iterates over a copy so a listener may add listeners during the callback.
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners))
			{
				l.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling()
	{
		justifying = false;
		invalidate();
		if (scrolling)
		{
			scrolling = false;
			for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(listeners))
			{
				l.onScrollingFinished(this);
			}
		}
	}

	private void doScroll(int delta)
	{
		int count = count();
		if (count == 0)
		{
			return;
		}
		offset += delta;
		// 偏移超过半项就换成相邻项，当前项始终是离中线最近的一项
		while (offset > itemHeight / 2 && (cyclic || currentItem > 0))
		{
			offset -= itemHeight;
			currentItem = (currentItem - 1 + count) % count;
		}
		while (offset < -itemHeight / 2 && (cyclic || currentItem < count - 1))
		{
			offset += itemHeight;
			currentItem = (currentItem + 1) % count;
		}
		// Reached only in non-cyclic mode at either end. For example, at item 0 an offset of 50 is
		// clamped to 40, and any fling is stopped so justify can snap the wheel back.
		if (Math.abs(offset) > itemHeight / 2)
		{
			// 非循环时到头了
			offset = offset > 0 ? itemHeight / 2 : -itemHeight / 2;
			scroller.forceFinished(true);
		}
		invalidate();
	}

	private void justify()
	{
		// Already aligned, so the finish callbacks run at once and no animation is started.
		if (offset == 0)
		{
			finishScrolling();
			return;
		}
		justifying = true;
		lastScrollY = 0;
		// Scrolls by -offset so that doScroll's running deltas add up to bring offset to exactly
		// 0.
		scroller.startScroll(0, 0, 0, -offset, 300);
		post(animation);
	}

	private final Runnable animation = new Runnable()
	{
		@Override
		public void run()
		{
			// Feeds only the change since the last frame into doScroll, because the Scroller
			// reports absolute positions.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (more && !scroller.isFinished())
			{
				postOnAnimation(this);
			}
			else if (!justifying)
			{
				justify();
			}
			else
			{
				// Resets offset so that any rounding left over from the deltas cannot leave the
				// wheel slightly off the centre line.
				offset = 0;
				finishScrolling();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (count() == 0)
		{
			// With no items, touches are consumed but ignored.
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null)
		{
			// Keeps parents such as a ScrollView from taking the vertical drag once it has started
			// on the wheel.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		// A fling returns handled, so its animation snaps the wheel when it ends. A slow release
		// is not handled, so the wheel is justified here, but only if no Scroller animation is
		// still running.
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished())
		{
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float width = 0;
		for (int i = 0; i < count(); i++)
		{
			String text = adapter.getItem(i);
			// Null items count as zero width. The width is the widest text plus half an item
			// height of padding on each side.
			width = Math.max(width, text == null ? 0 : textPaint.measureText(text));
		}
		int padding = itemHeight / 2;
		setMeasuredDimension(resolveSize((int) width + padding * 2, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int cx = getWidth() / 2, cy = getHeight() / 2;
		canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, linePaint);
		canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, linePaint);
		// ascent is negative, so subtracting the average of ascent and descent from the row centre
		// moves the baseline down and centres the text vertically.
		float textOffset = (textPaint.ascent() + textPaint.descent()) / 2;
		// Draws one extra row beyond the five visible ones on each side, indices -3 to 3, so rows
		// slide in smoothly while offset is non-zero.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++)
		{
			String text = itemText(currentItem + i);
			if (text == null)
			{
				continue;
			}
			textPaint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(text, cx, cy + i * itemHeight + offset - textOffset, textPaint);
		}
	}
}
