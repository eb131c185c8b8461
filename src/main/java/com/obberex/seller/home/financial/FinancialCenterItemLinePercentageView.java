/*
 * Draws a horizontal progress bar: a grey track across the full width, an orange segment covering
 * the given fraction, and an orange dot at the segment's end while the fraction is strictly
 * between 0 and 1. setPercentage takes the fraction directly. setCurrent divides by the maximum,
 * so setMax must be called before it.
 */
package com.obberex.seller.home.financial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obberex.seller.R;

import util2.ScreenUtil;

public class FinancialCenterItemLinePercentageView extends View {

	private int viewWidth;
	private int viewHeight;
	private double percentage;
	private int strokeDp = 2;
	private Context context;
	/**
	 * Divisor for setCurrent; e.g. max 200 and current 50 give 0.25. Changing it later does not
	 * update a fraction that was already set.
	 */
	private double maxValue = 100;

	public FinancialCenterItemLinePercentageView(Context context) {
		super(context);
		this.context = context;
	}

	public FinancialCenterItemLinePercentageView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void setCurrent(double current) {
		this.percentage = current / maxValue;
		invalidate();
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
		invalidate();
	}

	public void setMax(double max) {
		maxValue = max;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The size is read on each draw, so the bar follows layout changes.
		viewHeight = getHeight();
		viewWidth = getWidth();

		Paint paint = new Paint();
		paint.setColor(context.getResources().getColor(R.color.color_light_grey));
		paint.setStrokeWidth(ScreenUtil.dpToPx(context, strokeDp));
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);

		// 灰色线
		canvas.drawLine(0,
				viewHeight / 2 - ScreenUtil.dpToPx(context, strokeDp) / 2, viewWidth, viewHeight
						/ 2 - ScreenUtil.dpToPx(context, strokeDp) / 2, paint);

		// 进度线
		paint.setColor(context.getResources().getColor(R.color.color_orange));
		// The orange segment ends at width times fraction; e.g. 0.5 of 300px ends at 150px, where
		// the dot is also drawn.
		canvas.drawLine(0,
				viewHeight / 2 - ScreenUtil.dpToPx(context, strokeDp) / 2,
				(float) (viewWidth * this.percentage),
				viewHeight / 2 - ScreenUtil.dpToPx(context, strokeDp) / 2, paint);

		if (this.percentage > 00 && this.percentage < 1) {
			// 画点
			if (this.percentage < 0.02) {
				// Near either end the dot is pinned one radius (twice the stroke) in from the
				// edge, so it is not clipped.
				canvas.drawCircle(ScreenUtil.dpToPx(context, strokeDp) * 2, viewHeight
						/ 2 - 4, ScreenUtil.dpToPx(context, strokeDp) * 2, paint);
			} else if (this.percentage > 0.98) {
				canvas.drawCircle((viewWidth - ScreenUtil.dpToPx(context, strokeDp) * 2),
						viewHeight / 2 - 4, ScreenUtil.dpToPx(context, strokeDp) * 2, paint);
			} else {
				
				canvas.drawCircle((float) (viewWidth * this.percentage), viewHeight
						/ 2 - 4, ScreenUtil.dpToPx(context, strokeDp) * 2, paint);
			}
		}
	}

}
