/*
 * Shows a paged, pull-to-refresh list of financial products under one fixed banner, and opens
 * ProjectDetailActivity for a tapped product. initView builds the header and the adapter, then
 * requests page 1. onRefresh and onLoadMore set currentPageNo and call loadFinancialPage. Its
 * callback adds rows to the shared data list, which it clears first when the server reports page
 * 1, and it turns load-more on or off by comparing page with pagecount.
 */
package com.obberex.seller.home.financial;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.FinancialCenterObj;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.SellerApi;

import app.adapter.FinancialCenterAdapter;

import http.HttpRequest;

import callback.ResponseCallback;

import inject.ContentView;
import inject.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(value = R.layout.activity_financial_center)
public class FinancialCenterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.XListViewListener {

	/**
	 * Intent key under which a tapped FinancialCenterObj is passed to the detail screen;
	 * ProductDetailActivity reads the same key.
	 */
	public static final String EXTRA_FINANCIAL_PRODUCT = "EXTRA_FINANCIAL_PRODUCT";

	private TextView tv_title_bar_title;
	@ViewInject
	private TextView tv_title_bar_back;
	@ViewInject
	private TextView tv_title_bar_right;
	private ViewPager vp_header;
	private XListView listview;
	private EmptyLayout loading_layout;
	private List<FinancialCenterObj> data = new ArrayList<FinancialCenterObj>();
	private FinancialCenterAdapter<FinancialCenterObj> adapter;
	private BannerPagerAdapter topAdapter;

	/**
	 * 1-based page number to request next. onLoadMore raises it before the request and onError
	 * lowers it back.
	 */
	private int currentPageNo = 1;

	@Override
	public void initView() {
		loading_layout.setErrorType(EmptyLayout.STATE_LOADING);
		tv_title_bar_title.setText("理财中心");

		View header = View.inflate(this, R.layout.layout_news_list_header, null);
		vp_header = (ViewPager) header.findViewById(R.id.vp_header);
		// tvTitle is pointed at the header's title view and hidden, so the header shows only the
		// banner.
		tvTitle = (TextView) header.findViewById(R.id.tv_title);
		tvTitle.setVisibility(View.GONE);
		topAdapter = new BannerPagerAdapter();
		vp_header.setAdapter(topAdapter);

		listview.addHeaderView(header);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		adapter = new FinancialCenterAdapter<FinancialCenterObj>(this, data);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		loadFinancialPage();
	}

	/**
	 * 联网加载项目数据
	 */
	private void loadFinancialPage() {
		// Requests 10 products per page.
		SellerApi.getFinancialPage(currentPageNo, 10, new ResponseCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					// The loading indicators are stopped before parsing, so they end even when the
					// body turns out to be malformed.
					loading_layout.hide();
					listview.stopRefresh();
					listview.stopLoadMore();
					JSONObject obj = new JSONObject(content);
					// Expected body: success 0, and data[0] holding page, pagecount and result,
					// where result is a JSON string of the product list.
					if (obj.has("success")) {
						int code = obj.getInt("success");
						if (code == 0) {
							JSONObject pageObj = obj.getJSONArray("data")
									.getJSONObject(0);
							List<FinancialCenterObj> news = ((List<FinancialCenterObj>) new Gson()
									.fromJson(pageObj.getString("result"),
											new TypeToken<List<FinancialCenterObj>>() {
											}.getType()));
							if (news != null) {
								int page = pageObj.getInt("page");
								int pageCount = pageObj.getInt("pagecount");
								// Clearing follows the page the server reports, so a refresh
								// replaces the rows and later pages append to them.
								if (page == 1) {
									data.clear();
								}
								// Load-more stays on only while more pages remain; e.g. page 3 of
								// 3 turns it off.
								if (page < pageCount) {
									listview.setPullLoadEnable(true);
								} else {
									listview.setPullLoadEnable(false);
								}

								data.addAll(news);
								adapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(HttpRequest e, Exception ex) {
				// Undoing the increment from onLoadMore makes the next pull retry the same page.
				// Page 1 is never lowered.
				if (currentPageNo > 1) {
					currentPageNo--;
				}
				loading_layout.hide();
				listview.stopRefresh();
				listview.stopLoadMore();
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_title_bar_back:
			finish();
			break;
		case R.id.tv_title_bar_right:
			// 我的集购宝
			startActivity(new Intent(this, MyInvestmentActivity.class));
			break;
		}
	}

	@Override
	public void onRefresh() {
		currentPageNo = 1;
		loadFinancialPage();
	}

	@Override
	public void onLoadMore() {
		currentPageNo++;
		loadFinancialPage();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击列表头部或底部时不跳转
		int index = position - 2;
		// Position 2 is the first data row; e.g. position 5 opens data.get(3). Lower positions and
		// any past the data, such as a footer, are ignored.
		if (index < 0 || index >= data.size()) {
			return;
		}
		Intent intent = new Intent(this, ProjectDetailActivity.class);
		intent.putExtra(EXTRA_FINANCIAL_PRODUCT, data.get(index));
		startActivity(intent);
	}

	/**
	 * Adapter for a one-page header carousel that always shows the same banner image.
	 */
	class BannerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ViewPager pager = ((ViewPager) container);
			pager.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each created page is added to the pager and returned as its own key, which
			// isViewFromObject and destroyItem rely on.
			ImageView img = new ImageView(FinancialCenterActivity.this);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setImageResource(R.drawable.financial_center_banner);
			ViewPager pager = ((ViewPager) container);
			pager.addView(img);
			return img;
		}
	}

}
