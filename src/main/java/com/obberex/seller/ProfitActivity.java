/*
 * Shows a page-at-a-time list of per-order profit records for a date range, and lets the seller
 * change an order's cost price from its row. The date dialog, pull-to-refresh and load-more each
 * reset or advance currentpage and then call loadProfitPage. onSuccess routes each response by
 * request code into the shared list that ProfitAdapter draws. Submitting a cost price calls
 * updateCostPrice. Its response stores the updated record's id, profit and cost in upid, upprofit
 * and upcbprice, and the adapter then shows those values on the row whose id matches. Failures and
 * error codes only stop the list's loading indicators.
 */
package com.obberex.seller;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.ProfitResult;
import com.obberex.seller.bean.Profitdetail2;
import com.obberex.seller.home.ProfitStatisticsActivity;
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
import util2.DateUtils;
import util2.PrefsUtils;

/**
 * 盈利计算
 */

@ContentView(R.layout.activity_profit)
public class ProfitActivity extends BaseActivity implements RequestTask.ApiListener {

	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private TextView money;
	@ViewInject
	private TextView num;
	@ViewInject
	private TextView tv_title;
	@ViewInject
	private TextView text_more;
	private TextView start_date;
	private TextView end_date;
	@ViewInject
	private RelativeLayout r;
	private XListView listview;
	private boolean flag = false;
	private Handler mHandler = new Handler();
	private FragmentActivity act;
	private ProfitAdapter mAdapter;
	private List<Profitdetail2> list = new ArrayList<Profitdetail2>();

	private String dateString1;
	private String dateString2;

	private RelativeLayout rr;

	private String cbPrice;

	/**
	 * Each request code is handed to a RequestTask and comes back as the second argument of
	 * onSuccess, which switches on it to tell a cost update from a page load.
	 */
	private static final int REQUESTCODE_UPORDERINFOCOSTPRICE = 1000; // 标记网络请求
	/**
	 * These hold the first record returned by the last successful cost update. Until one arrives
	 * they keep these literal strings, which getView compares against row ids and the click
	 * handler compares against the entered cost.
	 */
	public String upid = "upid";
	public String upprofit = "upprofit";
	public String upcbprice = "upcbprice";

	private static final int REQUESTCODE_GETUSERPROFITSTATISTICS = 2000;

	public static final String EXTRA_START_DATE = "extra_start_date";
	public static final String EXTRA_END_DATE = "extra_end_date";

	/**
	 * currentpage is the last page merged into list (0 before any), and totalpage is the page
	 * count from the latest response; loadProfitPage requests currentpage + 1.
	 */
	private int currentpage = 0;
	private int totalpage = 0;

	public int selectedPosition = -1;// 选中的position

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.r:
			final Calendar now = Calendar.getInstance();
			DatePickerDialog startDatePickerDialog = new DatePickerDialog(
					this,
					3,
					new DatePickerDialog.DateSetListener() {
						public void onDateSet(DatePicker startView,
								int startYear, int startMonthOfYear,
								int startDayOfMonth, DatePicker endView,
								int endYear, int endMonthOfYear, int endDayOfMonth) {
							// DatePicker months are zero-based, so one is added; the format has no
							// zero padding, so the fifth day of March in year Y becomes "Y-3-5".
							dateString1 = String.format("%d-%d-%d", startYear,
									startMonthOfYear + 1, startDayOfMonth);
							dateString2 = String.format("%d-%d-%d", endYear,
									endMonthOfYear + 1, endDayOfMonth);

							start_date.setText(dateString1);
							end_date.setText(dateString2);
							// A new range restarts paging, so the reply for page 1 replaces the
							// list instead of being appended to it.
							currentpage = 0;
							loadProfitPage();
						}
					}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
					now.get(Calendar.DAY_OF_MONTH), true);
			startDatePickerDialog.show();
			break;
		case R.id.text_more:
			Intent intent = new Intent(act, ProfitStatisticsActivity.class);
			// The dates are read back from the labels, so the statistics screen gets whatever
			// range is currently displayed.
			intent.putExtra(EXTRA_START_DATE, start_date.getText().toString());
			intent.putExtra(EXTRA_END_DATE, end_date.getText().toString());
			startActivity(intent);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		act = this;
		text_more.setVisibility(View.VISIBLE);
		text_more.setText(getResources().getText(R.string.profit_count));
		// On API 19 and above the status bar height is applied as top padding, and it is
		// re-applied on every global layout pass.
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
		tv_title.setText(R.string.lrb);
		// 默认日期范围为前一个月
		Calendar c = Calendar.getInstance();
		// These locals shadow the fields: the end label gets today and the start label the same
		// day one month earlier. Calendar clamps the day, so 31 March gives the last day of
		// February.
		String dateString1 = String.format("%d-%d-%d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		c.add(Calendar.MONTH, -1);
		String dateString2 = String.format("%d-%d-%d", c.get(Calendar.YEAR),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
		start_date.setText(dateString2);
		end_date.setText(dateString1);
		// Load-more starts off and is switched on in onSuccess once a response reports more pages
		// than have been merged.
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
				// Example: with totalpage 3 and currentpage 2, page 3 is requested; at currentpage
				// 3 the indicator is only stopped, after 500 ms.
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
		mAdapter = new ProfitAdapter();
		// The first load, refreshes and load-more requests read these fields until a range is
		// picked in the date dialog. The labels are overwritten to match them.
		dateString2 = DateUtils.getToday(); // 截至时间
		dateString1 = DateUtils.getYesterday(); // 开始时间
		start_date.setText(dateString1);
		end_date.setText(dateString2);
		loadProfitPage();
	}

	// 编辑成本价
	private void updateCostPrice(String orderid, String costPrice) {
		// Sends the stored account and appkey with the order id and new cost; the reply reaches
		// onSuccess under REQUESTCODE_UPORDERINFOCOSTPRICE.
		SellerApi.upOrderInfoCostPrice(
				PrefsUtils.getString2(act, "account", ""),
				PrefsUtils.getString2(act, "appkey", ""), orderid, costPrice,
				new RequestTask(act, false, REQUESTCODE_UPORDERINFOCOSTPRICE,
						this));
	}

	/*------------加载列表---------------*/
	private void loadProfitPage() {
		// Page numbers sent are one-based and the page size is fixed at 10, so currentpage 0 asks
		// for "1". dateString1 and dateString2 are the fields, which initView sets before its
		// first call.
		SellerApi.getUserProfitStatistics(
				PrefsUtils.getAccount(act),
				PrefsUtils.getAppKey(act),
				String.valueOf(currentpage + 1),
				10,
				dateString1,
				dateString2,
				new RequestTask(act, false,
						REQUESTCODE_GETUSERPROFITSTATISTICS, this));
	}

	/**
	 * 记账订单列表详情
	 */
	class ProfitAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ProfitViewHolder holder;
			if (convertView == null) {
				holder = new ProfitViewHolder();
				convertView = LayoutInflater.from(act).inflate(
						R.layout.item_profit, null);
				holder.dateView = (TextView) convertView.findViewById(R.id.date);
				holder.profitPriceView = (TextView) convertView
						.findViewById(R.id.profit_price);
				holder.profitNumView = (TextView) convertView
						.findViewById(R.id.profit_num);
				holder.costPriceEdit = (EditText) convertView
						.findViewById(R.id.profit_cb);
				holder.profitView = (TextView) convertView
						.findViewById(R.id.profit);
				// Captured once per inflated row, so a row without profit can restore the original
				// color after a recycled view was tinted pink or tabbar_bg.
				holder.profitDefaultColors = holder.profitView.getTextColors();
				holder.profitCountView = (TextView) convertView
						.findViewById(R.id.profit_count); // 提交盈利按钮
				holder.orderIdView = (TextView) convertView
						.findViewById(R.id.order_id);
				convertView.setTag(holder);
			} else {
				holder = (ProfitViewHolder) convertView.getTag();
			}

			final ProfitViewHolder viewHolder = holder;

			// The submit button is enabled only when the text parses to a number above zero.
			// "12.5" enables it, while "0", "" or "abc" disable it, because the
			// NumberFormatException leaves positive false.
			holder.costPriceEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
					// 如果输入框有输入时才让按钮亮
					boolean positive = false;
					try {
						positive = Double.valueOf(viewHolder.costPriceEdit
								.getText().toString()) > 0;
					} catch (NumberFormatException e) {
					}
					if (viewHolder.costPriceEdit.getText().toString().trim()
							.length() > 0
							&& positive) {
						viewHolder.profitCountView.setEnabled(true);
					} else {
						viewHolder.profitCountView.setEnabled(false);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}
			});

			// Drops the last nine characters of end_date, so the value needs at least nine; one
			// ending in " 12:30:00" keeps just the part before it.
			holder.dateView.setText(list.get(position).end_date.substring(0,
					list.get(position).end_date.length() - 9));
			holder.profitPriceView.setText(list.get(position).price);
			holder.profitNumView.setText(list.get(position).amount);
			holder.orderIdView.setText(list.get(position).orderid);

			if (list.get(position).profit != null
					&& list.get(position).profit.length() != 0) {
				// A row whose id equals upid shows the profit and cost returned by the last cost
				// update instead of its own list values, so the change appears without reloading
				// the page.
				if (upid.equals(list.get(position).id)) {
					holder.profitView.setText(AppUtils.formatRes(act,
							R.string.selling_price, upprofit));
					// A profit of exactly zero sets no color, so the view keeps whatever color it
					// already has.
					if (Double.valueOf(upprofit) > 0) {
						holder.profitView.setTextColor(getResources().getColor(
								R.color.pink));
					} else if (Double.valueOf(upprofit) < 0) {
						holder.profitView.setTextColor(getResources().getColor(
								R.color.tabbar_bg));
					}
					holder.costPriceEdit.setText(upcbprice);
				} else {
					holder.profitView.setText(AppUtils.formatRes(act,
							R.string.selling_price, list.get(position).profit));
					if (Double.valueOf(list.get(position).profit) > 0) {
						holder.profitView.setTextColor(getResources().getColor(
								R.color.pink));
					} else if (Double.valueOf(list.get(position).profit) < 0) {
						holder.profitView.setTextColor(getResources().getColor(
								R.color.tabbar_bg));
					}
					if (list.get(position).cost_price != null
							&& list.get(position).cost_price.length() != 0) {
						holder.costPriceEdit.setText(list.get(position).cost_price);
					} else {
						holder.costPriceEdit.setText("");
					}
				}

			} else {
				// With no profit, the text, color and cost box are all reset so a recycled row
				// shows nothing left from its previous order.
				holder.profitView.setText("");
				holder.profitView.setTextColor(holder.profitDefaultColors);
				holder.costPriceEdit.setText("");
			}

			holder.profitCountView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// cbPrice is a shared field, overwritten by whichever row's button was pressed
					// last.
					cbPrice = viewHolder.costPriceEdit.getText().toString()
							.trim();
					if (cbPrice.length() > 0) {
						double price = 0;
						try {
							price = Double.parseDouble(cbPrice);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// If parsing fails, price stays 0, so unparsable input gets the same toast
						// as a non-positive number. The later equality checks compare text, so
						// "10" and "10.0" count as different.
						if (price <= 0) {
							AppUtils.showToastRes(act, R.string.incompatible); // 成本须大于0
						} else if (cbPrice.equals(list.get(position).cost_price)
								|| upcbprice.equals(cbPrice)) {
							AppUtils.showToastRes(act, R.string.incompatible2); // 输入新的成本价
						} else {
							// Reached only with a positive cost that differs both from this row's
							// stored cost and from the last updated cost on any row; the row's id
							// is what is sent as the order id.
							updateCostPrice(list.get(position).id, cbPrice);
						}
					} else {
						AppUtils.showToastRes(act, R.string.input_profit_price); // 输入成本
					}
				}
			});

			return convertView;
		}

		class ProfitViewHolder {
			TextView dateView;
			TextView profitPriceView;
			TextView profitNumView;
			TextView costPriceEdit;
			TextView profitView;
			TextView profitCountView;
			TextView orderIdView;
			ColorStateList profitDefaultColors;
		}
	};

	@Override
	public void onSuccess(String content, int curPage) {
		try {
			Gson gson = new Gson();
			// curPage carries the request code given to RequestTask, not a page number.
			switch (curPage) {
			// 更新成本
			case REQUESTCODE_UPORDERINFOCOSTPRICE:
				ProfitResult result = gson.fromJson(content, ProfitResult.class);
				// Only success 0 with at least one record changes state. Other replies leave the
				// screen as it is, as does any exception such as malformed JSON, because the outer
				// catch only prints it.
				if (result.success == 0) {
					if (result.data != null && result.data.size() > 0) {
						upid = result.data.get(0).id;
						upprofit = result.data.get(0).profit;
						upcbprice = result.data.get(0).cost_price;

						if (null == list) {
							list = new ArrayList<Profitdetail2>();
						}
						if (null != mAdapter) {
							// Redrawing lets the row matching the new upid pick up upprofit and
							// upcbprice.
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				break;

			/*
			 * 盈利明细 *
			 */
			
			case REQUESTCODE_GETUSERPROFITSTATISTICS:
				listview.stopRefresh();
				ProfitResult result2 = gson.fromJson(content, ProfitResult.class);
				if (result2.success == 0) {
					if (result2.data != null && result2.data.size() > 0) {
						// Page 1 replaces the list and page currentpage + 1 is appended. Any other
						// page number, such as a late reply for a page already merged, is dropped,
						// though its pagecount is still taken.
						if (result2.data.get(0).page == 1) {
							currentpage = result2.data.get(0).page;
							list = result2.data.get(0).list;
						} else if (result2.data.get(0).page == currentpage + 1) {
							for (Profitdetail2 profitdetail : result2.data.get(0).list) {
								list.add(profitdetail);
							}
							currentpage = result2.data.get(0).page;
						}

						totalpage = result2.data.get(0).pagecount;
						if (null == list) {
							list = new ArrayList<Profitdetail2>();
						}
						if (null != mAdapter) {
							if (result2.data.get(0).page == 1) {
								// The adapter is attached only when page 1 arrives, so no rows are
								// drawn before the first successful load.
								listview.setAdapter(mAdapter);
							}
							mAdapter.notifyDataSetChanged();
						}
					}
				}

				// Example: with pagecount 3, load-more stays on after page 2 and is turned off
				// after page 3.
				if (totalpage <= currentpage) {
					listview.setPullLoadEnable(false);
				} else {
					listview.setPullLoadEnable(true);
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpRequest request, Exception error) {
		// Both indicators are ended so a failed refresh or load-more does not leave a spinner
		// showing.
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@Override
	public void onErrorCode(int errorCode) {
		listview.stopLoadMore();
		listview.stopRefresh();
	}

}
