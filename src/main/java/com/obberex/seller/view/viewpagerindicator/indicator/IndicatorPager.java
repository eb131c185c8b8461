/*
 * Defines a tab-strip pager and the abstract adapter it consumes. The adapter produces tab views
 * through getView and pages through getItem, and it wraps an internal FragmentPagerAdapter that
 * forwards its calls to those methods. notifyDataSetChanged refreshes the pages first and then
 * runs the tabsChanged callback that the implementation registered through setTabsChanged.
 */
package com.obberex.seller.view.viewpagerindicator.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签栏 + 分页：一个适配器同时给出每页的标签视图和页面 Fragment
 */
public interface IndicatorPager
{
	void setAdapter(IndicatorPagerAdapter adapter);

	void setCurrentItem(int item, boolean smoothScroll);

	abstract class IndicatorPagerAdapter
	{
		private final PagerAdapter pagerAdapter;
		private Runnable tabsChanged;

		public IndicatorPagerAdapter(FragmentManager fm)
		{
			pagerAdapter = new FragmentPagerAdapter(fm)
			{
				@Override
				public Fragment getItem(int position)
				{
					return IndicatorPagerAdapter.this.getItem(position);
				}

				@Override
				public int getCount()
				{
					return IndicatorPagerAdapter.this.getCount();
				}

				@Override
				public long getItemId(int position)
				{
					// 以页面对象区分各页，栏目增删换位后仍能找回原来的 Fragment
					return System.identityHashCode(getItem(position));
				}

				@Override
				public int getItemPosition(Object object)
				{
					return IndicatorPagerAdapter.this.getItemPosition(object);
				}
			};
		}

		public abstract int getCount();

		/** 第 position 页的标签视图 */
		public abstract View getView(int position, View convertView, ViewGroup container);

		public abstract Fragment getItem(int position);

		public int getItemPosition(Object object)
		{
			// With this default, pages keep their current positions after notifyDataSetChanged.
			// Return POSITION_NONE to let the ViewPager remove or reposition them.
			return PagerAdapter.POSITION_UNCHANGED;
		}

		/** 数据变了：重建标签并刷新页面 */
		public void notifyDataSetChanged()
		{
			// Pages are refreshed before the tabs, so the tab rebuild sees the new count.
			pagerAdapter.notifyDataSetChanged();
			if (tabsChanged != null)
			{
				tabsChanged.run();
			}
		}

		PagerAdapter getPagerAdapter()
		{
			return pagerAdapter;
		}

		/**
		 * Package-private, so only code in this package can register the tab rebuild. A later call
		 * replaces the earlier Runnable.
		 */
		void setTabsChanged(Runnable tabsChanged)
		{
			this.tabsChanged = tabsChanged;
		}
	}
}
