/*
 * A two-state switch view that draws itself and keeps its state in the on field, which starts
 * true. A click flips the state, redraws, and notifies the listener. toggleOn and toggleOff set
 * the state and redraw without notifying.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点一下切换开/关并通知 OnToggleChangedListener，初始为开
 */
public class ToggleButton extends View
{
	public interface OnToggleChangedListener
	{
		void onToggle(boolean on);
	}

	private boolean on = true;
	private OnToggleChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context)
	{
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Without this flag, taps would never reach performClick.
		setClickable(true);
	}

	@Override
	public boolean performClick()
	{
		// The state flips before the listener runs, so the listener receives the new value.
		on = !on;
		invalidate();
		if (listener != null)
		{
			listener.onToggle(on);
		}
		return super.performClick();
	}

	public void toggleOn()
	{
		on = true;
		invalidate();
	}

	public void toggleOff()
	{
		on = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChangedListener listener)
	{
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		// Default size is 50 by 30 dp, and resolveSize lets the parent's constraints override it.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Everything scales from the height. For example, at h = 60 the corner radius r is 30,
		// border is 4, and the knob radius is 26.
		float h = getHeight(), w = getWidth(), r = h / 2, border = h / 15;
		rect.set(0, 0, w, h);
		paint.setColor(on ? 0xFF4CD864 : 0xFFDADADA);
		canvas.drawRoundRect(rect, r, r, paint);
		if (!on)
		{
			// When off, a white rounded rectangle is drawn inset by the border so that only a grey
			// outline of the track remains.
			rect.inset(border, border);
			paint.setColor(0xFFFFFFFF);
			canvas.drawRoundRect(rect, r - border, r - border, paint);
		}
		paint.setColor(0xFFFFFFFF);
		// The knob sits r from the right edge when on and r from the left edge when off.
		canvas.drawCircle(on ? w - r : r, r, r - border, paint);
		if (!on)
		{
			// The grey stroke outlines the white knob so it stays visible against the white track
			// when off.
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(0xFFDADADA);
			canvas.drawCircle(r, r, r - border, paint);
			paint.setStyle(Paint.Style.FILL);
		}
	}
}
