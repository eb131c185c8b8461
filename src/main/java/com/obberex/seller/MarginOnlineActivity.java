/*
 * Lists sellable products page by page in a pull-to-refresh list, and lets the user open a margin
 * dialog for one row, enter an amount and go on to payment. loadProducts fetches pages from
 * SellerApi, filtered by the city and product ids kept in preferences. Its callback replaces or
 * extends the shared list that MarginAdapter renders. curPostion links a row's margin button to
 * the confirm handler, so a row must be tapped before the dialog is confirmed. Returning from the
 * city picker reloads from page one, and a positive result from payment closes the screen.
 */
package com.obberex.seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.bean.ReleaseProductsJson;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;
import callback.ResponseCallback;
import inject.ContentView;
import inject.ViewInject;
import app.log.Logger;
import http.HttpRequest;
import util2.AppUtils;
import util2.KeyboardUtils;
import util2.PrefsUtils;
import util2.ScreenUtil;

@ContentView(value = R.layout.a_marginonline)
public class MarginOnlineActivity extends BaseActivity implements XListView.XListViewListener {
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private TextView btn_confirm;
	@ViewInject
	private ImageView iv_close;

	@ViewInject
	private TextView tv_done;
	private TextView tv_title,no_price;
	private ImageView iv_more;
	private XListView listview;

	private RelativeLayout dialog_layout;
	private EditText et_tun;

	private FragmentActivity act;

	/**
	 * Backing data for MarginAdapter; a first-page response swaps in a new list instance, while
	 * later pages append to the current one.
	 */
	private List<ReleaseProducts> list = new ArrayList<ReleaseProducts>();
	private MarginAdapter mAdapter;
	private Handler mHandler = new Handler();
	/**
	 * Index into list of the row whose margin dialog is open; it stays -1 until a row's margin
	 * button is tapped.
	 */
	private int curPostion = -1;
	/**
	 * Broadcast action sent together with "updatecity" after the city changes.
	 */
	private final static String MESSAGE_RECEIVED_ACTION = "city_tip";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_close:
			dialog_layout.setVisibility(View.GONE);
			KeyboardUtils.hideSoftInput(et_tun, act);
			break;
		case R.id.btn_confirm:
			// The list may have been reloaded and shrunk while the dialog was open; if the saved
			// index no longer exists, the dialog just closes.
			if(list.size()<=curPostion){
				dialog_layout.setVisibility(View.GONE);
				KeyboardUtils.hideSoftInput(et_tun, act);
				return;
			}
			String initial = et_tun.getText().toString().trim();

			// Non-numeric input leaves -1, which fails the range check below whenever the row's
			// minimum is zero or more.
			int amount = -1;
			try {
				amount = Integer.parseInt(initial);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The amount must fall within the row's initial..amount range, both ends inclusive;
			// with initial "5" and amount "20", 3 shows the tip toast while 12 opens payment with
			// amount 12.
			if (amount < Integer.parseInt(list.get(curPostion).initial)
					|| amount > Integer.parseInt(list.get(curPostion).amount)) {
				AppUtils.showToastRes(act,R.string.margin_amount_tips);
				
			}else{
				dialog_layout.setVisibility(View.GONE);
				KeyboardUtils.hideSoftInput(et_tun, act);
				Intent it = new Intent(act, PayTypeActivity.class);
				it.putExtra("amount", amount);
				it.putExtra("json", new Gson().toJson(list.get(curPostion)));
				// Request code 30 is matched in onActivityResult to close this screen after
				// payment.
				startActivityForResult(it, 30);
			}

			break;
		case R.id.tv_done:

			Bundle bundle = new Bundle();
			// Passes the stored city id, or -1 if none, to the picker; request code 88 triggers a
			// reload on return.
			bundle.putInt("cityid", PrefsUtils.getInt2(act, "cityid2", -1));
			Intent intent = new Intent(act, CityActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 88);

			break;
		}
	}

	@Override
	public void initView() {
		// act must be set before loadProducts, which reads preferences through it.
		act = this;
		iv_more.setVisibility(View.GONE);
		tv_title.setText(R.string.margin_online);

		Drawable nav_up = getResources().getDrawable(R.drawable.nav_location);
		// setCompoundDrawables draws using the drawable's bounds, so they are set to its intrinsic
		// size first.
		nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up.getIntrinsicHeight());
		tv_done.setPadding(0, 0, ScreenUtil.dip2px(act, 2.0F), 0);
		tv_done.setCompoundDrawables(null, null, nav_up, null);
		tv_done.setVisibility(View.VISIBLE);
		tv_done.setText(PrefsUtils.getString2(act, "cityname2", "全部"));

		listview.setPullRefreshEnable(true);
		// Load-more stays off until a response shows more pages than currentpage.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);

		mAdapter = new MarginAdapter();
		listview.setAdapter(mAdapter);
		loadProducts();
		
		// 拦截弹窗区域的触摸事件，不向下层传递
		dialog_layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
	}

	/**
	 * Renders one row per entry of list, reading the field on every call so it follows whichever
	 * list instance the load callback installed.
	 */
	class MarginAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are recycled: a view is inflated only when none is passed in, and its
			// ViewHolder is kept in the tag.
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(act).inflate(R.layout.v_margin, null);
				holder.tvName = (TextView) v.findViewById(R.id.p_name);
				holder.tvBrand = (TextView) v.findViewById(R.id.p_brand);
				holder.tvCity = (TextView) v.findViewById(R.id.p_city);
				holder.tvPrice = (TextView) v.findViewById(R.id.tv_price);
				holder.tvBuyRange = (TextView) v.findViewById(R.id.buy_range);
				holder.tvTrend = (TextView) v.findViewById(R.id.tv_tend);

				holder.btnCheck = (Button) v.findViewById(R.id.btn_check);
				holder.btnMargin = (Button) v.findViewById(R.id.btn_margin);

				holder.lineView = (ImageView) v.findViewById(R.id.line6);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// The divider under the last row is hidden; recycled views need the explicit VISIBLE
			// for every other row.
			if (position == list.size() - 1) {
				holder.lineView.setVisibility(View.GONE);
			} else {
				holder.lineView.setVisibility(View.VISIBLE);
			}

			holder.tvName.setText(list.get(position).productname);

			holder.tvBrand.setText(AppUtils.formatRes(act,R.string.product_brand_name, list.get(position).brand));
			holder.tvCity.setText(list.get(position).city);

			holder.tvPrice.setText(AppUtils.formatRes(act,R.string.selling_price, list.get(position).price));
			holder.tvBuyRange.setText(AppUtils.formatRes(act,R.string.str_buy_range, list.get(position).initial, list.get(position).amount));

			// An unparsable pricetrend leaves 0, which takes the uncoloured branch below.
			double trend = 0;
			try {
				trend = Double.parseDouble(list.get(position).pricetrend);
			} catch (Exception e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			// The sign of the trend picks the styling: positive and negative values get different
			// font colours, zero gets plain text.
			if (trend > 0.0f) {
				sb.append(getResources().getString(R.string.str_today_price_tend)).append(
						"<font color='#FA5F02'>￥" + list.get(position).pricetrend + "&#160;&#160;" + list.get(position).trend
								+ "</fong>");
			} else if (trend < 0.0f) {
				sb.append(getResources().getString(R.string.str_today_price_tend)).append(
						"<font color='#5AB8A3'>￥" + list.get(position).pricetrend + "&#160;&#160;" + list.get(position).trend
								+ "</fong>");
			} else {
				sb.append(getResources().getString(R.string.str_today_price_tend)).append("￥" + list.get(position).pricetrend + "&#160;&#160;" + list.get(position).trend);
			}

			holder.tvTrend.setText(Html.fromHtml(sb.toString()));

			// Listeners are reset on every bind because a recycled view may have been bound to a
			// different position.
			holder.btnCheck.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (list.get(position).report != null && list.get(position).report.length>0) {

						Intent it = new Intent(act, ImageDetailActivity.class);
						// The report array is wrapped in a JSON object with the single key
						// "report".
						it.putExtra("json", new Gson().toJson(java.util.Collections.singletonMap("report", list.get(position).report)));
						startActivity(it);
					} else {
						AppUtils.showToastRes(act, R.string.no_check_report);
					}
				}

			});

			holder.btnMargin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Remembers the row for the confirm handler, then shows the dialog and toggles
					// the soft keyboard for the amount field.
					curPostion = position;
					dialog_layout.setVisibility(View.VISIBLE);
					et_tun.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) et_tun.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				}
			});

			return v;
		}

		class ViewHolder {
			private TextView tvName, tvPrice, tvTrend, tvBrand, tvCity, tvBuyRange;
			private Button btnCheck, btnMargin;
			ImageView lineView;
		}

	}

	/**
	 * With currentpage at 0 the next request asks for page 1, whose response replaces list instead
	 * of appending.
	 */
	public void reloadFirstPage() {
		currentpage = 0;
		loadProducts();
	}

	private int currentpage = 0;
	private int totalpage = 0;

	private void loadProducts() {
		// Stored ids of zero or less are sent as null, so no city or product filter is applied.
		int cityId = PrefsUtils.getInt2(act, "cityid2", -1);
		int pid = PrefsUtils.getInt2(act, "productid2", -1);
		// Requests page currentpage + 1 with 10 items per page.
		SellerApi.getMallList(PrefsUtils.getAccount(act), cityId > 0 ? String.valueOf(cityId) : null,
				pid > 0 ? String.valueOf(pid) : null, currentpage + 1, 10, null, new ResponseCallback() {

					@Override
					public void onError(HttpRequest e, Exception ex) {
						// Both indicators are stopped because the same request serves pull-refresh
						// and load-more.
						listview.stopRefresh();
						listview.stopLoadMore();
						if (ex != null && ex.getMessage() != null) {
							Toast.makeText(act, ex.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onSuccess(String data) {
						try {
							listview.stopRefresh();
							listview.stopLoadMore();

							ReleaseProductsJson mJson = new Gson().fromJson(data,
									ReleaseProductsJson.class);

							// Only a success value of 0 is applied; any other value leaves the
							// list unchanged.
							if (mJson.success == 0) {

								// Page 1 replaces the list, and the page right after currentpage
								// is appended. Any other page number, such as a late reply to an
								// earlier request, is ignored. With currentpage 2, a page-3 reply
								// appends and sets currentpage to 3.
								if (mJson.data.get(0).page == 1) {
									list = mJson.data.get(0).releaseProducts;
									currentpage = mJson.data.get(0).page;

								} else if (mJson.data.get(0).page == currentpage + 1) {

									for (ReleaseProducts p : mJson.data.get(0).releaseProducts) {
										list.add(p);
									}

									currentpage = mJson.data.get(0).page;
								}

								// Covers a page-1 response without releaseProducts, which would
								// otherwise leave list null.
								if (list == null) {
									list = new ArrayList<ReleaseProducts>();
								}
								totalpage = mJson.data.get(0).pagecount;
								Logger.info(this.getClass(), mJson.message);

								if (mAdapter != null) {
									mAdapter.notifyDataSetChanged();
								}

								// Load-more is enabled only while pages remain; pagecount 3 with
								// currentpage 3 turns it off.
								if (totalpage <= currentpage) {
									listview.setPullLoadEnable(false);
								} else {
									listview.setPullLoadEnable(true);
								}

								// no_price serves as the empty-state view when no rows are loaded.
								if (list.size() == 0) {
									if (no_price.getVisibility() == View.GONE) {
										no_price.setVisibility(View.VISIBLE);
									}
								} else {
									if (no_price.getVisibility() == View.VISIBLE) {
										no_price.setVisibility(View.GONE);
									}
								}

							}

						} catch (Exception e) {

							// Any failure while parsing or applying the response is only logged.
							e.printStackTrace();

						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the city picker refreshes regardless of the result code: the label is
		// reread from preferences, both broadcasts go out and the first page reloads.
		if (88 == requestCode && requestCode > 0 && act != null) {
			tv_done.setText(PrefsUtils.getString2(act, "cityname2", "全部"));

			Intent update = new Intent("updatecity");
			sendBroadcast(update);
			sendBroadcast(new Intent(MESSAGE_RECEIVED_ACTION));
			reloadFirstPage();
		} else if (requestCode == 30 && resultCode > 0) {
			// Closes this screen once the payment screen returns a positive result code.
			finish();
		}

	}

	@Override
	public void onRefresh() {
		reloadFirstPage();
	}

	@Override
	public void onLoadMore() {
		// When every page is loaded, the load-more indicator is stopped after 500 ms instead of
		// issuing a request.
		if (totalpage > currentpage) {
			loadProducts();
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 停止加载更多
					listview.stopLoadMore();
				}
			}, 500);
		}
	}

}
