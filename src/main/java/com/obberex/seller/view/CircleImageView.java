/*
 * Overrides only cornerRadius of RoundedImageView to return half the smaller side, e.g. 30 for an
 * 80 by 60 view.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像）
 */
public class CircleImageView extends RoundedImageView
{
	public CircleImageView(Context context)
	{
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected float cornerRadius(float width, float height)
	{
		return Math.min(width, height) / 2;
	}
}
