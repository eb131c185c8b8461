/*
 * Lets the user confirm buying stock of a product passed in as JSON, together with a quantity, and
 * then submits the purchase. initView checks the intent extras, fills in the product details and
 * the total price, and closes the screen when a required extra is missing. Either pay button calls
 * placeOrder. On success it opens StorageActivity for the product, sends a broadcast and finishes.
 */
package com.obberex.seller;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.bean.Result;
import com.google.gson.Gson;

import java.math.BigDecimal;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import callback.ActionCallback;
import util2.AppUtils;
import util2.PrefsUtils;

/**
 * 选择支付方式
 */
@ContentView(R.layout.a_paytype)
public class PayTypeActivity extends BaseActivity {

	private FragmentActivity act;

	@ViewInject
	private ImageView iv_back;

	@ViewInject
	private TextView p_report;

	private TextView p_name;

	private TextView p_brand;
	private TextView p_city;
	private TextView p_price;

	private TextView pay_money;

	@ViewInject
	private Button offline_pay;

	@ViewInject
	private Button balance_pay;

	private ReleaseProducts rp;
	private int amount;

	/**
	 * Holds 1 for offline pay and 2 for balance pay, set by the button that was pressed.
	 */
	private int type = 1;

	private TextView tv_title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.p_report:
			// 图片预览
			if (rp.report != null && rp.report.length > 0) {

				Intent i = new Intent(act, ImageDetailActivity.class);
				i.putExtra(
						"json",
						new Gson().toJson(java.util.Collections.singletonMap("report", rp.report)));
				startActivity(i);

			} else {
				AppUtils.showToastRes(act, R.string.no_check_report);
			}
			break;

		case R.id.balance_pay:
			type = 2;
			// 提交申请
			placeOrder();
			break;

		case R.id.offline_pay:
			type = 1;

			// 提交申请
			placeOrder();
			break;

		default:
			break;
		}
	}

	@Override
	public void initView() {
		act = this;

		tv_title.setText(R.string.select_pay_type);

		// A missing or non-positive amount, an empty JSON extra, or JSON that does not give a
		// product with an id each close the screen before any view is filled.
		amount = getIntent().getIntExtra("amount", 0);
		if (amount <= 0) {
			finish();
			return;
		}

		final String json = getIntent().getStringExtra("json");

		if (TextUtils.isEmpty(json)) {
			finish();
			return;
		}

		Gson gson = new Gson();

		try {
			rp = gson.fromJson(json, ReleaseProducts.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (rp == null || rp.id == null) {
			finish();
			return;
		}

		p_name.setText(rp.productname);
		p_brand.setText(AppUtils.formatRes(act, R.string.product_brand_name,
				rp.brand));
		p_city.setText(rp.city);
		p_price.setText(AppUtils.formatRes(act, R.string.p_price2, rp.price));

		try {
			// The total is computed exactly with BigDecimal: price "12.50" times amount 3 gives
			// "37.50". A non-numeric price is caught and the total is left unset.
			BigDecimal b = new BigDecimal(rp.price);
			pay_money.setText(AppUtils.formatRes(act,
					R.string.total_pay_amount,
					b.multiply(new BigDecimal(amount)).toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提交申请
	 */
	private void placeOrder() {
		// Sends the product id and the quantity as a string.
		SellerApi.addOnlineWarehouseRecord(
				PrefsUtils.getAccount(act),
				PrefsUtils.getAppKey(act), rp.id, String.valueOf(amount), null,
				new ActionCallback(act) {

					@Override
					public void onApiError(HttpRequest request, Exception e) {

					}

					@Override
					public void onApiResult(String json) {

						try {
							Gson gson = new Gson();
							Result r = gson.fromJson(json,
									Result.class);
							// Only a successful reply that carries data sets result code 10, opens
							// StorageActivity with the returned product id and the product name,
							// sends the "updatemargininfo" broadcast and finishes.
							if (r.success == 0) {
								if (r.data != null && r.data.size() > 0) {
									setResult(10);

									Intent i = new Intent(act,
											StorageActivity.class);

									i.putExtra("pid", r.data.get(0).product_id);
									i.putExtra("pname", rp.productname);
									startActivity(i);

									sendBroadcast(new Intent("updatemargininfo"));
									finish();
								}
								// The server message is shown as a toast in every parsed case,
								// including right after finish.
								AppUtils.showToast(act, r.message);

							} else {
								AppUtils.showToast(act, r.message);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
