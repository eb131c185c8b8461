/*
 * Serves a prebuilt list of page views to a ViewPager and uses each view itself as the page key.
 * The View overloads do the work: instantiateItem adds the list's view to the container and
 * returns it, isViewFromObject compares by identity, and destroyItem removes by position. The
 * ViewGroup overloads only call super, which in PagerAdapter forwards to those View overloads.
 * Through that path, setPrimaryItem keeps the position field on the page currently shown.
 */
package app.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	// 界面列表
	private List<View> views;
	private int position;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}
	
	public List<View> getViews() {
		return views;
	}

	public void setViews(List<View> views) {
		// Empties the previous list in place when a different list is given, so anyone else holding
		// that same list object sees it become empty.
		if (this.views != views) {
			this.views.clear();
		}
		this.views = views;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getCount() {
		// A null list reports no pages.
		return (views == null) ? 0 : views.size();
	}

	/**
	 * 判断是否由对象生成界面
	 */
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	}

	public void finishUpdate(View container) {
		super.finishUpdate(container);
	}

	/**
	 * Removes the view at the given position in the current list, not the passed object; a failure
	 * such as an index out of range is only logged.
	 */
	public void destroyItem(View container, int position, Object object) {
		try {
			((ViewPager) container).removeView(views.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position), 0);
		return views.get(position);
	}

	/**
	 * 总是返回 POSITION_NONE，刷新数据时重建所有页面
	 */
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void restoreState(Parcelable state, ClassLoader loader) {
		super.restoreState(state, loader);
	}

	public Parcelable saveState() {
		return super.saveState();
	}

	public void startUpdate(View container) {
		super.startUpdate(container);
	}

	public void setPrimaryItem(View container, int position, Object object) {
		// Records the shown page so getPosition can report it.
		this.position = position;
		super.setPrimaryItem(container, position, object);
	}

	public CharSequence getPageTitle(int position) {
		return super.getPageTitle(position);
	}

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			super.destroyItem(container, position, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void finishUpdate(ViewGroup container) {
		super.finishUpdate(container);
	}

    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

	public float getPageWidth(int position) {
		return super.getPageWidth(position);
	}
	
	public void startUpdate(ViewGroup container) {
		super.startUpdate(container);
	}
	
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
	}
}
