/*
 * Shows a seller's orders in a paged, pull-to-refresh list split into four status tabs, and lets
 * the seller enter a logistics fee for one order. A tab click sets order_key, moves the tab
 * indicator and calls onRefresh, which resets currentpage to 1 and asks for 10 orders per page;
 * onLoadMore asks for the next page. Every server reply comes back through onResponse and is
 * routed by request code. Order pages fill the list that the adapter shows, user info is cached,
 * and a successful fee change reloads page 1. The adapter opens the fee dialog by sending a
 * message to mHandler, and the dialog's confirm button carries the order as its tag.
 */
package com.obberex.seller.home;

import app.adapter.OrderRecordAdapter2;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.SellerApi;
import com.obberex.seller.BaseActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Order;
import com.obberex.seller.bean.User;
import com.obberex.seller.bean.UserResult;
import com.obberex.seller.view.xlistview.XListView;
import com.obberex.seller.view.xlistview.XListView.XListViewListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import task.RequestTask;
import util2.AppUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单记录
 * */
@ContentView(R.layout.activity_order_record2)
public class OrderRecordActivity2 extends BaseActivity implements XListViewListener, RequestTask.ApiListener {
	
	/**
	 * The four tab areas; onClick maps each one to an order_key value from 1 to 4.
	 */
	@ViewInject private RelativeLayout rl_wait_pay, rl_no_pay,rl_no_take_delivery, rl_ok;
	/**
	 * Backing list shared with the adapter; it is cleared only when a page 1 reply arrives and
	 * appended to for later pages, so it holds every page loaded since the last refresh.
	 */
	private List<Order> list = new ArrayList<Order>();
	private XListView lv_order_record;
	private ImageView empty;
	private OrderRecordAdapter2 adapter;
	private User userInfo;
	//REQUEST
	private final static int REQUESTCODE_GETUSERINFO = 200;
	/**
	 * Request codes are passed to each RequestTask and come back as requestFlag, so onResponse can
	 * tell the three calls apart.
	 */
	private final static int REQUESTCODE_GETUSERORDERS = 100;
	private final static int REQUESTCODE_CHANGORDERDISCOUNT = 300;
	/** 0-默认 */
	private int type = 0;
	/**
	 * Status filter sent with every order request; 4 is the first tab and the start value, 1 to 3
	 * are the other tabs.
	 */
	public int order_key = 4;
	//DIALOG
	Dialog customDialog;
	View popView;
	TextView tv_name, tv_price, tv_amount, tv_address, tv_depot_address,tv_delivery_type, tv_canser, tv_confirm;
	EditText edt_logistic_money;
	/**
	 * Tab indicators; switchOrderTab shows exactly one of them for keys 1 to 4.
	 */
	private View v_wait_pay,v_no_pay,v_no_take_delivery,v_ok;
	
	/**
	 * Messages with what 0 and a non-null Order in obj open the logistics fee dialog for that
	 * order. This handler is handed to the adapter in initView, and any other message is ignored.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0 && msg.obj != null) {
				Order mOrder = (Order) msg.obj;
				//弹出物流费填写dialog
				showLogisticsDialog(mOrder);
			}
		};
	};
	
	/**
	 * Inflates a new dialog layout on each call and fills it from the order, storing the order as
	 * the confirm button's tag so onClick can pass it to submitLogistics.
	 */
	private void initDialogViews(Order order) {
		popView = View.inflate(this, R.layout.layout_dialog_add_logistics, null);
		edt_logistic_money = (EditText) popView.findViewById(R.id.edt_logistic_money);
		tv_canser = (TextView) popView.findViewById(R.id.tv_canser);
		tv_confirm = (TextView) popView.findViewById(R.id.tv_confirm);
		tv_canser.setOnClickListener(this);
		tv_confirm.setTag(order);
		tv_confirm.setOnClickListener(this);
		tv_name = (TextView) popView.findViewById(R.id.tv_name);
		tv_price = (TextView) popView.findViewById(R.id.tv_price);
		tv_amount = (TextView) popView.findViewById(R.id.tv_amount);
		tv_depot_address = (TextView) popView.findViewById(R.id.tv_depot_address);
		tv_address = (TextView) popView.findViewById(R.id.tv_address);
		tv_delivery_type = (TextView) popView.findViewById(R.id.tv_delivery_type);
		
		tv_name.setText(order.brand + "·" + order.pname);
		tv_price.setText("单价：" +order.price);
		tv_amount.setText("数量：" + order.amount);
		tv_depot_address.setText("仓库：" + order.depot_address);
		tv_address.setText("收货地址：" + order.address);
		// delivery_type must parse as an integer or parseInt throws; values other than 1 to 3
		// leave the layout's own text.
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

		default:
			break;
		}
	}
	
	private void showLogisticsDialog(Order order) {
		// A request while the dialog is showing is ignored, so the order from the first dialog
		// stays the one submitted.
		if (customDialog == null || !customDialog.isShowing()) {
			customDialog = new Dialog(OrderRecordActivity2.this, R.style.dialogStyle);
			customDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			initDialogViews(order);
			customDialog.setContentView(popView);
			WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Width is 90% of the screen width, e.g. a 1080 px wide screen gives 972 px.
			lp.width = (int) (dm.widthPixels * 0.9);
			customDialog.getWindow().setAttributes(lp);
			customDialog.getWindow().setGravity(Gravity.CENTER);
			customDialog.setCancelable(true);
			customDialog.setCanceledOnTouchOutside(true);
			customDialog.show();
			// The keyboard request runs 200 ms after show(), so the dialog window is up before the
			// fee field is asked to take input.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(edt_logistic_money, InputMethodManager.SHOW_FORCED);
				}
			}, 200);
		}
	}
	
	private void dismissLogisticsDialog() {
		if (customDialog != null && customDialog.isShowing()) {
			customDialog.dismiss();
			customDialog = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// The dialog is dismissed right after this, even when the fee field was empty and only
			// a toast was shown, so the seller must reopen it.
			submitLogistics((Order) v.getTag());
			dismissLogisticsDialog();
			break;
		case R.id.iv_back:
			// Starts MainActivity without finishing this activity.
			startActivity(new Intent(this, MainActivity.class));
			break;
		case R.id.rl_wait_pay:
			// order_key is set before onRefresh so the new request uses the new filter from page
			// 1.
			order_key = 4;
			switchOrderTab(4);
			onRefresh();
			break;
		case R.id.rl_no_pay:
			order_key = 1;
			switchOrderTab(1);
			onRefresh();
			break;
		case R.id.rl_no_take_delivery:
			order_key = 2;
			switchOrderTab(2);
			onRefresh();
			break;
		case R.id.rl_ok:
			order_key = 3;
			switchOrderTab(3);
			onRefresh();
			break;
		case R.id.tv_canser:
			dismissLogisticsDialog();
			break;
		default:
			break;
		}
	}
	
	private void submitLogistics(Order order) {
		// Only emptiness is checked; the text is sent as typed.
		if (TextUtils.isEmpty(edt_logistic_money.getText())) {
			ToastUtils.showToast(this, "请输入物流费~");
		} else {
			SellerApi.changeOrderDiscount(PrefsUtils.getUserId(this), PrefsUtils.getToken(this), order.id, edt_logistic_money.getText().toString(), 
					new RequestTask(this, true, REQUESTCODE_CHANGORDERDISCOUNT, this));
		}
	}
	
	/**
	 * Keys outside 1 to 4 leave the indicators as they are.
	 */
	private void switchOrderTab(int key) {
		switch (key) {
		case 1:
			v_wait_pay.setVisibility(View.INVISIBLE);
			v_no_pay.setVisibility(View.VISIBLE);
			v_no_take_delivery.setVisibility(View.INVISIBLE);
			v_ok.setVisibility(View.INVISIBLE);
			break;
		case 2:
			v_wait_pay.setVisibility(View.INVISIBLE);
			v_no_pay.setVisibility(View.INVISIBLE);
			v_no_take_delivery.setVisibility(View.VISIBLE);
			v_ok.setVisibility(View.INVISIBLE);
			break;
		case 3:
			v_wait_pay.setVisibility(View.INVISIBLE);
			v_no_pay.setVisibility(View.INVISIBLE);
			v_no_take_delivery.setVisibility(View.INVISIBLE);
			v_ok.setVisibility(View.VISIBLE);
			break;
		case 4:
			v_wait_pay.setVisibility(View.VISIBLE);
			v_no_pay.setVisibility(View.INVISIBLE);
			v_no_take_delivery.setVisibility(View.INVISIBLE);
			v_ok.setVisibility(View.INVISIBLE);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// MainActivity is started before the default back handling finishes this activity.
		startActivity(new Intent(OrderRecordActivity2.this, MainActivity.class));
		super.onBackPressed();
	}

	/**
	 * 1-based page for the next order request: onRefresh sets it to 1, onLoadMore raises it,
	 * onFailure sets it back.
	 */
	private int currentpage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		tvTitle.setText(R.string.str_order_record);
		empty.setVisibility(View.GONE);
		// Pull-up loading stays off until a reply shows that more pages exist; pull-down refresh
		// is always on.
		lv_order_record.setXListViewListener(this);
		lv_order_record.setPullLoadEnable(false);
		lv_order_record.setPullRefreshEnable(true);
		lv_order_record.setFooterDividersEnabled(false);//不显示分割线
		// The adapter shares list and mHandler, so list changes need notifyDataSetChanged and the
		// adapter can open the fee dialog.
		adapter = new OrderRecordAdapter2(this, list, mHandler);
		lv_order_record.setAdapter(adapter);
		switchOrderTab(order_key);
		//自己获取刷新列表
		if (type == 0) {
			// Loads the current tab's first page with the waiting indicator.
			loadOrders(true);
		}
		// User info is fetched only when logged in and no cached user is stored; the reply caches
		// it.
		if (AppUtils.isLoggedIn(OrderRecordActivity2.this)) {
			userInfo = AppUtils.getUser(OrderRecordActivity2.this);
			if (userInfo == null) {
				loadUserInfo();
			}
		}
	}
	
	private void loadUserInfo() {
		SellerApi.getUserInfo(PrefsUtils.getUserId(OrderRecordActivity2.this), PrefsUtils.getToken(OrderRecordActivity2.this), 
				new RequestTask(this, false, REQUESTCODE_GETUSERINFO, this));
	}
	
	private void loadOrders(boolean showwaiting){
		// Requests 10 orders per page; the reply is handled under REQUESTCODE_GETUSERORDERS.
		SellerApi.getUserOrders(PrefsUtils.getUserId(OrderRecordActivity2.this), 
				PrefsUtils.getToken(OrderRecordActivity2.this), 
				10, currentpage, order_key, 
				new RequestTask(this, showwaiting, REQUESTCODE_GETUSERORDERS, this));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResponse(String result, int requestFlag) {
		JSONObject jobj;
		try {
			jobj = new JSONObject(result);
			// Only success == 0 is handled. Other codes only stop the pull indicators, and JSON
			// errors are only printed.
			if (jobj.getInt("success") == 0) {
				switch (requestFlag) {
				case REQUESTCODE_CHANGORDERDISCOUNT:
					ToastUtils.showToast(OrderRecordActivity2.this, "成功~");
					// Reloads from page 1 without the waiting indicator; the page 1 reply replaces
					// the list.
					currentpage = 1;
					loadOrders(false);
					break;
				case REQUESTCODE_GETUSERINFO://个人信息
					Gson gson = new Gson();
					UserResult userResult = gson.fromJson(result, UserResult.class);
					// data.get(0) expects a non-empty list; an empty or missing one throws and is
					// caught below.
					if (userResult.success == 0) {
						userInfo = userResult.data.get(0);
						if (userInfo != null) {
							AppUtils.saveUser(OrderRecordActivity2.this, userInfo);
							if (!TextUtils.isEmpty(userInfo.referee_key)) {
								PrefsUtils.putString(OrderRecordActivity2.this, "referee_key", userInfo.referee_key);
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;
				case REQUESTCODE_GETUSERORDERS://订单列表
					Gson gson2 = new Gson();
					// Paging fields and the orders, under SpotPurchase, sit in the first element
					// of data.
					JSONObject resultObj = jobj.getJSONArray("data").getJSONObject(0);
					int page = resultObj.getInt("page");
					int pagecount = resultObj.getInt("pagecount");
					int count = resultObj.getInt("count");
					if (page == 1 && count == 0) {
						empty.setVisibility(View.VISIBLE);
					} else {
						empty.setVisibility(View.GONE);
					}
					if (page >= pagecount) {
						lv_order_record.setPullLoadEnable(false);
					} else {
						lv_order_record.setPullLoadEnable(true);
					}
					// Page 1 replaces the list and ends the refresh; later pages append to it.
					if (page == 1) {
						list.clear();
						lv_order_record.stopRefresh();
					}
					lv_order_record.stopLoadMore();
					List<Order> orders = gson2.fromJson(resultObj.getString("SpotPurchase"), new TypeToken<List<Order>>() {}.getType());
					
					// This check overrides the one based on count. The empty view is shown only when
					// no orders are listed at all.
					if (((orders == null) || orders.isEmpty()) && list.isEmpty()) {
						empty.setVisibility(View.VISIBLE);
					} else {
						empty.setVisibility(View.GONE);
					}
					// This overrides the pagecount check. Load-more stays off on the last page,
					// even when it holds 10 orders.
					if (orders == null || orders.size() < 10 || page >= pagecount) {
						lv_order_record.setPullLoadEnable(false);
					} else {
						lv_order_record.setPullLoadEnable(true);
					}
					if (orders != null) {
						list.addAll(orders);
					}
					adapter.notifyDataSetChanged();
					// Only page 1 scrolls back to the top. Load-more pages keep the position.
					if (page == 1) {
						lv_order_record.setSelection(0);
					}
					break;
				default:
					break;
				}
			} else {
				// An error code leaves currentpage as onLoadMore raised it, unlike onFailure.
				lv_order_record.stopRefresh();
				lv_order_record.stopLoadMore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpRequest apiRequest, Exception e) {
		// Failures stop the pull indicators and set currentpage back to the pages already listed.
		// The list stays as it is.
		currentpage = Math.max(1, (list.size() + 9) / 10);
		lv_order_record.stopRefresh();
		lv_order_record.stopLoadMore();
	}

	@Override
	public void onRequestError(int i) {
		// Only the pull indicators are stopped; currentpage keeps its value.
		lv_order_record.stopRefresh();
		lv_order_record.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Page 1 is always requested with the current order_key.
		currentpage = 1;
		loadOrders(true);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; onFailure sets it back if the call fails.
		currentpage++;
		loadOrders(true);
	}

}
