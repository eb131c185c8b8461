/*
 * Lists the seller's current quotes and paged warehouse stock in one XListView through
 * ProductListAdapter, and lets the seller publish a quote for a stock item or replace an existing
 * quote through a shared edit panel (r_update). init builds the list and calls loadPage(1), which
 * requests the selling products and a warehouse page; onResponse dispatches each reply by its
 * request code and refills the adapter. The adapter calls back into showPublishPanel,
 * showUpdatePanel or unshelfProduct, which set mode, pid and the item kept in storageInfo or
 * sellingInfo. The ok button runs validateInput before submitQuote, which sends the values
 * validateInput stored. An update takes two requests in order: take the old quote down, then on
 * success publish again in MODE_PUBLISH.
 */
package com.obberex.seller.home;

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
import com.obberex.seller.view.citypicker.WheelArrayAdapter;
import com.obberex.seller.view.citypicker.WheelView;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import adapter.ProductListAdapter;
import annotation.ContentView;
import annotation.ViewInject;
import api.ApiService;
import http.ApiRequest;
import request.RequestCallback;
import util.DateUtils;
import util.KeyboardUtil;
import util.MessageUtils;
import util.PrefsUtils;
import util.ToastUtil;

/**
 * 已报价商品
 */
@ContentView(value = R.layout.activity_quotedprice)
public class QuotedPricedActivity extends BaseActivity implements ProductListAdapter.AdapterCallback, XListView.XListViewListener, RequestCallback.ResponseListener {

	/** 查询所有售卖商品 */ public static final int REQUESTCODE_GETSELLINGPRODUCTS = 100;
	/** 查询仓储商品 */ private static final int REQUESTCODE_GETWAREHOUSEPRODUCT = 200;
	/** 发布报价 */ private static final int REQUESTCODE_PUBLISHQUOTEPRODUCT = 300;
	/** 下架商品 */ private static final int REQUESTCODE_UNDERSELLPRODUCT = 400;
	/** 修改报价 */ private static final int REQUESTCODE_UPDATEPRICECLICK = 500;
	/** 发布报价 */ public static final int MODE_PUBLISH = 0;
	/** 更新报价 */ public static final int MODE_UPDATE = 1;
	
	/**
	 * Quote picked in showUpdatePanel; submitQuote in MODE_UPDATE sends its id and rpid, and
	 * validateInput uses its amount as the quantity ceiling.
	 */
	private SellingInfo sellingInfo;
	FragmentActivity act;
	private ProductListAdapter adapter;
	private List<SellingInfo> sellingInfoList = new ArrayList<>();
	private List<StorageInfo> storageInfoList = new ArrayList<StorageInfo>();
	/**
	 * strCityPrice and strAmount are filled by validateInput and then sent by submitQuote.
	 */
	private String strCityPrice, strAmount, strlogistics, strDischarge;
	private EmptyLayout error_layout;
	private RelativeLayout r_update;
	private XListView listview;
	/**
	 * Id of the item the panel edits, set by showPublishPanel or showUpdatePanel and passed to
	 * submitQuote, including the republish step after an update's takedown.
	 */
	private String pid;
	private TextView update_cp;
	/**
	 * Chooses the request submitQuote sends; only showUpdatePanel sets MODE_UPDATE, and it is
	 * reset to MODE_PUBLISH once an update's takedown succeeds.
	 */
	private int mode = MODE_PUBLISH;
	/**
	 * currentPage is the warehouse page last requested, while page and pageCount come from the
	 * latest warehouse reply; pageCount starts at 1 so the first loadPage(1) passes the bound
	 * check.
	 */
	private int currentPage = 1, page, number, pageCount = 1;
	@ViewInject
	private TextView text_more;
	@ViewInject
	private TextView et_last_time;
	@ViewInject
	private TextView tip_top;
	@ViewInject
	private EditText update_price;
	@ViewInject
	private EditText update_wl;
	@ViewInject
	private EditText update_xh;
	@ViewInject
	private EditText update_qdl;
	@ViewInject
	private TextView canser;
	@ViewInject
	private TextView ok;
	private WheelView time_picker;
	private RelativeLayout time_picker_layout;
	@ViewInject
	private TextView time_cancle;
	@ViewInject
	private TextView time_confirm;
	/**
	 * Entries of R.array.quoted_time_arr, loaded once by showTimePicker; confirmTime indexes it
	 * with the wheel position kept in timeItem.
	 */
	private String[] arr;
	/**
	 * Becomes true only after the wheel has its adapter, so later calls just reveal the layout and
	 * keep the previous position.
	 */
	private boolean isTimeInit = false;
	private int timeItem = 0;
	private String strTime;
	/**
	 * Validity period from et_last_time with "天" removed by validateInput, e.g. "7天" becomes "7";
	 * submitQuote sends it.
	 */
	private String strzq;
	/**仓期*/  @ViewInject TextView tv_cangqi;
	/**
	 * Stock item picked in showPublishPanel; its amount caps the quantity when publishing.
	 */
	private StorageInfo storageInfo;
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.canser:
			r_update.setVisibility(View.GONE);
			break;
		// Submits only after validateInput accepts every field, because submitQuote reads the
		// values it stores.
		case R.id.ok:
			if (validateInput()) {
				// 有效
				hideKeyboard();
				submitQuote(pid);
			}
			break;
		case R.id.et_last_time:
			hideKeyboard();
			showTimePicker();
			break;
		case R.id.time_confirm:
			confirmTime();
			break;
		case R.id.time_cancle:
			time_picker_layout.setVisibility(View.GONE);
			break;
		// Footer link opens StockActivity with EXTRA_SELECTEDTAB 2, which StockActivity turns into
		// its third tab.
		case R.id.tv_storage:
			Intent intent = new Intent(QuotedPricedActivity.this, StockActivity.class);
			intent.putExtra(StockActivity.EXTRA_SELECTEDTAB, 2);
			startActivity(intent);
			break;
		case R.id.text_more:
			Intent intent2 = new Intent(act, SellingActivity.class);
			startActivity(intent2);
			break;
		case R.id.tv_cangqi:
			// Storage-date picker limited to this year and next, preselecting tomorrow; the chosen
			// date is handled by DateSelectListener.
			com.obberex.seller.view.wheelview.WheelPickerDialog dpSelect = new com.obberex.seller.view.wheelview.WheelPickerDialog(this,
					com.obberex.seller.view.wheelview.WheelPickerDialog.PickerMode.YEAR_MONTH_DAY);
			Calendar calendar = Calendar.getInstance();
			dpSelect.setYearRange(calendar.get(Calendar.YEAR), calendar.get(Calendar.YEAR)+1);
			calendar = new GregorianCalendar();
			Date date = new Date();
			calendar.setTime(date);
			calendar.add(Calendar.DATE,1);// 把日期往后增加一天
			dpSelect.setSelectedDate(calendar.getTime());
			dpSelect.setCyclic(false);
			dpSelect.setOutsideCancelable(true);
			dpSelect.setOnDateSelectListener(new DateSelectListener(this));
			dpSelect.showPicker();
			break;
		default:
			break;
		}
	}

	@Override
	public void init() {
		// act must be set before initTitleAndList inflates the footer with it and before
		// initAdapter sends requests that use it.
		act = this;
		initTitleAndList();
		initAdapter();
	}

	private void initAdapter() {
		adapter = new ProductListAdapter(QuotedPricedActivity.this, this);
		listview.setAdapter(adapter);
		loadPage(currentPage);
	}

	/**
	 * 初始化标题栏和ListView
	 */
	private void initTitleAndList() {
		text_more.setVisibility(View.GONE);
		tvTitle.setText("报价");
		error_layout.setVisibility(View.VISIBLE);

		listview.setPullRefreshEnable(true);
		// Load-more stays off until a warehouse reply reports more pages than the current one.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		
		View footerView = View.inflate(act, R.layout.layout_footer_storage_product, null);
		TextView tv_storage = (TextView) footerView.findViewById(R.id.tv_storage);
		tv_storage.setOnClickListener(this);
		listview.addFooterView(footerView);
	}

	/**
	 * 隐藏软件盘
	 */
	private void hideKeyboard() {
		KeyboardUtil.hideKeyboard(update_price, act);
		KeyboardUtil.hideKeyboard(update_wl, act);
		KeyboardUtil.hideKeyboard(update_xh, act);
		KeyboardUtil.hideKeyboard(update_qdl, act);
	}

	private void loadPage(int targetPage) {
		// Beyond the last page the server reported, nothing is requested: e.g. pageCount 3 and
		// targetPage 4 turns load-more off and shows the toast.
		if (targetPage > pageCount) {
			listview.b();
			listview.setPullLoadEnable(false);
			ToastUtil.show(act, "没有更多了~");
		} else {
			// Selling quotes are not paged, so they are refetched only with page 1; every page in
			// range also requests its warehouse page.
			if (targetPage == 1) {
				ApiService.getSellingProducts(PrefsUtils.getUserId(act), PrefsUtils.getToken(act),
						new RequestCallback(act, false, REQUESTCODE_GETSELLINGPRODUCTS, this));
			}
			ApiService.getWarehouseProducts(PrefsUtils.getUserId(act), PrefsUtils.getToken(act), null, targetPage,
					new RequestCallback(act, false, REQUESTCODE_GETWAREHOUSEPRODUCT, this));
		}
	}

	private void showTimePicker() {
		if (isTimeInit) {
			time_picker_layout.setVisibility(View.VISIBLE);
		} else {
			// Builds the wheel on first use; if time_picker is null nothing is shown and
			// isTimeInit stays false, so the next call tries again.
			arr = getResources().getStringArray(R.array.quoted_time_arr);
			if (time_picker != null) {
				WheelArrayAdapter adapter = new WheelArrayAdapter(arr);
				time_picker.setAdapter(adapter);
				time_picker.setCurrentItem(timeItem);
				time_picker.setInterpolator(new AnticipateOvershootInterpolator());
				isTimeInit = true;
				time_picker_layout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void confirmTime() {
		// Keeps the wheel position for the next opening; strTime drops the R.string.str_day text,
		// while the field shows the full entry that validateInput strips later.
		timeItem = time_picker.getCurrentItem();
		strTime = arr[timeItem].replace(getResources().getString(R.string.str_day), "");
		et_last_time.setText(arr[timeItem]);
		time_picker_layout.setVisibility(View.GONE);
	}

	/**
	 * 提交报价
	 */
	private void submitQuote(String id) {
		switch (mode) {
		case MODE_PUBLISH:
			ApiService.publishQuoteProduct(
					PrefsUtils.getUserId(act),
					PrefsUtils.getToken(act),
					id,
					strCityPrice, // 报价
					"0",
					"0",
					strAmount, // 商品数量
					strzq,
					null,
					"20", tv_cangqi.getText().toString(),
					new RequestCallback(act, true, REQUESTCODE_PUBLISHQUOTEPRODUCT, this));
			break;
		case MODE_UPDATE:
			// First step of an update: take the current quote down; onResponse then switches to
			// MODE_PUBLISH and calls submitQuote again with pid.
			ApiService.undersellProduct(PrefsUtils.getUserId(act), PrefsUtils.getToken(act),
					sellingInfo.id, sellingInfo.rpid, new RequestCallback(act,
							true, REQUESTCODE_UPDATEPRICECLICK, this));
			break;
		}
	}

	/**
	 * Checks price, quantity, period and storage date in that order, showing a message and
	 * returning false at the first failure, and stores strCityPrice, strAmount and strzq along the
	 * way.
	 */
	private boolean validateInput() {
		boolean valid = false;
		strCityPrice = update_price.getText().toString().trim();
		if (strCityPrice.length() > 0) {
			double price = 0;
			// An unparsable price such as "abc" leaves 0, so it is rejected like a zero or
			// negative price.
			try {
				price = Double.parseDouble(strCityPrice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (price <= 0) {
				MessageUtils.show(act, R.string.incompatible);
				return false;
			}

			strAmount = update_qdl.getText().toString().trim();
			if (strAmount.length() > 0) {
				// 商品数量不能为0，不能>库存
				int amount = 0;
				int stock = 0;
				// The ceiling is the stock item's amount when publishing and the quote's amount
				// when updating; if a parse fails the value stays 0, and e.g. amount "5" against
				// stock "3" fails the ceiling check.
				try {
					amount = Integer.parseInt(strAmount);
					stock = mode == MODE_PUBLISH ? Integer.parseInt(storageInfo.amount) : Integer
							.parseInt(sellingInfo.amount);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (amount <= 0) {
					MessageUtils.show(act, R.string.input_init_amount);
					return false;
				} else if (amount > stock) {
					MessageUtils.show(act, R.string.input_amount_error);
					return false;
				}

				strzq = et_last_time.getText().toString().trim();
				if (strzq.length() <= 0) {
					MessageUtils.show(act, R.string.select_expired);
					return false;
				} else {
					strzq = strzq.replace("天", "");
				}
				// A missing storage date only shows a toast; valid stays false, so false is
				// returned.
				if(TextUtils.isEmpty(tv_cangqi.getText())){
					ToastUtil.show(this, "请选择仓期");
				}else{
					valid = true;
					// 有效
				}
			} else {
				MessageUtils.show(act, R.string.input_init_amount);
				return false;
			}

		} else {
			MessageUtils.show(act, R.string.input_storge_quoted_price);
			return false;
		}
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Result code 100 from an activity started here closes this screen as well.
		if (resultCode == 100) {
			finish();
		}
	}

	/**
	 * Pull-to-refresh: restarts paging at page 1, which refetches both lists.
	 */
	@Override
	public void i() {
		currentPage = 1;
		loadPage(currentPage);
	}

	/**
	 * Load-more: requests the next warehouse page, which loadPage refuses past pageCount.
	 */
	@Override
	public void j() {
		loadPage(++currentPage);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// The error layout shown at start is hidden by the first reply of any kind.
		if (error_layout.isShown()) {
			error_layout.setVisibility(View.GONE);
		}
		listview.a();
		listview.b();
		try {
			JSONObject jo = new JSONObject(response);
			// A "success" value of 0 marks success; any other value shows the server's "message".
			if (jo.getInt("success") == 0) {
				// 请求成功
				JSONObject jo2;
				switch (requestCode) {
				case REQUESTCODE_GETSELLINGPRODUCTS:
					// 我的售卖商品
					Gson gson = new Gson();
					// Gson builds the list with the Type from CommentHandler(this); a null or
					// empty result clears the selling section.
					List<SellingInfo> infos = gson.fromJson(jo.getString("data"),
							new CommentHandler(this).getType());
					if (infos != null && !infos.isEmpty()) {
						sellingInfoList = infos;
						adapter.setSellingList(sellingInfoList);
					} else {
						adapter.setSellingList(null);
					}
					break;
				case REQUESTCODE_GETWAREHOUSEPRODUCT:
					// 我的仓储商品列表
					jo2 = jo.getJSONObject("data");
					number = jo2.getInt("number");
					pageCount = jo2.getInt("page_count");
					page = jo2.getInt("page");
					
					// Without "datas" there are no stock rows; the paging fields above are already
					// updated before this early return.
					if (!jo2.has("datas")) {
						adapter.setStorageList(null);
						return;
					}

					Gson gson2 = new Gson();
					List<StorageInfo> storageInfos = gson2.fromJson(jo2.getString("datas"),
							new CommentFocusListener(this).getType());
					if (storageInfos != null && !storageInfos.isEmpty()) {
						// Load-more and footer dividers follow whether more pages remain, e.g.
						// page 2 of 3 keeps load-more on.
						if (page >= pageCount) {
							listview.setPullLoadEnable(false);
							listview.setFooterDividersEnabled(false);
						} else {
							listview.setPullLoadEnable(true);
							listview.setFooterDividersEnabled(true);
						}

						// Page 1 replaces the list so a refresh drops old rows; later pages are
						// appended to it.
						if (page == 1) {
							storageInfoList = storageInfos;
						} else {
							storageInfoList.addAll(storageInfos);
						}
						adapter.setStorageList(storageInfoList);
					} else {
						adapter.setStorageList(null);
					}
					break;
				case REQUESTCODE_PUBLISHQUOTEPRODUCT:
					// 发布报价结果
					r_update.setVisibility(View.GONE);
					currentPage = 1;
					loadPage(currentPage);
					break;
				case REQUESTCODE_UPDATEPRICECLICK:
					// 修改报价结果
					mode = MODE_PUBLISH;
					submitQuote(pid);
					break;
				case REQUESTCODE_UNDERSELLPRODUCT:
					// 下架商品
					ToastUtil.show(act, "下架成功~");
					currentPage = 1;
					loadPage(currentPage);
					break;
				}
			} else {
				ToastUtil.showMessage(act, jo.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(ApiRequest request, Exception error) {
		// Falls back to the last page the server delivered.
		currentPage = Math.max(page, 1);
		listview.a();
		listview.b();
	}

	@Override
	public void onRequestFinished(int requestCode) {
		listview.a();
		listview.b();
	}

	@Override
	public void unshelfProduct(SellingInfo info) {
		ApiService.undersellProduct(PrefsUtils.getUserId(act), PrefsUtils.getToken(act), info.id, info.rpid,
				new RequestCallback(act, true, REQUESTCODE_UNDERSELLPRODUCT, this));
	}

	/**
	 * 点击listview时，显示更新报价栏
	 */
	@Override
	public void showUpdatePanel(SellingInfo sellingInfo) {
		// Fills the panel from the quote; a remaining span of 0 days displays "1天", e.g. 5 days
		// shows "5天", and the storage date shows the first ten characters of odd_storage_period,
		// which must be at least that long.
		tip_top.setText("更新报价");
		this.sellingInfo = sellingInfo;
		mode = MODE_UPDATE;
		r_update.setVisibility(View.VISIBLE);
		pid = sellingInfo.id;
		update_price.setText(sellingInfo.price);
		update_cp.setText(sellingInfo.brand + sellingInfo.pname);
		update_wl.setText(sellingInfo.logistics_price);
		update_xh.setText(sellingInfo.unload_price);
		update_qdl.setText(sellingInfo.initial);
		int day = DateUtils.daysBetween(sellingInfo.now_strtotime, sellingInfo.undercarriage_strtotime);
		et_last_time.setText(day==0?"1天":day+"天");
		tv_cangqi.setText(sellingInfo.odd_storage_period.substring(0, 10));
	}

	/**
	 * 点击发布报价按钮
	 */
	@Override
	public void showPublishPanel(StorageInfo storageInfo) {
		// Clears price and storage date and resets the other fields to resource defaults, so a
		// price and a date must be entered before validateInput passes.
		tip_top.setText("发布报价");
		this.storageInfo = storageInfo;
		mode = MODE_PUBLISH;
		r_update.setVisibility(View.VISIBLE);
		pid = storageInfo.id;
		update_price.setText("");
		update_cp.setText(storageInfo.brand + storageInfo.level
				+ storageInfo.product);
		update_wl.setText(getResources().getString(R.string.wl_default));
		update_xh.setText(getResources().getString(R.string.xh_default));
		update_qdl.setText(getResources().getString(R.string.qdl_default));
		et_last_time.setText(getResources().getString(R.string.zq_default));
		tv_cangqi.setText("");
	}
}
