/*
 * Shows the user's points total and a paged list of point records, fetched LIMIT at a time. mPage
 * is the page to request, and mPageCount is the page total from the last non-empty response.
 * Pull-to-refresh resets to page 1 and turns load-more back on. Load-more advances mPage, then
 * either fetches or turns itself off once mPage is past mPageCount. The adapter is cleared only
 * when page 1 is loaded, so later pages append.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.PointsRecordEntity;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import app.adapter.PointsRecordAdapter;

import util2.AppSettings;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

/**
 * 我的积分记录
 */
@ContentView(R.layout.activity_points_record)
public class PointsRecordActivity extends BaseActivity {
	private static final int LIMIT = 18;

	private TextView tv_my_points;
	private XListView listview;

	private PointsRecordAdapter mAdapter = null;

	private int mPage = 1;
	/**
	 * Stays 0 until the first non-empty response. A load-more before then therefore makes mPage 2,
	 * which exceeds 0, and turns load-more off.
	 */
	private int mPageCount = 0;

	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private TextView tv_points_rule;
	
	private RelativeLayout rl_outer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_points_rule:
			startActivity(new Intent(this, PointsRuleActivity.class));
			break;
		}
	}

	@Override
	public void initView() {
		applyStatusBarPadding(this, rl_outer);

		mAdapter = new PointsRecordAdapter(this);
		listview.setAdapter(mAdapter);

		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);

		listview.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				mPage = 1;
				listview.setPullLoadEnable(true);
				loadPointRecords();
			}

			@Override
			public void onLoadMore() {
				mPage += 1;
				// Example: with mPageCount 3 and mPage 3, the next pull makes mPage 4. That is
				// over the total, so load-more turns off without a request. mPage stays 4 until a
				// refresh resets it.
				if (mPage > mPageCount) {
					listview.setPullLoadEnable(false);
				} else {
					loadPointRecords();
				}
			}
		});

		loadPointRecords();

	}

	public void loadPointRecords() {

		SellerApi.getUserPointList(AppSettings.getAccount(context),
				AppSettings.getAppKey(context), mPage, LIMIT,
				new ResponseCallback() {

					@Override
					public void onSuccess(String data) {

						PointsRecordEntity entity = new Gson().fromJson(data,
								PointsRecordEntity.class);
						// An empty data array only stops the spinners. The list, the total and
						// mPageCount stay unchanged.
						if (entity.data.length == 0) {
							listview.stopRefresh();
							listview.stopLoadMore();
						} else {
							tv_my_points.setText(entity.data[0].total_point);
							mPageCount = entity.data[0].pagecount;
							if (mPage == 1) {
								mAdapter.clearRecords();
							}
							mAdapter.addRecords(entity.data[0].PointRecord);
							listview.stopRefresh();
							listview.stopLoadMore();
						}

					}

					@Override
					public void onFailure(HttpRequest callback, Exception exception) {
						exception.printStackTrace();

						// After a failed load-more, mPage steps back so the same page is requested
						// next time. Page 1 is never decremented.
						if (mPage > 1) {
							mPage -= 1;
						}
						listview.stopRefresh();
						listview.stopLoadMore();
					}
				});

	}

}
