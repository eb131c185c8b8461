/*
 * Draws three dots whose radii rise and fall, each offset by a third of a 750 ms cycle. onDraw
 * works out every frame from the uptime clock and requests the next frame itself, so the animation
 * runs for as long as the view is shown.
 */
package com.obberex.seller.view.loadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载动画：三个圆点依次缩放，可见时一直转动
 */
public class AVLoadingIndicatorView extends View
{
	private static final long PERIOD_MS = 750;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AVLoadingIndicatorView(Context context)
	{
		this(context, null);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		paint.setColor(0xFF7EAE02);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (60 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Each dot gets a third of the width. The largest radius is 80% of half the smaller of
		// that slot width and the view height.
		float step = getWidth() / 3f, maxRadius = Math.min(step, getHeight()) / 2 * 0.8f;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i < 3; i++)
		{
			// PERIOD_MS / 3 is 250, so the dots are offset by 0, 250 and 500 ms.
			float phase = ((now + i * PERIOD_MS / 3) % PERIOD_MS) / (float) PERIOD_MS;
			// The scale is 1.0 at phase 0 and phase 1 and drops to 0.4 at phase 0.5, so each dot
			// shrinks and then grows back.
			float scale = 0.4f + 0.6f * Math.abs(1 - 2 * phase);
			canvas.drawCircle(step * i + step / 2, getHeight() / 2f, maxRadius * scale, paint);
		}
		// When the view is not shown, no next frame is requested. The animation resumes with the
		// next draw after the view becomes visible again.
		if (getVisibility() == VISIBLE && isShown())
		{
			postInvalidateOnAnimation();
		}
	}
}
