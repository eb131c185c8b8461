/*
 * An ImageView that clips its drawing to a rounded rectangle the size of the view. The corner
 * radius comes from cornerRadius, which subclasses may override.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片（头像等），未指定 scaleType 时居中裁剪
 */
public class RoundedImageView extends ImageView
{
	/**
	 * Reused on every draw so that onDraw does not allocate.
	 */
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundedImageView(Context context)
	{
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Reads the android namespace scaleType attribute directly, so a scaleType set in XML is
		// kept and CENTER_CROP applies only when none was given.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null)
		{
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	/** 圆角半径（像素） */
	protected float cornerRadius(float width, float height)
	{
		// Receives the view's width and height so an override can size the radius from them. This
		// base version returns 8 dp in pixels.
		return 8 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		bounds.set(0, 0, getWidth(), getHeight());
		float r = cornerRadius(bounds.width(), bounds.height());
		clip.reset();
		clip.addRoundRect(bounds, r, r, Path.Direction.CW);
		// save and restore keep the clip limited to this view's own drawing.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
