/*
 * Shows the seller's on-sale quotes and paged warehouse stock in one XListView through
 * PriceListAdapter, and edits a quote in an overlay panel (r_update). The adapter calls
 * publishStorage, updatePrice or deleteSelling. The first two set mode, pid and the selected item
 * and fill the panel; the ok button then validates and submits. An update is sent as an un-list
 * request; when that succeeds, onSuccess switches mode to publish and submits again with the same
 * pid. All responses go through onSuccess, which switches on the request code, and pageCount from
 * the stock responses controls paging.
 */
package com.obberex.seller.home.quotedprice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.SellingActivity;
import com.obberex.seller.bean.SellingInfo;
import com.obberex.seller.bean.StorageInfo;
import com.obberex.seller.home.stock.StockActivity;
import com.obberex.seller.view.citypicker.ArrayWheelAdapter;
import com.obberex.seller.view.citypicker.WheelView;
import com.obberex.seller.view.wheelview.TimePickerView;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import app.adapter.PriceListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import api.SellerApi;
import task.RequestTask;
import util2.AppUtils;
import util2.DateUtils;
import util2.KeyboardUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

import inject.ViewInject;
import inject.ContentView;

@ContentView(R.layout.activity_quotedprice)
public class QuotedPricedActivity extends BaseActivity implements XListView.XListViewListener, PriceListAdapter.PriceActionListener,
		RequestTask.ApiListener {

	/** 请求码 -> 获取库存正在出售产品 */
	public final static int REQUESTCODE_GETSELLINGPRODUCTS = 100;

	/** 请求码 -> 获取手机仓库的产品 */
	private final static int REQUESTCODE_GETWAREHOUSEPRODUCT = 200;

	/** 请求码 -> 发布报价产品 */
	private final static int REQUESTCODE_PUBLISHQUOTEPRODUCT = 300;

	/** 请求码 -> 下架产品 */
	private final static int REQUESTCODE_UNDERSELLPRODUCT = 400;

	/** 请求码 -> 修改报价 */
	private final static int REQUESTCODE_UPDATEPRICECLICK = 500;

	/** 上下文 */
	private FragmentActivity act;

	@ViewInject
	private TextView ok, canser, text_more, tip_top, tv_cangqi;

	@ViewInject
	private TextView time_cancle, time_confirm, et_last_time;

	/** 控件 */
	private RelativeLayout r_update, time_picker_layout;

	private EmptyLayout error_layout;

	private TextView update_cp;

	@ViewInject
	private EditText update_price, update_wl, update_xh, update_qdl;

	/** 已上架产品列表 */
	private List<SellingInfo> sellingInfoList = new ArrayList<SellingInfo>();

	/** 产品库存 */
	private List<StorageInfo> storageInfoList = new ArrayList<StorageInfo>();

	private PriceListAdapter adapter;

	private XListView listview;

	/**
	 * mode says whether ok publishes or updates, and is set by publishStorage and updatePrice.
	 * currentPage is the stock page to request and starts at 1.
	 */
	private int mode = 0, currentPage = 1;

	/** 发布报价 */
	public static final int MODE_PUBLISH = 0;

	/** 修改报价 */
	public static final int MODE_UPDATE = 1;

	/**
	 * strCityPrice, strAmount and strzq are filled by validateInput and strTime by confirmTime.
	 * pid is set by publishStorage or updatePrice. submitPrice reads these values, so validation
	 * must run first.
	 */
	private String strCityPrice, strAmount, strlogistics, strDischarge, strzq, strTime, pid;

	private WheelView time_picker;

	// 是否初始化过时间数据
	private boolean isTimeInit = false;

	/**
	 * Row of the last confirmed expiry choice, starting at 0. It is applied to the wheel only the
	 * first time the picker is built.
	 */
	private int timeItem = 0;

	/**
	 * Loaded from resources on the first showTimePicker call; confirmTime indexes into it, so the
	 * picker must have been shown first.
	 */
	private String[] arr;

	/**
	 * Copied from each stock response; pageCount starts at 1 so the first loadPage call is allowed
	 * through.
	 */
	private int number, page, pageCount = 1;

	/** 选中的报价 */
	private SellingInfo sellingInfo;

	/** 选中的产品 */
	private StorageInfo storageInfo;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.text_more:
			startActivity(new Intent(act, SellingActivity.class));
			break;
		case R.id.ok:
			// The keyboard is hidden only after validation passes, so after an error message the
			// user can keep typing.
			if (validateInput()) {
				hideKeyboard();
				submitPrice(pid);
			}
			break;
		case R.id.canser:
			// Hides the panel without clearing the fields; the next publishStorage or updatePrice
			// call fills them again.
			r_update.setVisibility(View.GONE);
			break;
		case R.id.time_cancle:
			time_picker_layout.setVisibility(View.GONE);
			break;
		case R.id.time_confirm:
			confirmTime();
			break;
		case R.id.et_last_time:// 过期时间
			hideKeyboard();
			showTimePicker();
			break;
		case R.id.tv_cangqi:// 仓期
		{
			TimePickerView timePickerView = new TimePickerView(this, TimePickerView.DateType.YEAR_MONTH_DAY);
			Calendar calendar = Calendar.getInstance();
			// The range covers only the current and next year, and the picker opens on tomorrow.
			timePickerView.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR) + 1);
			Calendar calendar2 = new GregorianCalendar();
			calendar2.setTime(new Date());
			calendar2.add(Calendar.DAY_OF_MONTH, 1);
			timePickerView.setDate(calendar2.getTime());
			timePickerView.setCyclic(false);
			timePickerView.setCancelable(true);
			timePickerView.setOnDateSetListener(new TimePickerView.OnDateSetListener() {

				@SuppressLint("SimpleDateFormat")
				@Override
				public void onDateSet(Date date) {
					// A date at or before the current moment is rejected and the field is cleared,
					// so validateInput will then ask for a storage date.
					if (new Date().getTime() >= date.getTime()) {
						ToastUtils.showMessageToast(act, "请选择今天往后的日期");
						tv_cangqi.setText("");
					} else {
						String dataStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
						tv_cangqi.setText(dataStr);
					}
				}
			});
			timePickerView.show();
			break;
		}
		case R.id.tv_storage: {
			Intent intent = new Intent(this, StockActivity.class);
			// Asks StockActivity to open on tab index 2.
			intent.putExtra("EXTRA_SELECTEDTAB", 2);
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	public void initView() {
		act = this;
		// setUpListView adds the list footer before initList calls setAdapter. Older Android
		// versions require footers to be added before the adapter is set.
		setUpListView();
		initList();
	}

	private void initList() {
		adapter = new PriceListAdapter(this, this);
		// The first page is requested right after the adapter is attached, so every response has
		// an adapter to fill.
		listview.setAdapter(adapter);
		loadPage(currentPage);
	}

	// 初始化View
	private void setUpListView() {
		text_more.setVisibility(View.GONE);
		tvTitle.setText("报价");
		error_layout.setVisibility(View.VISIBLE);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		View footerView = View.inflate(act, R.layout.layout_footer_storage_product, null);
		((TextView) footerView.findViewById(R.id.tv_storage)).setOnClickListener(this);
		listview.addFooterView(footerView);
	}

	private void hideKeyboard() {
		KeyboardUtils.hideSoftInput(update_price, act);
		KeyboardUtils.hideSoftInput(update_wl, act);
		KeyboardUtils.hideSoftInput(update_xh, act);
		KeyboardUtils.hideSoftInput(update_qdl, act);
	}

	private void loadPage(int currentPage) {
		// Example: with pageCount 3, onLoadMore moves from 3 to 4, so no request is sent and
		// pull-load is turned off.
		if (currentPage > pageCount) {
			listview.stopLoadMore();
			listview.setPullLoadEnable(false);
			ToastUtils.showMessageToast(act, "没有更多了~");
		} else {
			// The on-sale list is fetched only with page 1. Stock is fetched for every page, so a
			// refresh sends two requests whose responses can arrive in any order.
			if (currentPage == 1) {
				SellerApi.getSellProducts(PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act), new RequestTask(act, false, REQUESTCODE_GETSELLINGPRODUCTS, this));
			}
			SellerApi.getWarehouseProduct(PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act), null, currentPage, new RequestTask(act, false, REQUESTCODE_GETWAREHOUSEPRODUCT, this));
		}
	}

	/**
	 * 修改过期时间.
	 */
	private void showTimePicker() {
		if (isTimeInit == true) {
			time_picker_layout.setVisibility(View.VISIBLE);
		} else {
			arr = getResources().getStringArray(R.array.quoted_time_arr);
			// If time_picker is null, nothing is shown and isTimeInit stays false, so the next
			// call tries again.
			if (time_picker != null) {
				time_picker.setAdapter(new ArrayWheelAdapter(arr));
				time_picker.setCurrentItem(timeItem);
				time_picker.setInterpolator(new AnticipateOvershootInterpolator());
				isTimeInit = true;
				time_picker_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 确定日期
	 */
	private void confirmTime() {
		timeItem = time_picker.getCurrentItem();
		// strTime is the row label with the str_day text removed. For example, a row of "7"
		// followed by that text gives "7". The field shows the full label.
		strTime = arr[timeItem].replace(getResources().getString(R.string.str_day), "");
		et_last_time.setText(arr[timeItem]);
		time_picker_layout.setVisibility(View.GONE);
	}

	private void submitPrice(String pid) {
		switch (mode) {
		case MODE_PUBLISH:
			// strzq carries the expiry in days, and the storage date is read from tv_cangqi at
			// send time. The null, "0", "0" and "20" arguments are fixed.
			SellerApi.publishQuoteProduct(PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act), pid, strCityPrice, "0", "0", strAmount, strzq, null, "20", tv_cangqi.getText().toString(),
					new RequestTask(act, true, REQUESTCODE_PUBLISHQUOTEPRODUCT, this));
			break;
		case MODE_UPDATE:

			// 修改报价的下架产品
			SellerApi.underSellProduct(PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act), sellingInfo.id, sellingInfo.rpid,
					new RequestTask(act, true, REQUESTCODE_UPDATEPRICECLICK, this));

			break;
		}
	}

	private boolean validateInput() {
		boolean IsInputCorrect = false;
		// 获取用户输入数据
		strCityPrice = update_price.getText().toString().trim();
		if (strCityPrice.length() > 0) {
			double cityPrice = 0;
			try {
				// A price that is not a number leaves cityPrice at 0, so "abc" and "0" both give
				// the incompatible message.
				cityPrice = Double.parseDouble(strCityPrice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (cityPrice <= 0) {
				IsInputCorrect = false;
				AppUtils.showToastRes(act, R.string.incompatible);
				return IsInputCorrect;
			}
		} else {
			IsInputCorrect = false;
			AppUtils.showToastRes(act, R.string.input_storge_quoted_price);
			return IsInputCorrect;
		}
		strAmount = update_qdl.getText().toString().trim();
		if (strAmount.length() > 0) {
			int amount = 0;
			int max = 0;
			try {
				// The order quantity must be a whole number no larger than the selected item's
				// stock. Example: "5" against a stock of "3" is rejected. A stock such as "12.5"
				// makes parseInt throw, max stays 0, and any positive quantity is then rejected.
				amount = Integer.parseInt(strAmount);
				if (mode == MODE_PUBLISH) {// 发布报价
					max = Integer.parseInt(storageInfo.amount);
				} else {// 修改报价
					max = Integer.parseInt(sellingInfo.amount);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (amount <= 0) {
				IsInputCorrect = false;
				AppUtils.showToastRes(act, R.string.input_init_amount);
				return IsInputCorrect;
			}
			if (amount > max) {// 起订量大于库存量
				IsInputCorrect = false;
				AppUtils.showToastRes(act, R.string.input_amount_error);
				return IsInputCorrect;
			}
		} else {
			IsInputCorrect = false;
			AppUtils.showToastRes(act, R.string.input_init_amount);
			return IsInputCorrect;
		}

		strzq = et_last_time.getText().toString().trim();

		if (strzq.length() <= 0) {
			IsInputCorrect = false;
			AppUtils.showToastRes(act, R.string.select_expired);
			return IsInputCorrect;
		} else {
			// Only the "天" suffix is removed, so a label such as "7天" becomes "7".
			strzq = strzq.replace("天", "");
		}
		if (TextUtils.isEmpty(tv_cangqi.getText())) {
			ToastUtils.showMessageToast(this, "请选择仓期");
			return false;
		}
		IsInputCorrect = true;
		return IsInputCorrect;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen when a started activity returns result code 100.
		if (resultCode == 100) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1, which also fetches the on-sale list again.
		this.currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request. onFailure can roll it back, and loadPage refuses pages
		// past pageCount.
		currentPage++;
		loadPage(currentPage);
	}

	@Override
	public void onSuccess(String resp, int requestCode) {
		// The error layout is shown in setUpListView and hidden by the first successful response
		// of any kind.
		if (error_layout.isShown()) {
			error_layout.setVisibility(View.GONE);
		}
		listview.stopRefresh();
		listview.stopLoadMore();
		try {
			JSONObject jsonObject = new JSONObject(resp);
			if (jsonObject.getInt("success") == 0) {
				switch (requestCode) {
				case REQUESTCODE_GETSELLINGPRODUCTS: {
					List<SellingInfo> list = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<SellingInfo>>() {
					}.getType());
					// A null or empty list passes null to the adapter, so the on-sale section is
					// cleared and old entries are not kept.
					if (list != null && !list.isEmpty()) {
						sellingInfoList = list;
						adapter.setSellingList(sellingInfoList);
					} else {
						adapter.setSellingList(null);
					}
					break;
				}
				case REQUESTCODE_PUBLISHQUOTEPRODUCT: {
					// After a publish the panel closes and page 1 is loaded again, so both lists
					// show the new state.
					r_update.setVisibility(View.GONE);
					currentPage = 1;
					loadPage(currentPage);
					break;
				}
				case REQUESTCODE_GETWAREHOUSEPRODUCT:// 库存
				{
					JSONObject pag = jsonObject.getJSONObject("data");
					number = pag.getInt("number");
					pageCount = pag.getInt("page_count");
					page = pag.getInt("page");
					if (pag.has("datas")) {
						List<StorageInfo> storageList = new Gson().fromJson(pag.getString("datas"), new TypeToken<List<StorageInfo>>() {
						}.getType());
						if (storageList != null && !storageList.isEmpty()) {
							// Example: page 2 of page_count 2 turns pull-load off; page 1 of 2
							// keeps it on.
							if (page >= pageCount) {
								listview.setPullLoadEnable(false);
								listview.setFooterDividersEnabled(false);
							} else {
								listview.setPullLoadEnable(true);
								listview.setFooterDividersEnabled(true);
							}
							// Page 1 replaces the stored list and later pages are appended to it.
							// The adapter gets the whole combined list each time.
							if (page == 1) {
								storageInfoList = storageList;
							} else {
								storageInfoList.addAll(storageList);
							}
							adapter.setStorageList(storageInfoList);
						} else {
							adapter.setStorageList(null);
						}

					} else {
						adapter.setStorageList(null);
					}
				}
					break;
				case REQUESTCODE_UPDATEPRICECLICK: {
					// The un-list step of an update has succeeded. Switching to publish mode makes
					// the same pid go out as a new quote, and that response then closes the panel
					// and reloads.
					mode = MODE_PUBLISH;
					submitPrice(pid);
					break;
				}
				case REQUESTCODE_UNDERSELLPRODUCT:// 下架成功
					ToastUtils.showMessageToast(act, "下架成功~");
					currentPage = 1;
					loadPage(currentPage);
					break;
				}
			} else {
				ToastUtils.showToast(act, jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpRequest e, Exception error) {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Pulls currentPage back to the last page that arrived. Example: page 2 loaded, load-more
		// for 3 fails, and currentPage returns to 2 so the next load-more asks for 3 again. Before
		// any stock response, page is 0.
		currentPage = Math.min(currentPage, page);
	}

	@Override
	public void onFinish(int requestCode) {
		listview.stopRefresh();
		listview.stopLoadMore();
	}

	@Override
	public void deleteSelling(SellingInfo info) {
		// Un-lists the listing by id and rpid. Its response shows a toast and reloads page 1.
		SellerApi.underSellProduct(PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act), info.id, info.rpid, new RequestTask(act, true, REQUESTCODE_UNDERSELLPRODUCT, this));
	}

	@Override
	public void updatePrice(SellingInfo info) {
		tip_top.setText("更新报价");
		sellingInfo = info;
		mode = MODE_UPDATE;
		r_update.setVisibility(View.VISIBLE);
		// 将产品id存入pid
		pid = info.id;
		update_price.setText(info.price);
		update_cp.setText(info.brand + info.pname);
		update_wl.setText(info.logistics_price);
		update_xh.setText(info.unload_price);
		update_qdl.setText(info.initial);
		// Shows the whole days between the two timestamps, with 0 shown as "1天". validateInput
		// later strips "天" to get strzq.
		et_last_time.setText(DateUtils.getDaysBetween(info.now_strtotime,
				info.undercarriage_strtotime) == 0 ? "1天" : DateUtils.getDaysBetween(info.now_strtotime,
				info.undercarriage_strtotime)
				+ "天");
		// Keeps the yyyy-MM-dd part; the stored value must have at least 10 characters.
		tv_cangqi.setText(info.odd_storage_period.substring(0, 10));
	}

	@Override
	public void publishStorage(StorageInfo info) {
		tip_top.setText("发布报价");
		storageInfo = info;
		mode = MODE_PUBLISH;
		r_update.setVisibility(View.VISIBLE);
		// 将产品id存入pid
		pid = info.id;
		// The price and storage date are cleared, and the other fields are reset to resource
		// defaults, so a new quote never carries values over from an earlier one.
		update_price.setText("");
		update_cp.setText(info.brand + info.level + info.product);
		update_wl.setText(getResources().getString(R.string.wl_default));
		update_xh.setText(getResources().getString(R.string.xh_default));
		update_qdl.setText(getResources().getString(R.string.qdl_default));
		et_last_time.setText(getResources().getString(R.string.zq_default));
		tv_cangqi.setText("");
	}

}
