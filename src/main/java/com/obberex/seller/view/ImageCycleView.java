/*
 * Shows a row of images that pages sideways on its own and marks the current page with a row of
 * dots. setImageResources builds one ImageView and one dot per address and wraps the image array
 * in a PagerAdapter. The cycle Runnable advances the pager, and every page change (automatic or
 * swiped) recolours the dots and restarts the timer through schedule. The timer runs only while
 * the view is attached to a window: attaching starts it and detaching removes it.
 */
package com.obberex.seller.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import imageloader.ImageLoader;

/**
 * 轮播图：图片横向翻页，每 3 秒自动翻到下一张，底部圆点标出当前页
 */
public class ImageCycleView extends LinearLayout
{
	private static final long CYCLE_MS = 3000;

	/**
	 * Holds the pages. Dots are drawn above it because both share one FrameLayout, with the dots
	 * added second.
	 */
	private final ViewPager pager;
	private final LinearLayout dots;
	/**
	 * One ImageView per page, built once per setImageResources call and reused by the adapter. It
	 * is never null: it starts empty so cycle and schedule do nothing before any images are set.
	 */
	private ImageView[] images = new ImageView[0];

	private final Runnable cycle = new Runnable()
	{
		@Override
		public void run()
		{
			if (images.length > 1)
			{
				// Moves one page forward and wraps to the first. For example, with 3 images and
				// page 2 shown, (2 + 1) % 3 = 0.
				pager.setCurrentItem((pager.getCurrentItem() + 1) % images.length, true);
			}
		}
	};

	public ImageCycleView(Context context)
	{
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		FrameLayout frame = new FrameLayout(context);
		pager = new ViewPager(context);
		// Gives the pager an id so the view framework can save and restore its state.
		pager.setId(View.generateViewId());
		frame.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		int pad = dp(6);
		dots.setPadding(pad, pad, pad, pad);
		frame.addView(dots, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				markDot(position);
				// Rescheduling here means a manual swipe also restarts the full 3 second wait.
				schedule();
			}
		});
	}

	private int dp(int dp)
	{
		// Converts dp to pixels and truncates. For example, 6 dp at density 1.5 gives 9.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * 按地址列表重建轮播页，用 loader 加载每张图
	 */
	public void setImageResources(String[] urls, ImageLoader loader)
	{
		// A null list gives zero pages and no dots. For any non-empty list, loader must be
		// non-null.
		images = new ImageView[urls == null ? 0 : urls.length];
		dots.removeAllViews();
		for (int i = 0; i < images.length; i++)
		{
			images[i] = new ImageView(getContext());
			images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			loader.displayUri(images[i], urls[i]);
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = lp.rightMargin = dp(3);
			dots.addView(dot, lp);
		}
		pager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				// Adds the prebuilt view rather than creating one, so isViewFromObject can compare
				// by identity.
				container.addView(images[position]);
				return images[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object)
			{
				container.removeView((View) object);
			}
		});
		// Colours the first dot before any page event arrives. schedule then starts the timer only
		// if there are at least two pages.
		markDot(0);
		schedule();
	}

	private void markDot(int position)
	{
		for (int i = 0; i < dots.getChildCount(); i++)
		{
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// The selected dot uses full alpha and every other dot uses partial alpha.
			d.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
			dots.getChildAt(i).setBackground(d);
		}
	}

	private void schedule()
	{
		// Clears any pending post first, so at most one advance is ever queued.
		removeCallbacks(cycle);
		if (images.length > 1 && isAttachedToWindow())
		{
			postDelayed(cycle, CYCLE_MS);
		}
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(cycle);
		super.onDetachedFromWindow();
	}
}
