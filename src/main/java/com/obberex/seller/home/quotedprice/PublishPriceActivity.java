/*
 * Shows a quote form for one product and sends it to SellerApi. If type is 0 it publishes a new
 * quote from a StorageInfo. Any other type updates an existing SellingInfo: that listing is first
 * taken off sale, and when the response succeeds, onSuccess publishes the quote again. The screen
 * closes after the publish succeeds. The scroll view's touch listener and scroll listener work
 * together so the keyboard is hidden only when a scroll happens while a finger is on the view.
 */
package com.obberex.seller.home.quotedprice;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.SellingInfo;
import com.obberex.seller.bean.StorageInfo;
import com.obberex.seller.view.wheelview.TimePickerView;

import http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import api.SellerApi;
import task.RequestTask;
import util2.KeyboardUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

import inject.ViewInject;
import inject.ContentView;

/**
 * 名称:PublishPriceActivity<br>
 *
 */
@ContentView(R.layout.activity_publish_price)
public class PublishPriceActivity extends BaseActivity implements View.OnTouchListener, ObservableScrollView.ScrollListener,
		RequestTask.ApiListener {

	/** Intent传参-> 库存对象 */
	public static final String EXTRA_PRODUCT = "EXTRA_PRODUCT";

	/** Intent传参-> 发布报价或改价 */
	public static final String EXTRA_TYPE = "EXTRA_TYPE";

	/** 请求码->发布报价产品 */
	private static final int REQUESTCODE_PUBLISHQUOTEPRODUCT = 1000;

	/** 请求码->下架产品 */
	private static final int REQUESTCODE_UNDERSELLPRODUCT = 2000;

	@ViewInject
	private Button btn_quoted_price;

	private TextView tv_name, tv_brand, tv_stock, tv_warehouse;

	private EditText edt_price, edt_amount, edt_backup;

	@ViewInject
	private TextView tv_expiry_date;

	@ViewInject
	private TextView tv_storage_date;

	@ViewInject
	private TextView expiry_date;

	@ViewInject
	private TextView storage_date;

	private CheckBox cb_invoice;

	private ObservableScrollView scv;

	/** 库存 */
	private StorageInfo storageInfo;

	/** 报价 */
	private SellingInfo sellingInfo;

	/** 类型 */
	private int type = 0;

	/** 接触 */
	private boolean isTouch = false;

	/**
	 * Written by onTouch and read by onScrollDirection; starts false, so scrolls before the first
	 * touch never hide the keyboard.
	 */
	@Override
	public void initView() {
		setStatusBarColor(this, getResources().getColor(R.color.tabbar_bg));
		// getExtras() must not be null. Bundle.getInt returns 0 when EXTRA_TYPE is missing, so a
		// missing type means publish.
		type = getIntent().getExtras().getInt(EXTRA_TYPE);
		if (type == 0) {
			tvTitle.setText("发布报价");
			btn_quoted_price.setText("发布报价");
			// The EXTRA_PRODUCT object must be the type this branch casts to (StorageInfo here,
			// SellingInfo below), or a ClassCastException is thrown.
			storageInfo = (StorageInfo) getIntent().getExtras().get(EXTRA_PRODUCT);
		} else {
			tvTitle.setText("更新报价");
			btn_quoted_price.setText("更新报价");
			sellingInfo = (SellingInfo) getIntent().getExtras().get(EXTRA_PRODUCT);
		}
		showProductInfo();
	}

	@SuppressLint("SimpleDateFormat")
	private final void showProductInfo() {
		if (type == 0) {
			tv_name.setText(storageInfo.level + storageInfo.product);
			tv_brand.setText("品牌：" + storageInfo.brand);
			tv_stock.setText("库存量（吨）：" + storageInfo.amount);
			tv_warehouse.setText("仓库：" + storageInfo.address);
			// In publish mode both date fields start at today's date in the same yyyy-MM-dd
			// pattern the date picker writes.
			tv_expiry_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			tv_storage_date.setText(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			edt_price.requestFocus();
		} else {
			tv_name.setText(sellingInfo.pname);
			tv_brand.setText("品牌：" + sellingInfo.brand);
			tv_stock.setText("库存量（吨）：" + sellingInfo.amount);
			tv_warehouse.setText("仓库：" + sellingInfo.depot_address);
			edt_price.clearFocus();
			edt_price.setText(sellingInfo.price);
			edt_price.requestFocus();
			edt_amount.setText(sellingInfo.initial);
			// Keeps the first 10 characters, the yyyy-MM-dd part of the stored value. A string
			// shorter than 10 characters throws StringIndexOutOfBoundsException.
			tv_expiry_date.setText(sellingInfo.undercarriage.substring(0, 10));
			tv_storage_date.setText(sellingInfo.odd_storage_period.substring(0, 10));
		}
		// Both listeners are registered only after the fields are filled, so the focus changes
		// above run before keyboard hiding can react to scrolling.
		scv.setScrollListener(this);
		scv.setOnTouchListener(this);
		// 显示键盘并编辑价格
		edt_price.postDelayed(new Runnable() {

			@Override
			public void run() {
				// This runs 100 ms after showProductInfo, so the soft keyboard opens on the price
				// field once the layout is up.
				KeyboardUtils.showSoftInput(PublishPriceActivity.this, edt_price);
			}
		}, 100);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_quoted_price:
			submit();
			break;
		// The label and the value view open the same picker; the target id decides which TextView
		// receives the chosen date.
		case R.id.expiry_date:
		case R.id.tv_expiry_date: {
			showDatePicker(R.id.tv_expiry_date);

			break;
		}
		case R.id.storage_date:
		case R.id.tv_storage_date:
			showDatePicker(R.id.tv_storage_date);

			break;
		}
	}

	/**
	 * 显示日期对话框
	 *
	 * @param viewId
	 */
	private final void showDatePicker(final int viewId) {
		// The keyboard is hidden before the picker opens so it does not cover the wheel.
		KeyboardUtils.hideSoftInputFromActivity(this); // 关闭键盘
		TimePickerView timePickerView = new TimePickerView(this, TimePickerView.DateType.YEAR_MONTH_DAY);
		Calendar calendar = Calendar.getInstance();
		// Years run from ten before to ten after the current year. The picker always starts at the
		// current date, not at the date already in the field.
		timePickerView.setYearRange(calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 10);
		calendar.setTime(new Date()); // 当前时间
		timePickerView.setDate(calendar.getTime());
		timePickerView.setCyclic(false);
		timePickerView.setCancelable(true);
		timePickerView.setOnDateSetListener(new TimePickerView.OnDateSetListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onDateSet(Date date) {
				String dataStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
				// Any viewId other than tv_expiry_date writes to the storage date, so only these
				// two ids may be passed in.
				if (R.id.tv_expiry_date == viewId) {
					tv_expiry_date.setText(dataStr);
				} else {
					tv_storage_date.setText(dataStr);
				}
			}
		});
		timePickerView.show();
	}

	/**
	 * 校验输入并提交报价
	 */
	private final void submit() {

		// Only checks that the fields are empty. Number format and limits are not checked here, so
		// the text is sent as typed.
		if (TextUtils.isEmpty(edt_price.getText())) {
			ToastUtils.showMessageToast(this, "请输入自提价");
		} else if (TextUtils.isEmpty(edt_amount.getText())) {
			ToastUtils.showMessageToast(this, "请输入起订量");
		} else {
			if (type == 0) {
				submitQuote(storageInfo.id);
			} else {
				// Update path, step one: take the current listing (id and rpid) off sale. The
				// publish step runs only when REQUESTCODE_UNDERSELLPRODUCT comes back with success
				// 0.
				SellerApi.underSellProduct(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), sellingInfo.id, sellingInfo.rpid,
						new RequestTask(this, true, REQUESTCODE_UNDERSELLPRODUCT, this));
			}
		}
	}

	private final void submitQuote(String id) {
		// The storage date is passed before the expiry date. The "0", "0" and "20" arguments are
		// fixed, the note is sent as null when blank, and the invoice checkbox sends "2" when
		// checked and "4" otherwise.
		SellerApi.publishQuoteProductSupplier(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), id, edt_price.getText().toString(), "0", "0", edt_amount.getText().toString(),
				tv_storage_date.getText().toString(), tv_expiry_date.getText().toString(), "20", TextUtils.isEmpty(edt_backup.getText()) ? null : edt_backup.getText().toString(),
				cb_invoice.isChecked() ? "2" : "4", new RequestTask(this, true, REQUESTCODE_PUBLISHQUOTEPRODUCT, this));
	}

	@Override
	public void onSuccess(String resp, int requestCode) {
		try {
			JSONObject jsonObject = new JSONObject(resp);
			// A success value of 0 means the call worked; any other value shows the server's
			// message. A JSONException is only printed to the log.
			if (jsonObject.getInt("success") == 0) {
				switch (requestCode) {
				case REQUESTCODE_PUBLISHQUOTEPRODUCT:// 发布报价产品
					ToastUtils.showMessageToast(this, "报价成功");
					finish();
					break;
				case REQUESTCODE_UNDERSELLPRODUCT:
					// Update path, step two: publish again with the listing's own id. When that
					// publish succeeds, the case above shows a toast and finishes the activity.
					submitQuote(sellingInfo.id);
					break;
				}
			} else {
				ToastUtils.showToast(this, jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpRequest e, Exception error) {
	}

	@Override
	public void onFinish(int requestCode) {
	}

	@Override
	public void onScrollDirection(int direction) {
		// Both directions are handled the same way. The isTouch check keeps scrolls that happen
		// with no finger down from closing the keyboard.
		switch (direction) {
		case ObservableScrollView.scrollUp:
		case ObservableScrollView.scrollDown:
			if (isTouch) {
				KeyboardUtils.hideSoftInputFromActivity(this);
			}
			break;
		}
	}

	// 判断用户是否正在touch scrollview事件
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Only DOWN, MOVE and UP change the flag; ACTION_CANCEL and other actions leave it as it
		// was.
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isTouch = true;
			break;
		case MotionEvent.ACTION_UP:
			isTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			isTouch = true;
			break;
		}
		// Returning false lets the ScrollView still receive the event and scroll.
		return false;
	}
}
