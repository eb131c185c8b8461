/*
 * Keeps one NewsListFragment per news column in a static map shared across the process, and
 * creates the fragment with its column as an argument on first request.
 */
package app.news;

import android.os.Bundle;

import com.obberex.seller.bean.NewsColumnObj;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentCache {
	
	/**
	 * The map is access-ordered, so each get moves its entry to the end. removeEldestEntry drops
	 * the least recently used fragment when an 11th is added, which keeps at most 10.
	 */
	private static Map<NewsColumnObj, NewsListFragment> fragmentsByColumn = new LinkedHashMap<NewsColumnObj, NewsListFragment>(10, 0.75f, true) {
		private static final long serialVersionUID = 1L;
		protected boolean removeEldestEntry(Map.Entry<NewsColumnObj, NewsListFragment> eldest) {
			return size() > 10;
		}
	};
	
	/**
	 * Lookup relies on NewsColumnObj equality, so equal columns share one fragment.
	 */
	public static NewsListFragment getFragment(NewsColumnObj column) {
		NewsListFragment fragment = fragmentsByColumn.get(column);
		if (fragment == null) {
			fragment = new NewsListFragment();
			Bundle data = new Bundle();
			data.putSerializable(NewsListFragment.COLUMN, column);
			fragment.setArguments(data);
			fragmentsByColumn.put(column, fragment);
		}
		return fragment;
	}
}
