/*
 * Shows a paged list of profit records with each order's amount, profit and id, plus average and
 * total profit labels, for the range in the "dateString1" and "dateString2" intent extras.
 * Pull-to-refresh resets currentpage and load-more advances it, both through loadProfitPage. Its
 * inline callback merges each page into list2 and redraws ProfitTjAdapter. initView also sends a
 * second statistics request whose callbacks do nothing.
 */
package com.obberex.seller;

import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.ProfitResult;
import com.obberex.seller.bean.Profitdetail2;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import callback.ResponseCallback;
import util2.AppSettings;
import util2.AppUtils;
import util2.PrefsUtils;

/**
 * 盈利统计明细
 */
@ContentView(R.layout.profit_tj)
public class ProfitTjActivity extends BaseActivity {

	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private TextView text_more;
	@ViewInject
	private TextView tv_title;
	private TextView av_profit;
	private TextView total_profit;
	private FragmentActivity act;
	private XListView listview;
	private ProfitTjAdapter mAdapter;
	private Handler mHandler = new Handler();
	/**
	 * Rows drawn by the adapter; the page 1 reply replaces it and later pages are appended.
	 */
	private List<Profitdetail2> list2 = new ArrayList<Profitdetail2>();
	private String sj;
	private String dateString1;
	private String dateString2;
	private RelativeLayout rr;

	/**
	 * currentpage is the last page merged (0 before any) and totalpage the page count from the
	 * latest reply.
	 */
	private int currentpage = 0;
	private int totalpage = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		act = this;
		text_more.setVisibility(View.VISIBLE);
		if (Build.VERSION.SDK_INT >= 19) {
			ViewTreeObserver vto = rr.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int height = AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, height, 0, 0);
				}
			});
		}
		tv_title.setText(R.string.lrtj);
		// getStringExtra returns null for a missing extra, and that null is then sent as the
		// range.
		dateString1 = getIntent().getStringExtra("dateString1");
		dateString2 = getIntent().getStringExtra("dateString2");

		// The detail list loads before the adapter exists. Its response notifies the adapter only
		// once mAdapter is non-null.
		loadProfitPage();
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				currentpage = 0;
				loadProfitPage();
			}

			@Override
			public void onLoadMore() {
				// Example: with totalpage 2 and currentpage 1, page 2 is requested; otherwise the
				// indicator is only stopped, after 500 ms.
				if (totalpage > currentpage) {
					loadProfitPage();
				} else {
					// 没有更多页时结束加载
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listview.stopLoadMore();
						}
					}, 500);
				}
			}
		});
		mAdapter = new ProfitTjAdapter();
		listview.setAdapter(mAdapter);
		loadNewProfitStatistics();
	}

	private void loadNewProfitStatistics() {
		// Sends fixed page, size and date arguments; both callbacks are empty, so the reply
		// changes nothing on screen.
		SellerApi.getNewUserProfitStatistics(AppSettings.getAccount(act),
				AppSettings.getAppKey(act), 1, 10, "2016-2-16", "2016-5-16",
				new ResponseCallback() {

					@Override
					public void onSuccess(String content) {
					}

					@Override
					public void onFailure(HttpRequest arg0, Exception arg1) {
					}
				});
	}

	/*------------加载列表---------------*/
	private void loadProfitPage() {
		// Requests one-based page currentpage + 1, ten records per page, for the range taken from
		// the intent.
		SellerApi.getUserProfitStatistics(PrefsUtils.getAccount(act),
				PrefsUtils.getAppKey(act), String.valueOf(currentpage + 1), 10,
				dateString1, dateString2, new ResponseCallback() {

					@Override
					public void onSuccess(String content) {
						// Both indicators stop before parsing, so they end even when the reply
						// cannot be read.
						listview.stopRefresh();
						listview.stopLoadMore();
						try {
							Gson gson = new Gson();
							ProfitResult result = gson.fromJson(content,
									ProfitResult.class);
							if (result.success == 0) {

								if (result.data != null
										&& result.data.size() > 0) {
									// Page 1 replaces list2 and page currentpage + 1 is appended.
									// Any other page number is not merged, but its average, total
									// and page count below are still used.
									if (result.data.get(0).page == 1) {
										currentpage = result.data.get(0).page;
										list2 = result.data.get(0).list;
									} else if (result.data.get(0).page == currentpage + 1) {
										for (Profitdetail2 profitdetail : result.data
												.get(0).list) {
											list2.add(profitdetail);
										}
										currentpage = result.data.get(0).page;
									}
									// The labels show the average and total from whichever page
									// replied last.
									av_profit.setText(result.data.get(0).avg_profit);
									total_profit.setText(result.data.get(0).sum_profit);

									totalpage = result.data.get(0).pagecount;
									if (null == list2) {
										list2 = new ArrayList<Profitdetail2>();
									}

									if (null != mAdapter) {
										mAdapter.notifyDataSetChanged();
									}
								}

							}

							// Runs even when success is not 0, using the totalpage kept from
							// earlier. Example: after page 3 of 3, load-more is turned off.
							if (totalpage <= currentpage) {
								listview.setPullLoadEnable(false);
							} else {
								listview.setPullLoadEnable(true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpRequest request, Exception error) {
						listview.stopRefresh();
						listview.stopLoadMore();

					}
				});
	}

	/**
	 * 记账订单列表详情
	 */
	class ProfitTjAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProfitTjViewHolder holder;
			if (convertView == null) {
				holder = new ProfitTjViewHolder();
				convertView = LayoutInflater.from(act).inflate(
						R.layout.item_profittj, null);
				holder.profitView = (TextView) convertView
						.findViewById(R.id.profit);
				holder.sellNumView = (TextView) convertView
						.findViewById(R.id.sell_num);
				holder.orderIdView = (TextView) convertView
						.findViewById(R.id.order_id);
				convertView.setTag(holder);
			} else {
				holder = (ProfitTjViewHolder) convertView.getTag();
			}

			// Values are shown as the raw strings from the reply, with no formatting or coloring.
			holder.sellNumView.setText(list2.get(position).amount);
			holder.profitView.setText(list2.get(position).profit);
			holder.orderIdView.setText(list2.get(position).orderid);

			return convertView;
		}

		class ProfitTjViewHolder {
			TextView profitView;
			TextView sellNumView;
			TextView orderIdView;
		}
	};
}
