/*
 * Zoomable ImageView drawn through its own matrix: base fits the drawable centered in the view,
 * zoom holds the user's scale and pan on top of it, and apply combines them into draw and sets
 * that as the image matrix. Pinch and drag change zoom, double tap toggles between 1x and 2x, and
 * each change goes through apply, which also shifts zoom so a small image stays centered and a
 * large one leaves no gap at an edge. A new drawable, resource or size resets both matrices.
 */
package com.obberex.seller.util.gesture;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：初始居中完整显示，双指缩放（1~4 倍）、拖动，双击在原大与 2 倍间切换
 */
public class PhotoView extends ImageView
{
	private static final float MAX_SCALE = 4f;

	private final Matrix base = new Matrix(), zoom = new Matrix(), draw = new Matrix();
	private final RectF rect = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context)
	{
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Called on super because ImageView uses the image matrix only when the scale type is
		// MATRIX.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				float factor = detector.getScaleFactor(), scale = currentScale();
				// Clamps the step so the total zoom stays between 1 and 4: at scale 3 a pinch
				// factor of 2 becomes 4/3, giving exactly 4.
				factor = Math.max(1f / scale, Math.min(factor, MAX_SCALE / scale));
				zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				apply();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				zoom.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				// Scales within 1% of 1 count as not zoomed, which absorbs float rounding after
				// pinching back down.
				if (currentScale() > 1.01f)
				{
					zoom.reset();
				}
				else
				{
					// setScale replaces zoom instead of adding to it, so the result is exactly 2x
					// around the tap point.
					zoom.setScale(2f, 2f, e.getX(), e.getY());
				}
				apply();
				return true;
			}
		});
	}

	private float currentScale()
	{
		float[] values = new float[9];
		zoom.getValues(values);
		// zoom only ever gets uniform scales and translations, so MSCALE_X is its total scale.
		return values[Matrix.MSCALE_X];
	}

	/** 把图片适配到控件（FIT_CENTER）作为基础矩阵 */
	private void fitBase()
	{
		Drawable d = getDrawable();
		base.reset();
		zoom.reset();
		// Without an intrinsic size or before the view has a width, base stays identity;
		// onSizeChanged calls this again once the size is known.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0)
		{
			base.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/** 合成矩阵，并让放大后的图片不留出多余空白 */
	private void apply()
	{
		Drawable d = getDrawable();
		if (d != null)
		{
			draw.set(base);
			draw.postConcat(zoom);
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			draw.mapRect(rect);
			// The same shift goes into zoom and draw, so the correction stays in zoom for the next
			// gesture.
			float dx = fix(rect.left, rect.right, getWidth()), dy = fix(rect.top, rect.bottom, getHeight());
			zoom.postTranslate(dx, dy);
			draw.postTranslate(dx, dy);
			setImageMatrix(draw);
		}
	}

	private static float fix(float start, float end, int size)
	{
		if (end - start <= size)
		{
			// The image fits, so it is centered; e.g. size 1000 and an image from 100 to 700 give
			// (1000 - 600) / 2 - 100 = 100, moving it to 200..800.
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0)
		{
			// The image is larger than the view: a gap at the start is closed first, otherwise a
			// gap at the end, so no empty border shows.
			return -start;
		}
		return end < size ? size - end : 0;
	}

	@Override
	public void setImageDrawable(Drawable drawable)
	{
		super.setImageDrawable(drawable);
		// ImageView's constructor can call this before the detectors are assigned; the null check
		// skips fitting in that case.
		if (scaleDetector != null)
		{
			fitBase();
		}
	}

	@Override
	public void setImageResource(int resId)
	{
		super.setImageResource(resId);
		fitBase();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitBase();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		scaleDetector.onTouchEvent(event);
		// Drag and double tap are ignored during a pinch so the two gestures do not both change
		// zoom.
		if (!scaleDetector.isInProgress())
		{
			gestureDetector.onTouchEvent(event);
		}
		if (getParent() != null)
		{
			// While zoomed in, the parent is stopped from intercepting the touch, so drags pan the
			// image; at 1x the parent may take them.
			getParent().requestDisallowInterceptTouchEvent(currentScale() > 1.01f);
		}
		return true;
	}
}
