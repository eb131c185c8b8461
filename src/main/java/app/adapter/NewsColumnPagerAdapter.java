/*
 * Supplies the tab labels and page fragments for a pager of news columns, with one tab and one
 * page per column. getView inflates or reuses a TextView tab that shows the column name with 20dp
 * padding on the left and right. getItem takes each page's fragment from FragmentCache. Because
 * getItemPosition always returns POSITION_NONE, each notifyDataSetChanged, including the one in
 * setColumns, rebuilds every page. All three lookups read the same columns list, so it must be
 * non-null.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.news.FragmentCache;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsColumnObj;
import com.obberex.seller.view.viewpagerindicator.indicator.IndicatorPager.IndicatorPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import util2.ScreenUtil;

public class NewsColumnPagerAdapter extends IndicatorPagerAdapter {
    private Context context;

    /**
     * Starts empty, so with the one-argument constructor getCount is 0 until setColumns supplies a
     * list.
     */
    private List<NewsColumnObj> columns = new ArrayList<NewsColumnObj>();

    /**
     * Leaves context null, and no other method sets it, yet getView needs it to inflate and to
     * convert dips.
     */
    public NewsColumnPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public NewsColumnPagerAdapter(FragmentManager fm, Context context, List<NewsColumnObj> columns) {
        super(fm);
        this.context = context;
        this.columns = columns;
    }

    public void setColumns(List<NewsColumnObj> columns) {
        // The caller's list is stored by reference, so later changes to it also change what the
        // pager sees.
        this.columns = columns;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public View getView(int position, View contentView, ViewGroup container) {
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_viewpager_indicator_tab_textview, container, false);
        }
        // The cast requires the inflated layout's root to be a TextView.
        TextView tv = (TextView) contentView;
        tv.setText(columns.get(position).getName());
        tv.setPadding(ScreenUtil.dip2px(context, 20.0F), 0, ScreenUtil.dip2px(context, 20.0F), 0);
        return tv;
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are looked up in FragmentCache by the column object rather than built here.
        return FragmentCache.getFragment(columns.get(position));
    }

    /**
     * 返回POSITION_NONE，调用notifyDataSetChanged时页面重新加载
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
