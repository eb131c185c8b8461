/*
 * Lists a paged set of the seller's orders with pull-to-refresh and lets the seller enter a
 * logistics fee for an order in a dialog. Paging works like the record list: loadOrders fills the
 * shared list, onRefresh resets the page, and onLoadMore advances it. The adapter gets mHandler
 * and sends it message 0 carrying an Order, which opens the dialog. The dialog's confirm view
 * carries that Order as its tag, and onClick passes it to submitLogistics. After the fee is saved,
 * onRefresh reloads the list from page 1.
 */
package com.obberex.seller.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseFragment2;
import api.SellerApi;
import app.adapter.OrderRecordAdapter2;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.Order;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.ActionCallback;
import callback.ResponseCallback;
import util2.KeyboardUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

public class ShipOrderFragment extends BaseFragment2 implements
		View.OnClickListener, XListView.XListViewListener {

	/**
	 * Dialog views are looked up again by fillDialogData each time a dialog is built, so they
	 * always refer to the dialog most recently created.
	 */
	EditText edt_logistic_money;
	TextView tv_name, tv_price, tv_amount, tv_depot_address, tv_address,
			tv_delivery_type;
	TextView tv_canser, tv_confirm;
	View popView;
	private EmptyLayout empty;
	private XListView lv_order_record;
	private OrderRecordAdapter2 adapter;
	private List<Order> list = new ArrayList<Order>();
	private ImageView iv_no_data;
	/**
	 * Filter value sent to getUserOrders for this list's pages.
	 */
	private int order_key = 4;
	/**
	 * Receives requests from OrderRecordAdapter2 on the main thread, so the dialog is built on the
	 * UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only what 0 is handled, and msg.obj must be an Order or the cast throws.
			case 0:
				// The order whose logistics fee is to be entered
				Order order = (Order) msg.obj;
				showLogisticsDialog(order);
				break;
			}
		};

	};

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.fragment_order);
		initViews();
		lv_order_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Adapter indices lag list positions by one, so position 1 opens the first order;
				// unlike the record list, the order's id is also passed.
				Order order = adapter.getOrder(position - 1);
				String order_id = order.order_id;
				int status = order.status;
				String id = order.id;
				Intent intent = new Intent(getActivity(),
						OrderDetailActivity.class);
				intent.putExtra("extra_order_id", order_id);
				intent.putExtra("extra_status", status);
				intent.putExtra("extra_id", id);
				startActivity(intent);

			}

		});
		loadOrders();
	}

	private void initViews() {
		lv_order_record = (XListView) findView(R.id.lv_order_record);
		iv_no_data = (ImageView) findView(R.id.iv_no_data);
		empty = (EmptyLayout) findView(R.id.empty);
		empty.setErrorType(EmptyLayout.STATE_LOADING);
		lv_order_record.setPullLoadEnable(false);
		lv_order_record.setPullRefreshEnable(true);
		lv_order_record.setXListViewListener(this);
		// The handler goes to the adapter so row controls can ask this fragment to open the fee
		// dialog.
		adapter = new OrderRecordAdapter2(getActivity(), list, mHandler);
		lv_order_record.setAdapter(adapter);
	}

	private int currentpage = 1;

	/**
	 * Requests pages of 10 orders, matching the threshold of 10 used below to keep load-more
	 * enabled.
	 */
	private void loadOrders() {
		SellerApi
				.getUserOrders(
						PrefsUtils.getAccount(getActivity()
								.getApplicationContext()),
						PrefsUtils.getAppKey(getActivity()
								.getApplicationContext()), 10, currentpage,
						order_key, new ResponseCallback() {

							@Override
							public void onSuccess(String response) {
								try {
									empty.hide();
									JSONObject object = new JSONObject(response);
									int success = object.getInt("success");
									if (success == 0) {
										Gson gson = new Gson();
										JSONArray data = object
												.getJSONArray("data");
										JSONObject jsonObject = data
												.getJSONObject(0);
										int page = jsonObject.getInt("page");
										int total_page = jsonObject
												.getInt("pagecount");
										int count = jsonObject.getInt("count");
										// Determine the number of data is equal
										// to zero, if the interface and page data feedback error, then you can use the page comparison
										if (page == 1 && count == 0) {
											iv_no_data.setVisibility(View.VISIBLE);
										} else {
											iv_no_data.setVisibility(View.GONE);
										}
										if (page >= total_page) {
											lv_order_record
													.setPullLoadEnable(false);
										} else {
											lv_order_record
													.setPullLoadEnable(true);
										}
										// Page 1 clears existing rows, so both a refresh and the
										// reload after saving a fee rebuild the list from scratch.
										if (page == 1) {
											list.clear();
											lv_order_record.stopRefresh();
										}
										lv_order_record.stopLoadMore();
										// Analytical data
										String data_str = jsonObject
												.getString("SpotPurchase");
										List<Order> results = gson.fromJson(
												data_str,
												new TypeToken<List<Order>>() {
												}.getType());
									
										if ((results == null
												|| results.isEmpty()) && list.isEmpty()) {
											iv_no_data
													.setVisibility(View.VISIBLE);
										} else {
											iv_no_data.setVisibility(View.GONE);
										}
										// This row-count check runs last and wins: a page
										// returning 10 rows enables load-more even if it is the
										// final page.
										if (results != null
												&& results.size() >= 10) {
											lv_order_record
													.setPullLoadEnable(true);
										} else {
											lv_order_record
													.setPullLoadEnable(false);
										}
										if (results != null) {
											list.addAll(results);
										}
										adapter.notifyDataSetChanged();

									} else {
										// Steps back the page that onLoadMore advanced, so the
										// next pull asks for the same page again.
										if (currentpage > 1) {
											currentpage--;
										}
										lv_order_record.stopRefresh();
										lv_order_record.stopLoadMore();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpRequest request,
									Exception error) {
								empty.hide();
								if (currentpage > 1) {
									currentpage--;
								}
								lv_order_record.stopRefresh();
								lv_order_record.stopLoadMore();
							}
						});
	}

	@Override
	public void onRefresh() {
		currentpage = 1;
		loadOrders();
	}

	@Override
	public void onLoadMore() {
		currentpage++;
		loadOrders();
	}

	/**
	 * Inflates a new dialog layout and fills it with the order's product, price, quantity, depot
	 * and delivery address, with the current freight prefilled in the editable fee field.
	 */
	private void fillDialogData(Order order) {
		popView = View.inflate(getActivity().getApplicationContext(),
				R.layout.layout_dialog_add_logistics, null);
		edt_logistic_money = (EditText) popView
				.findViewById(R.id.edt_logistic_money);

		tv_canser = (TextView) popView.findViewById(R.id.tv_canser);
		tv_confirm = (TextView) popView.findViewById(R.id.tv_confirm);
		tv_canser.setOnClickListener(this);
		// The order travels with the confirm view, so onClick does not depend on which order the
		// fragment last handled.
		tv_confirm.setTag(order);
		tv_confirm.setOnClickListener(this);
		tv_name = (TextView) popView.findViewById(R.id.tv_name);
		tv_price = (TextView) popView.findViewById(R.id.tv_price);
		tv_amount = (TextView) popView.findViewById(R.id.tv_amount);
		tv_depot_address = (TextView) popView
				.findViewById(R.id.tv_depot_address);
		tv_address = (TextView) popView.findViewById(R.id.tv_address);
		tv_delivery_type = (TextView) popView
				.findViewById(R.id.tv_delivery_type);

		tv_name.setText(order.brand + "·" + order.pname);
		tv_price.setText("单价：" + order.price);
		tv_amount.setText("数量：" + order.amount);
		tv_depot_address.setText("仓库：" + order.depot_address);
		tv_address.setText("收货地址：" + order.address);
		edt_logistic_money.setText(order.freight);
		edt_logistic_money.requestFocus();
		// Show the delivery type of the order
		switch (Integer.parseInt(order.delivery_type)) {
		case 1:
			tv_delivery_type.setText("配送方式：含税自提");
			break;
		case 2:
			tv_delivery_type.setText("配送方式：市内送货");
			break;
		case 3:
			tv_delivery_type.setText("配送方式：送货卸货");
			break;
		}

	}

	/**
	 * Holds the open dialog, or null after dismissDialog; a dialog closed by back or an outside
	 * touch stays referenced but is no longer showing.
	 */
	Dialog customDialog;

	private void showLogisticsDialog(Order order) {
		// A new dialog is built only when none is showing, so a second request while one is open
		// is ignored.
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new Dialog(getActivity(), R.style.dialogStyle);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			fillDialogData(order);
			customDialog.setContentView(popView);
			Window dialogWindow = customDialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(d);
			// Makes the dialog 90% of the screen width, for example 972 px on a 1080 px wide
			// display.
			lp.width = (int) (d.widthPixels * 0.9);
			customDialog.getWindow().setAttributes(lp);
			customDialog.getWindow().setGravity(17);
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.show();
			// Waits 200 ms after show before focusing the fee field and opening the keyboard,
			// giving the dialog window time to appear first.
			edt_logistic_money.postDelayed(new Runnable() {

				@Override
				public void run() {
					edt_logistic_money.requestFocus();
					KeyboardUtils
							.showSoftInput(getActivity()
									.getApplicationContext(),
									edt_logistic_money);
				}
			}, 200);
		}
	}

	/**
	 * Drops the reference after dismissing, so the next request builds a fresh dialog.
	 */
	private void dismissDialog() {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
			customDialog = null;
		}
	}

	private void submitLogistics(Order order) {
		// An empty fee only shows a toast and sends no request.
		if (TextUtils.isEmpty(edt_logistic_money.getText())) {
			ToastUtils
					.showMessageToast(getActivity().getApplicationContext(),
							"请输入物流费~");
		} else {
			// Sends the order id with the fee text exactly as typed, and no number parsing happens
			// here.
			SellerApi
					.changeOrderDiscount(
							PrefsUtils.getAccount(getActivity()
									.getApplicationContext()),
							PrefsUtils.getAppKey(getActivity()
									.getApplicationContext()), order.id,
							edt_logistic_money.getText().toString(),
							new ActionCallback(getActivity()) {

								@Override
								public void onSuccess(String response) {
									ToastUtils
											.showMessageToast(
													getActivity()
															.getApplicationContext(),
													"成功~");
									// Reloads from page 1 so the list shows the order's updated
									// state.
									onRefresh();
								}

								// A failed save does nothing here beyond what ActionCallback
								// itself does.
								@Override
								public void onFailure(HttpRequest request,
										Exception error) {

								}
							});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			Order order = (Order) v.getTag();
			submitLogistics(order);
			// Runs right after submitLogistics returns, so the dialog closes whether the request
			// was sent or the empty-fee toast was shown.
			dismissDialog();
			break;
		case R.id.tv_canser:
			dismissDialog();
			break;
		}
	}
}
