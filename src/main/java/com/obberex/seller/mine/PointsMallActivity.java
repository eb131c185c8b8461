/*
 * Lists points-mall items in pages of LIMIT rows under a header that shows the user's points and
 * links to the lottery and points record. Pull-to-refresh resets to page 1, clears the adapter and
 * refetches; load-more raises mPage and fetches it until mPage passes mPageCount, which each
 * successful response updates. Both actions wait 800 ms on a Handler before running, and
 * loadMallPage's callback fills the adapter and header.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.PointsMallEntity;
import com.obberex.seller.home.LotteryActivity;
import com.obberex.seller.mine.sign.MyRefreshLayout;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import app.adapter.PointsMallAdapter;

import util2.AppSettings;

import inject.ViewInject;
import inject.ContentView;

import callback.ResponseCallback;

/**
 * 积分商城
 * 
 *
 */
@ContentView(R.layout.activity_points_mall)
public class PointsMallActivity extends BaseActivity {
	/**
	 * Passed to the server as the page size, so each request asks for six rows.
	 */
	private static final int LIMIT = 6;//每页加载的数据量
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private ImageView iv_more;
	private TextView tv_title;
	@ViewInject
	private RelativeLayout rl_points_detail;
	private TextView tv_my_points;
	private TextView tv_points_record;
	private TextView tv_points_rule;
	private ImageView iv_points_top;
	private RelativeLayout rl_outer;
	private PointsMallAdapter mAdapter = null;
	private ListView listview = null;
	private MyRefreshLayout myRefreshLayout = null;
	/**
	 * mPage is 1-based; mPageCount stays 0 until the first successful response, so a load-more
	 * before then shows no more data.
	 */
	private int mPage = 1;
	private int mPageCount = 0;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_points_top://进入幸运抽奖
			startActivity(new Intent(PointsMallActivity.this, LotteryActivity.class));
			break;
		case R.id.rl_points_detail:// 积分记录
			startActivity(new Intent(PointsMallActivity.this, PointsRecordActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		super.applyStatusBarPadding(this, rl_outer);
		
		tv_title.setText("积分购");
		iv_more.setVisibility(View.GONE);
		
		mAdapter = new PointsMallAdapter(context);
		initListHeader();
		
		myRefreshLayout.setColorSchemeResources(R.color.app_main_color);
		myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// Resetting the load state lets load-more work again after showNoMoreData
						// was shown.
						mPage = 1;
						mAdapter.clearItems();
						loadMallPage();
						myRefreshLayout.resetLoadState();
						myRefreshLayout.setRefreshing(false);
					}
				}, 800);
			}
		});
		myRefreshLayout.setOnLoadListener(new MyRefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						myRefreshLayout.setLoading(false);
						// With pagecount 3, a load while on page 3 raises mPage to 4, which
						// exceeds 3, so no request is made and no more data is shown.
						mPage++;
						if (mPage > mPageCount) {
							myRefreshLayout.showNoMoreData();
						} else {
							loadMallPage();
						}
					}
				}, 800);
			}
		});
		
		// First fetch of page 1 once the header and adapter are attached.
		loadMallPage();
		
	}
	
	/**
	 * The header is added before setAdapter, which older ListView versions require; its clickable
	 * views route to this activity's onClick.
	 */
	private void initListHeader() {
		View headerView = LayoutInflater.from(context).inflate(R.layout.item_header_points_mall, null);
		iv_points_top = (ImageView) headerView.findViewById(R.id.iv_points_top);
		iv_points_top.setOnClickListener(this);
		tv_my_points = (TextView) headerView.findViewById(R.id.tv_my_points);
		rl_points_detail = (RelativeLayout) headerView.findViewById(R.id.rl_points_detail);
		rl_points_detail.setOnClickListener(this);
		
		listview.addHeaderView(headerView);
		listview.setAdapter(mAdapter);
	}
	
	private void loadMallPage() {
		// Requests page mPage with LIMIT rows using the stored account and appkey.
		SellerApi.getMallPage(AppSettings.getAccount(context), AppSettings.getAppKey(context), mPage, LIMIT, new ResponseCallback() {
			@Override
			public void onFailure(HttpRequest request, Exception e) {
				// Failure is logged. A load that raised mPage steps it back so the page is fetched again.
				e.printStackTrace();
				if (mPage > 1) {
					mPage--;
				}
			}
			
			@Override
			public void onSuccess(String response) {
				Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> PointsMallActivity response = " + response);
				PointsMallEntity pointsMallEntity = new Gson().fromJson(response, PointsMallEntity.class);
				// Only success 0 updates mPageCount and the adapter; any other code leaves the
				// list as it was.
				if (pointsMallEntity.success == 0) {
					// Reads the user's points from the first result row when there is one, so a
					// successful response must hold at least one data entry.
					if (!pointsMallEntity.data[0].result.isEmpty()) {
						tv_my_points.setText("我的积分：" + pointsMallEntity.data[0].result.get(0).user_point);
					}
					
					mPageCount = Integer.valueOf(pointsMallEntity.data[0].pagecount);
					mAdapter.setResults(pointsMallEntity.data[0].result);
				}
			}
		});
	}
}
