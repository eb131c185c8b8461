/*
 * Builds the news tab screen, a ScrollIndicatorView plus ViewPager that has one page per selected
 * news column. onCreateView calls initViews, which starts a background thread to read the selected
 * and unselected column names from preferences, seeding them from resource arrays on first use.
 * The thread then posts SHOWTABS to handler, so initViewPager builds the adapter on the handler's
 * thread. The drop-down button opens ColumnChoosePopup with the same handler, adapter, current
 * column and both lists. An UPDATE message refreshes the adapter and jumps to the chosen column.
 * current follows the page the user swipes to.
 */
package com.obberex.seller.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.LoginActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsColumnObj;
import com.obberex.seller.mine.CollectNewsActivity;
import com.obberex.seller.view.viewpagerindicator.indicator.IndicatorViewPager;
import com.obberex.seller.view.viewpagerindicator.indicator.ScrollIndicatorView;

import scrollbar.ColorScrollBar;
import transition.ColorTransitionBuilder;
import app.adapter.NewsColumnPagerAdapter;
import app.news.ColumnChoosePopup;
import util2.PrefsUtils;
import util2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements View.OnClickListener
{

	private ScrollIndicatorView indicator;
	private ViewPager viewpager_news;
	public static final String KEY_SELECTED_NEWS_TABS = "KEY_SELECTED_NEWS_TABS";
	public static final String KEY_UNSELECTED_NEWS_TABS = "KEY_UNSELECTED_NEWS_TABS";
	private IndicatorViewPager indicatorViewPager;
	/**
	 * Both lists are replaced wholesale by loadColumnTabs. The adapter and popup get references to
	 * these lists, not copies made here.
	 */
	private List<NewsColumnObj> selected_newsColumns = new ArrayList<NewsColumnObj>();
	private List<NewsColumnObj> unselected_newsColumns = new ArrayList<NewsColumnObj>();
	private NewsColumnPagerAdapter adapter;
	private ImageView iv_back;
	private TextView tv_title;
	private ImageButton ivbtn_down;
	private ColumnChoosePopup cloumnsChoosePopWindow;
	/**
	 * The arguments match the values parseColumns assigns to "热点", so the initial column agrees
	 * with that mapping.
	 */
	private NewsColumnObj current = new NewsColumnObj(0, 1, 1, "热点");//自定义菜单的初始值
	public NewsColumnPagerAdapter getAdapter()
	{
		return adapter;
	}

	private ImageView ivMore;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_more:
			if (AppUtils.isLoggedIn(getContext())) {
				Intent intent = new Intent(getActivity(), CollectNewsActivity.class);
				startActivity(intent);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		case R.id.ivbtn_down:
			// A fresh popup is created on every tap, with handler passed in so it can post UPDATE
			// back to this fragment.
			cloumnsChoosePopWindow = new ColumnChoosePopup(getActivity(),handler, adapter, current ,selected_newsColumns,unselected_newsColumns);
			cloumnsChoosePopWindow.showAsDropDown2(view);

		}
	}

	/**
	 * The values are the what codes of the messages that handler processes.
	 */
	public static final int UPDATE = 0, UPDATECLOUMS = 1,SHOWTABS=2;

	/**
	 * The handler is created in a field initializer with no Looper, so it binds to the Looper of
	 * the thread that constructs the fragment. SHOWTABS from the loader thread is therefore
	 * handled there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what)
			{
			case UPDATE:
				adapter.notifyDataSetChanged();
				NewsColumnObj newsColumnObj = (NewsColumnObj) msg.obj;
				current = newsColumnObj;
				// indexOf relies on NewsColumnObj's equals to find the column arriving in msg.obj
				// within selected_newsColumns.
				indicatorViewPager.setCurrentItem(selected_newsColumns.indexOf(current), true);
				break;
			case SHOWTABS:
				initViewPager();
				break;
			}
		}

	};

	public NewsFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_news, container, false);
		initViews(contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void initViews(View view) {
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		ivMore = (ImageView) view.findViewById(R.id.iv_more);
		ivbtn_down = (ImageButton) view.findViewById(R.id.ivbtn_down);
		indicator = (ScrollIndicatorView) view.findViewById(R.id.indicator);
		viewpager_news = (ViewPager) view.findViewById(R.id.viewpager_news);
		tv_title.setText("资讯");
		iv_back.setVisibility(View.GONE);
		ivMore.setVisibility(View.VISIBLE);
		ivMore.setImageResource(R.drawable.icon_collect_news);
		ivMore.setOnClickListener(this);
		ivbtn_down.setOnClickListener(this);
		// Column loading runs off the calling thread. UI work waits for the SHOWTABS message,
		// because indicator and adapter must not be touched from this thread.
		new Thread(new Runnable()
		{
			@Override
			public void run() {
				loadColumnTabs();//读取栏目配置
				handler.sendEmptyMessage(SHOWTABS);
			}
		}).start();

	}

	private void loadColumnTabs() {

		String[] array_all_tabs = getActivity().getResources().getStringArray(R.array.news_tabs);
		String[] array_selected_tabs = getActivity().getResources().getStringArray(R.array.news_tabs_selected);
		// 当第一次使用程序的时候，讲selected,unselected存入本地
		if (TextUtils.isEmpty(PrefsUtils.getString2(getActivity(), KEY_SELECTED_NEWS_TABS, "")))
		{
			PrefsUtils.putString2(getActivity(), "user", PrefsUtils.getAccount(getActivity()));
			// The unselected key is seeded with every name from news_tabs, including those also
			// stored as selected.
			PrefsUtils.putString2(getActivity(), KEY_SELECTED_NEWS_TABS, joinTabs(array_selected_tabs));
			PrefsUtils.putString2(getActivity(), KEY_UNSELECTED_NEWS_TABS, joinTabs(array_all_tabs));
		}

		// 从本地读取selected，unselected栏目
		selected_newsColumns = parseColumns(PrefsUtils.getString2(getActivity(), KEY_SELECTED_NEWS_TABS, "").split("#"));
		// Each stored string is '#'-joined. An empty string splits to a single "" element, which
		// parseColumns turns into one null entry.
		unselected_newsColumns = parseColumns(PrefsUtils.getString2(getActivity(), KEY_UNSELECTED_NEWS_TABS, "").split("#"));
	}

	protected void initViewPager() {

		// 设置滚动条的颜色和高度
		indicator.setScrollBar(new ColorScrollBar(getActivity(), Color.parseColor("#7EAE02"), 5));
		// 设置文字切换时颜色的过度
		indicator.setOnTransitionListener(new ColorTransitionBuilder().build(getActivity(), R.color.tab_top_text_2, R.color.tab_top_text_1));
		// Keeps up to six pages on each side of the current one alive, so switching between nearby
		// columns does not recreate their fragments.
		viewpager_news.setOffscreenPageLimit(6);
		indicatorViewPager = new IndicatorViewPager(indicator, viewpager_news);
		// The adapter receives the list loaded by the thread. A later reload that reassigns
		// selected_newsColumns would leave the adapter holding the old list.
		adapter = new NewsColumnPagerAdapter(getChildFragmentManager(), getActivity(), selected_newsColumns);
		indicatorViewPager.setAdapter(adapter);
		viewpager_news.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// current tracks the visible column, so the popup opened next starts from the page
				// the user is on.
				current = selected_newsColumns.get(position);
			}
		});
	}	    

	/**
	 * Joins names with '#' between them and no trailing separator. For example, ["热点","独家"] gives
	 * "热点#独家", and an empty array gives "".
	 */
	private String joinTabs(String[] tabs)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tabs.length; i++)
		{
			if (i >= tabs.length - 1)
			{
				sb.append(tabs[i]);
			} else
			{
				sb.append(tabs[i] + "#");
			}
		}
		return sb.toString();
	}
	/**
	 * Maps each stored name to a NewsColumnObj with fixed numeric arguments, keeping input order
	 * and one output entry per input name. A name matching no branch leaves newsColumn null, and
	 * that null is still added.
	 */
	private List<NewsColumnObj> parseColumns(String[] columns)
	{
		List<NewsColumnObj> newsColumns = new ArrayList<NewsColumnObj>();
		for (int i = 0; i < columns.length; i++)
		{
			NewsColumnObj newsColumn = null;
			// The checks are separate ifs rather than else-ifs, but the names are distinct, so
			// each input matches at most one branch.
			if ("热点".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(0,1,1, columns[i]);//热点
			}
			if ("独家".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(0,1,2, columns[i]);//独家
			}
			if ("访谈".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(0,0,3, columns[i]);//访谈

			}
			if ("专题".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(0,0,2, columns[i]);//专题

			}
			if ("期市动态".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(0,1,3, columns[i]);//期市动态

			}
			if ("套利保值".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(0,1,115, columns[i]);//套利保值

			}
			if ("玉米".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(1,1,0, columns[i]);//玉米

			}
			if ("大豆".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(2,1,0, columns[i]);//大豆

			}
			if ("白糖".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(5,1,0, columns[i]);//白糖

			}
			if ("豆粕".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(15,1,0, columns[i]);//豆粕

			}
			if ("棉花".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(4,1,0, columns[i]);//棉花

			}
			if ("小麦".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(3,1,0, columns[i]);//小麦

			}
			if ("稻米".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(14,1,0, columns[i]);//稻米

			}
			if ("豆油".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(7,1,0, columns[i]);//豆油

			}
			if ("菜籽油".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(8,1,0, columns[i]);//菜籽油

			}
			if ("棕榈油".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(11,1,0, columns[i]);//棕榈油

			}
			if ("天胶".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(13,1,0, columns[i]);//天胶

			}
			if ("股指".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(12,1,0, columns[i]);//股指

			}
			if ("肉禽".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(20,1,0, columns[i]);//肉禽

			}
			if ("饲料".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(23,1,0, columns[i]);//饲料

			}
			if ("生猪".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(21,1,0, columns[i]);//生猪

			}if ("分析师大赛".equals(columns[i]))
			{
				newsColumn = new NewsColumnObj(0,1,140, columns[i]);//分析师大赛

			}
			// Adding unconditionally keeps index positions aligned with the stored name order,
			// which onPageSelected and indexOf depend on.
			newsColumns.add(newsColumn);

		}
		return newsColumns;
	}
}
