/*
 * Shows the news of one column as a list, with a pager of headline images above it. On creation it
 * restores both lists from preferences, then requests the headlines and the current list page.
 * onResponse fills the lists and writes page-one results back to the cache only when their first
 * item is newer than the cached entry. Clicked news ids are kept in preferences so the adapter can
 * mark those items. The failed state appears only when a request fails and neither cache exists.
 */
package app.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageFetcher;

import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsColumnObj;
import com.obberex.seller.bean.NewsListItemObj;
import com.obberex.seller.news.detail.NewsDetailActivity;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import app.adapter.NewsListAdapter;
import util2.AppUtils;
import api.SellerApi;
import base.BaseFragment2;
import task.RequestTask;

import util2.ImageUtil;
import util2.PrefsUtils;
import util2.ToastUtils;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻列表页面
 */
public class NewsListFragment extends BaseFragment2 implements View.OnClickListener, XListView.XListViewListener, RequestTask.ApiListener {

	/**
	 * 栏目filter。
	 */
	public static final String COLUMN = "COLUMN";
	/**
	 * Request codes route onResponse to either the list branch or the headline branch.
	 */
	private static final int REQUESTCODE_GETNEWSLIST = 100;
	private static final int REQUESTCODE_GETTOPNEWSLIST = 200;
	private XListView listview;
	private EmptyLayout error_layout;
	private NewsListAdapter adapter;
	private ViewPager vp_header;
	TextView tvTitle;
	private TopPagerAdapter topAdapter;
	private List<NewsListItemObj> top = new ArrayList<NewsListItemObj>();
	private List<NewsListItemObj> list = new ArrayList<NewsListItemObj>();

	/**
	 * Used when the fragment is created without arguments.
	 */
	private NewsColumnObj column=new NewsColumnObj(0, 1, 1, "热点");

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.fragment_news_list);
		if(getArguments()!=null){
			column = (NewsColumnObj) getArguments().getSerializable(COLUMN);
		}
		// Views must exist before loadCache runs, because it fills the adapters created in
		// initViews.
		initViews();
		loadCache();
		loadNews(true);
		loadNews(false);
	}

	private void initViews() {
		listview = (XListView) findView(R.id.listview);
		error_layout = (EmptyLayout) findView(R.id.error_layout);
		error_layout.setErrorType(EmptyLayout.STATE_LOADING);
		error_layout.setOnClickListener(this);
		View header = View.inflate(getActivity(), R.layout.layout_news_list_header, null);
		vp_header = (ViewPager) header.findViewById(R.id.vp_header);
		tvTitle = (TextView) header.findViewById(R.id.tv_title);
		topAdapter = new TopPagerAdapter();
		vp_header.setAdapter(topAdapter);
		vp_header.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the title under the pager in step with the selected headline page.
				tvTitle.setText(AppUtils.stripHtml(top.get(position).getTitle()));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Ids are read before the adapter is built, and the adapter receives the same list, so
		// clicked items are marked from the first draw.
		loadClickedIds();
		adapter = new NewsListAdapter(getActivity(), list,clickedNewsIds);
		listview.addHeaderView(header);
		listview.setPullRefreshEnable(true);
		// Load more starts off; onResponse turns it on once a reply reports num of 10 or more.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are skipped, and position p maps to list index p-2, so
				// position 2 opens the first item.
				if (position > 1) {
					// Appends the id to the comma-separated NEWS_ID preference, so a stored "a,b"
					// becomes "a,b,c" after clicking c; the same id can be appended more than
					// once.
					if(TextUtils.isEmpty(PrefsUtils.getString2(getActivity(),"NEWS_ID",""))){
						PrefsUtils.putString2(getActivity(),"NEWS_ID",list.get(position-2).getId());
					} else {
						PrefsUtils.putString2(getActivity(),"NEWS_ID",PrefsUtils.getString2(getActivity(),"NEWS_ID","")+","+list.get(position-2).getId());
					}
					// Also added to the list the adapter shares, so the item is marked without
					// reloading.
					clickedNewsIds.add(list.get(position-2).getId());
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("EXTRA_TABLE_ID", column.getTable_id());
					intent.putExtra("EXTRA_NEWITEM", (Serializable) list.get(position - 2));
					startActivity(intent);
				}
			}
		});

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.error_layout:
			// Retrying from the error view repeats both initial requests.
			error_layout.setErrorType(EmptyLayout.STATE_LOADING);
			loadNews(true);
			loadNews(false);
			break;
		}
	}

	private void loadClickedIds() {
		String newsIds=PrefsUtils.getString2(getActivity(),"NEWS_ID","");
		if(!TextUtils.isEmpty(newsIds)){
			// Splits the stored string back into ids; an empty preference adds none.
			String[] ids=newsIds.split(",");
			for (String id:ids){
				clickedNewsIds.add(id);
			}
		}
	}

	private void loadNews(boolean isTop) {
		if (isTop) {
			SellerApi.getNewsList(column.getType(), column.getTable_id(), 1, 3, column.getNewsclass_id(), 2, 3,
					new RequestTask(getActivity(), false, REQUESTCODE_GETTOPNEWSLIST, this));
		} else {
			// The list request uses currentPage and shares this fragment as listener with the
			// headline request, which differs only in its arguments and request code.
			SellerApi.getNewsList(column.getType(), column.getTable_id(), currentPage, 10,
					column.getNewsclass_id(), 1, 0, new RequestTask(getActivity(), false,
							REQUESTCODE_GETNEWSLIST, this));
		}
	}

	/**
	 * Shared with the adapter; loadClickedIds and item clicks add to it.
	 */
	private List<String> clickedNewsIds=new ArrayList<>();

	/**
	 * Cache entries are "<json>#<addtime>" per column id, and only the part before the last '#'
	 * is parsed. Any exception skips the rest of the cache.
	 */
	private void loadCache() {
		try {
			String topCache = PrefsUtils.getString2(getContext(), "pref_key_news_top_cache"+column.getId(), "");
			if (!TextUtils.isEmpty(topCache)) {
				topCache=topCache.replaceAll("#[^#]*$", "");
				Gson gson = new Gson();
				List<NewsListItemObj> topListCache = gson.fromJson(topCache, new TypeToken<List<NewsListItemObj>>() {
				}.getType());
				// Cached items are appended to the lists, which are still empty at creation, and
				// any cache hit hides the loading view.
				top.addAll(topListCache);
				topAdapter.notifyDataSetChanged();
				error_layout.hide();
			}

			String listCache = PrefsUtils.getString2(getContext(), "pref_key_news_list_cache"+column.getId(), "");
			if (!TextUtils.isEmpty(listCache)) {
				listCache=listCache.replaceAll("#[^#]*$", "");
				Gson gson = new Gson();
				List<NewsListItemObj> listListCache = gson.fromJson(listCache, new TypeToken<List<NewsListItemObj>>() {
				}.getType());
				list.addAll(listListCache);
				adapter.notifyDataSetChanged();
				error_layout.hide();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当前页码列表
	 */
	int currentPage = 1;

	@Override
	public void onRefresh() {
		// Refresh restarts at page 1, so onResponse clears the list before adding.
		currentPage = 1;
		loadNews(false);
	}

	@Override
	public void onLoadMore() {
		// Asks for the next page without keeping the increment: from 3 it requests page 4 and goes
		// back to 3, and onResponse then sets the page the server reports.
		currentPage++;
		loadNews(false);
		currentPage--;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onResponse(String response, int requestCode) {
		// Both indicators stop on every response.
		listview.stopRefresh();
		listview.stopLoadMore();
		try {
			JSONObject json = new JSONObject(response);
			// A success value of 0 is treated as success; any other value takes the failure
			// branch.
			if (json.getInt("success") == 0) {
				error_layout.hide();
				switch (requestCode) {
				case REQUESTCODE_GETNEWSLIST: {
					JSONObject json1 = json.getJSONArray("data").getJSONObject(0);
					int current_page = json1.getInt("page");
					// The page number reported by the server replaces the local counter.
					currentPage = current_page;
					int totalNum=json1.getInt("num");
					// A num below 10 disables load more.
					if (totalNum<10){
						listview.setPullLoadEnable(false);
					}else{
						listview.setPullLoadEnable(true);
					}
					List<NewsListItemObj> list2 = new Gson().fromJson(json1.getString("News"),
							new TypeToken<List<NewsListItemObj>>() {
							}.getType());
					// A null parse result ends handling without touching the list.
					if (list2 == null)
						break;
					// Page one replaces the list, and later pages are appended below.
					if (current_page == 1) {
						list.clear();
						try {
							if (!list2.isEmpty()) {
								if (!TextUtils.isEmpty(PrefsUtils.getString2(getContext(), "pref_key_news_list_cache"+column.getId(), ""))) {
									// Keeps only the time after the last "#" of the cached entry.
									// Both times are parsed as yyyy-MM-dd HH:mm, and the cache is
									// rewritten only when the response's first item is strictly
									// newer. A ParseException skips the cache update, but the list
									// still updates.
									String addTime = PrefsUtils.getString2(getContext(), "pref_key_news_list_cache"+column.getId(), "").replaceAll("(?s)^.*#", "");

									DateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									Date localDate;
									Date resDate;
									localDate = originFormat.parse(addTime);
									resDate = originFormat.parse(list2.get(0).getAddtime());
									Long local = localDate.getTime();
									Long res = resDate.getTime();
									if (local < res) {
										PrefsUtils.putString2(getContext(), "pref_key_news_list_cache"+column.getId(), json1
												.getString("News")
												+ "#" + list2.get(0).getAddtime());
									}
								} else {
									// With no cache yet, stores the JSON plus "#" plus the first
									// item's addtime, the format loadCache reads.
									PrefsUtils.putString2(getContext(), "pref_key_news_list_cache"+column.getId(), json1.getString("News")
											+ "#" + list2.get(0).getAddtime());
								}
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}

					list.addAll(list2);
					adapter.notifyDataSetChanged();
					break;
				}
				case REQUESTCODE_GETTOPNEWSLIST: {
					JSONObject json1 = json.getJSONArray("data").getJSONObject(0);
					List<NewsListItemObj> list2 = new Gson().fromJson(json1.getString("News"),
							new TypeToken<List<NewsListItemObj>>() {
							}.getType());
					if (list2 == null)
						break;
					try {
						if (!list2.isEmpty()) {
							// The headline cache follows the same newer-only rule as the list
							// cache.
							if (!TextUtils.isEmpty(PrefsUtils.getString2(getContext(), "pref_key_news_top_cache"+column.getId(), ""))) {
								String addTime = PrefsUtils.getString2(getContext(), "pref_key_news_top_cache"+column.getId(), "").replaceAll("(?s)^.*#", "");

								DateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
								Date localDate;
								Date resDate;
								localDate = originFormat.parse(addTime);
								resDate = originFormat.parse(list2.get(0).getAddtime());
								Long local = localDate.getTime();
								Long res = resDate.getTime();
								if (local < res) {
									PrefsUtils.putString2(getContext(), "pref_key_news_top_cache"+column.getId(), json1.getString("News")
											+ "#" + list2.get(0).getAddtime());
								}
							} else {
								PrefsUtils.putString2(getContext(), "pref_key_news_top_cache"+column.getId(), json1.getString("News")
										+ "#" + list2.get(0).getAddtime());
							}
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// 替换缓存中的头条，避免重复
					top.clear();
					top.addAll(list2);
					topAdapter.notifyDataSetChanged();
					break;
				}
				default:
					break;
				}
			} else {
				// On failure the failed view shows only if neither cache exists, so cached content
				// stays visible; the server message is always toasted.
				if (TextUtils.isEmpty(PrefsUtils.getString2(getContext(), "pref_key_news_list_cache"+column.getId(), ""))
						&& TextUtils.isEmpty(PrefsUtils.getString2(getContext(), "pref_key_news_top_cache"+column.getId(), ""))) {
					error_layout.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
				}
				ToastUtils.showToast(getActivity(), json.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(HttpRequest request, Exception ex) {
		listview.stopRefresh();
		listview.stopLoadMore();
		if (TextUtils.isEmpty(PrefsUtils.getString2(getContext(), "pref_key_news_list_cache"+column.getId(), ""))
				&& TextUtils.isEmpty(PrefsUtils.getString2(getContext(), "pref_key_news_top_cache"+column.getId(), ""))) {
			// Switches to the failed state after 500ms, and only when neither cache exists.
			error_layout.postDelayed(new Runnable() {
				public void run() {
					error_layout.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
				}
			}, 500);
		}
	}

	class TopPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return top.isEmpty() ? 0 : top.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so a
			// replaced headline list is redrawn.
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// The first page sets the title itself, because onPageSelected is not called for the
			// page shown initially.
			if (position == 0) {
				tvTitle.setText(AppUtils.stripHtml(top.get(position).getTitle()));
			}
			ImageView imageView = new ImageView(getActivity());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The image URL is rewritten from https to http before loading.
			ImageFetcher.getInstance().display(
					top.get(position).getBig_pic().replace("https://", "http://"),
					imageView, ImageUtil.createDefaultDisplayOptions());
			container.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
					intent.putExtra("EXTRA_TABLE_ID", column.getTable_id());
					// The final position lets each image open its own headline.
					intent.putExtra("EXTRA_NEWITEM", (Serializable) top.get(position));
					startActivity(intent);
				}
			});
			return imageView;
		}

	}

	@Override
	public void onScrollStateChanged(int scrollState) {
		// Any scroll state change stops both indicators.
		listview.stopRefresh();
		listview.stopLoadMore();
	}
}
