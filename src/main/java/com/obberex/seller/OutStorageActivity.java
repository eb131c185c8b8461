/*
 * Shows the current user's outbound-stock records: a summary figure at the top and a paged list
 * below it that can be pulled to refresh and filtered by a date range. initView fires two requests
 * through SellerApi, and both results come back to onApiResult, which tells them apart by request
 * code. The list request fills list2, which SalesAdapter reads directly. currentpage, totalpage
 * and the two date strings are shared by the date dialog, the pull listeners and the result
 * handler, and they decide which page is asked for next. Both results write into the same num
 * view, so whichever arrives last is what stays on screen.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.Sales;
import com.obberex.seller.bean.SalesResult;
import com.obberex.seller.bean.Salesdetail2;
import com.obberex.seller.bean.SalesdetailResult;
import com.obberex.seller.view.DatePickerDialog;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import task.RequestTask;
import util2.AppUtils;
import util2.PrefsUtils;

/**
 * 出库流水
 */
@ContentView(R.layout.out_storage)
public class OutStorageActivity extends BaseActivity implements RequestTask.ApiListener {

	/**
	 * Set to this activity at the start of initView; the requests, prefs lookups and row inflation
	 * all use it as their context.
	 */
	private FragmentActivity act;

	// 销售统计
	private static final int REQUESTCODE_GETUSERSALESSTATISTICS = 1000;

	// 销售统计列表
	private static final int REQUESTCODE_GETUSERSALESSTATISTICLISTS = 2000;

	private boolean flag = false;
	private Handler mHandler = new Handler();

	// 销售列表
	private List<Sales> list = new ArrayList<Sales>();

	// 销售列表
	private List<Salesdetail2> list2 = new ArrayList<Salesdetail2>();

	/**
	 * currentpage is the page number the server last reported, with 0 meaning nothing is loaded
	 * yet; the next request always asks for currentpage + 1. totalpage is the server's page count.
	 */
	private int currentpage = 0;
	private int totalpage = 0;

	/**
	 * Start and end of the date filter, null until a range is picked; loadSalesPage passes them
	 * unchanged.
	 */
	private String dateString1;
	private String dateString2;

	@ViewInject
	private ImageView iv_back;

	@ViewInject
	private TextView text_more;

	@ViewInject
	private TextView tv_title;

	@ViewInject
	private TextView num;

	@ViewInject
	private TextView money;

	private RelativeLayout rr;

	private XListView listview;

	private SalesAdapter mAdapter;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_more:
			// 按日期查询
			final Calendar calendar = Calendar.getInstance();
			// The callback gets both ends of the range, builds the filter strings and reloads from
			// the first page.
			final DatePickerDialog dialog = new DatePickerDialog(this,
					3,
					new DatePickerDialog.DateSetListener() {
						@Override
						public void onDateSet(DatePicker startDatePicker,
								int startYear, int startMonthOfYear,
								int startDayOfMonth, DatePicker endDatePicker,
								int endYear, int endMonthOfYear,
								int endDayOfMonth) {
							// Calendar months start at 0, so 1 is added, and there is no zero
							// padding: the 7th of March becomes year-3-7.
							dateString1 = String.format("%d-%d-%d", startYear,
									startMonthOfYear + 1, startDayOfMonth);
							dateString2 = String.format("%d-%d-%d", endYear,
									endMonthOfYear + 1, endDayOfMonth);
							// Resetting to 0 makes the next request ask for page 1, so the result
							// replaces the list instead of appending to it.
							currentpage = 0;
							loadSalesPage();
						}
					}, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), true);

			dialog.show();

			break;

		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void initView() {
		act = this;
		text_more.setVisibility(View.VISIBLE);
		text_more.setText(getResources().getText(R.string.date));

		// On API 19 and above, each layout pass pads rr's top by the status bar height so the
		// header sits below the status bar.
		if (Build.VERSION.SDK_INT >= 19) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {

							int x = AppUtils.getStatusBarHeight(act);
							rr.setPadding(0, x, 0, 0);

						}
					});

		}

		tv_title.setText(R.string.ckl);

		// 流水统计
		loadSalesSummary();
		// 流水列表
		loadSalesPage();

		// Loading more stays off until a list response reports pages beyond the current one.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				currentpage = 0;
				loadSalesPage();
			}

			@Override
			public void onLoadMore() {
				// When no further page exists, the footer spinner is stopped after 500 ms instead
				// of sending a request.
				if (totalpage > currentpage) {
					loadSalesPage();
				} else {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listview.stopLoadMore();
						}
					}, 500);
				}
			}
		});

		mAdapter = new SalesAdapter();
		listview.setAdapter(mAdapter);

	}

	private void showSalesAmount(List<Sales> netlist) {
		// Uses only the first element; the caller has already checked that the list is not empty.
		num.setText(netlist.get(0).sell_amount);
	}

	private void showTotalAmount(List<Salesdetail2> netlist) {
		if (netlist != null && !netlist.isEmpty()) {
			int total = 0;
			for(Salesdetail2 s : netlist){
				// amount is parsed as an int, so "5" and "3" give 8. A non-integer value throws,
				// and onApiResult's catch ends handling after the adapter has already been
				// notified.
				total += Integer.parseInt(s.amount);
			}
			num.setText(total + "");
		}
	}

	/**
	 * 销售统计
	 */
	private void loadSalesSummary() {
		// The summary request passes true to RequestTask, while the list request passes false.
		SellerApi.getUserSalesStatistics(
				PrefsUtils.getAccount(act),
				PrefsUtils.getAppKey(act),
				new RequestTask(act, true, REQUESTCODE_GETUSERSALESSTATISTICS,
						this));
	}

	/**
	 * 流水列表
	 */
	private void loadSalesPage() {
		// Asks for 10 rows per page, starting at currentpage + 1, within the chosen date range if
		// one is set.
		SellerApi.getUserSalesStatisticLists(
				PrefsUtils.getAccount(act),
				PrefsUtils.getAppKey(act),
				String.valueOf(currentpage + 1),
				10,
				dateString1,
				dateString2,
				new RequestTask(act, false,
						REQUESTCODE_GETUSERSALESSTATISTICLISTS, this));
	}

	@Override
	public void onApiError(HttpRequest request, Exception e) {
		// Stopping both indicators keeps the list from staying stuck in its refreshing or loading
		// state after a failed request.
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void onApiProgress(int bytes) {

	}

	@Override
	public void onApiResult(String json, int requestCode) {
		try {
			Gson gson = new Gson();
			switch (requestCode) {

			// 销售统计
			case REQUESTCODE_GETUSERSALESSTATISTICS: {
				SalesResult r = gson.fromJson(json, SalesResult.class);
				// A success value of 0 is handled as success; any other value leaves the screen
				// unchanged.
				if (r.success == 0) {
					// 流水统计
					if (r.data != null && r.data.size() > 0) {
						showSalesAmount(r.data);
					}
				}
				break;
			}

			case REQUESTCODE_GETUSERSALESSTATISTICLISTS:

				// The indicators are stopped before parsing, so a malformed reply still ends the
				// spinner.
				listview.stopRefresh();
				listview.stopLoadMore();
				SalesdetailResult r2 = gson.fromJson(json,
						SalesdetailResult.class);
				if (r2.success == 0) {
					// 流水列表
					if (r2.data != null && r2.data.size() > 0) {
						currentpage = r2.data.get(0).page;
						totalpage = r2.data.get(0).pagecount;

						// Page 1 (or 0) replaces list2 outright, with null swapped for an empty
						// list. Later pages are appended, so pages 1 and 2 of 3 give 20 rows and
						// leave load-more on.
						if (currentpage <= 1) {
							list2 = r2.data.get(0).list;
							if (list2 == null) {
								list2 = new ArrayList<Salesdetail2>();
							}
						} else {
							list2.addAll(r2.data.get(0).list);
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
							// The summary line is replaced here by the sum over all rows loaded so
							// far.
							showTotalAmount(list2);
					}
				}

				// This also runs when the reply failed or was empty, using the totalpage kept from
				// earlier.
				if (totalpage > currentpage) {
					listview.setPullLoadEnable(true);
				} else {
					listview.setPullLoadEnable(false);
				}

				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 列表适配器
	 */
	class SalesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reads the field on every call, because a page-1 result swaps list2 for a new list
			// object.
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated once and their views kept in a ViewHolder tag; recycled rows
			// reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(act).inflate(
						R.layout.item_outstorage, null);

				holder.yearView = ((TextView) convertView
						.findViewById(R.id.yer));

				holder.monthView = ((TextView) convertView
						.findViewById(R.id.tv_month));

				holder.warehouseView = ((TextView) convertView
						.findViewById(R.id.ckh));

				holder.amountView = ((TextView) convertView
						.findViewById(R.id.ckld));

				holder.orderIdView = ((TextView) convertView
						.findViewById(R.id.order_id));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.yearView.setText(list2.get(position).date_year);
			holder.monthView.setText(list2.get(position).date_md);
			holder.warehouseView.setText(list2.get(position).warehouse_id);
			holder.amountView.setText(list2.get(position).amount);
			holder.orderIdView.setText(list2.get(position).order_id);

			return convertView;
		}

		class ViewHolder {

			/**
			 * 年 
			 */
			TextView yearView;
			
			/**
			 * 月 日 
			 */
			TextView monthView;
			
			/**
			 * 仓库号 
			 */
			TextView warehouseView;
			
			/**
			 * 出库量 
			 */
			TextView amountView;

			/**
			 * 订单号
			 */
			TextView orderIdView;
			
		}
	}
}
