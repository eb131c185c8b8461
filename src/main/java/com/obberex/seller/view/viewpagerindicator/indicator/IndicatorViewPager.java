/*
 * Keeps a ScrollIndicatorView tab strip and a ViewPager in step in both directions. The
 * constructor hands the pager to the strip, so tab clicks can turn pages, and registers a
 * page-change listener that forwards scroll fractions and selections to the strip. setAdapter
 * installs the pager adapter, builds the tabs, and registers a callback that rebuilds them
 * whenever the adapter reports a tab change.
 */
package com.obberex.seller.view.viewpagerindicator.indicator;

import android.support.v4.view.ViewPager;

/**
 * 把 ScrollIndicatorView 与 ViewPager 连起来：翻页时标签跟随，点标签时翻到对应页
 */
public class IndicatorViewPager implements IndicatorPager
{
	private final ScrollIndicatorView indicator;
	private final ViewPager viewPager;

	public IndicatorViewPager(ScrollIndicatorView indicator, ViewPager viewPager)
	{
		this.indicator = indicator;
		this.viewPager = viewPager;
		indicator.setViewPager(viewPager);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset);
			}

			@Override
			public void onPageSelected(int position)
			{
				IndicatorViewPager.this.indicator.select(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});
	}

	@Override
	public void setAdapter(final IndicatorPagerAdapter adapter)
	{
		adapter.setTabsChanged(new Runnable()
		{
			@Override
			public void run()
			{
				indicator.setAdapter(adapter);
				// Reselects the pager's current page after a rebuild, because the rebuilt strip
				// may have a different number of tabs.
				indicator.select(viewPager.getCurrentItem());
			}
		});
		viewPager.setAdapter(adapter.getPagerAdapter());
		indicator.setAdapter(adapter);
		indicator.select(viewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		viewPager.setCurrentItem(item, smoothScroll);
		// Selects from getCurrentItem rather than item, so the strip follows whatever page the
		// pager actually settled on.
		indicator.select(viewPager.getCurrentItem());
	}
}
