/*
 * Shows one points-mall gift passed in through the intent. The user picks a quantity and a
 * delivery address, then the exchange is sent to the server. initView reads the gift extra before
 * showProductInfo, which needs it. setupListeners wires the quantity buttons and starts an
 * asynchronous default-address fetch. The shown address comes from that fetch, or later from the
 * address manager in onActivityResult. exchangeProduct sends whatever the three address views and
 * the quantity field hold when the button is clicked.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import image.ImageFetcher;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.AddressEntity;
import com.obberex.seller.bean.AddressList;
import com.obberex.seller.bean.PointsMallEntity;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.obberex.seller.view.LoginPromptDialog;
import com.obberex.seller.view.MyEditText;
import com.obberex.seller.view.SuccessDialog;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import util2.AppSettings;
import util2.ToastUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;
import callback.ResponseCallback;

/**
 * 积分中心-积分商城详情界面
 */
@ContentView(R.layout.activity_points_product_detail)
public class PointsProductDetailActivity extends BaseActivity {

	/**
	 * Set from the intent extra in initView. Both showProductInfo and exchangeProduct dereference
	 * it, so initView must have run with that extra present.
	 */
	private PointsMallEntity.MyPointResult result; // 从积分商城传过来的礼品实体
	/**
	 * Starts at 0 while the field shows 1, so the first plus keeps 1. Minus never shows less than
	 * 1.
	 */
	private int mNum = 0;// 购买数量

	private TextView tv_title;
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private RelativeLayout rl_address;
	@ViewInject
	private Button btn_exchange;

	private LinearLayout ll_address;
	private TextView tv_address_name, tv_address_mobile, tv_address_detail;
	private TextView tv_address_add;

	private TextView tv_add, tv_minus;
	private MyEditText edt_num;

	private TextView tv_neeed_points, tv_market_price, tv_available_points,
			tv_remain_number, tv_product_name, tv_product_id;
	private ImageView iv_main_pic;
	private TextView tv_tip_service;
	private RelativeLayout rl_outer;
	/**
	 * Request code for the address manager. onActivityResult reacts only when this code matches.
	 */
	private static final int REQUESTCODE_GETADDRESS = 1000;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_address:
			Intent intentManager = new Intent(PointsProductDetailActivity.this,
					AddressManagerActivity.class);
			startActivityForResult(intentManager, REQUESTCODE_GETADDRESS);
			break;
		case R.id.btn_exchange:
			exchangeProduct();
			break;
		}
	}

	private void exchangeProduct() {

		// The payload is read back from the screen, so an address that has not loaded yet is sent
		// as whatever these views currently hold.
		String address_name = tv_address_name.getText().toString();
		String address_mobile = tv_address_mobile.getText().toString();
		String address_detail = tv_address_detail.getText().toString();
		// The quantity is sent as the field's text rather than mNum, so a value typed on the
		// keyboard reaches the server as entered.
		String buy_number = edt_num.getText().toString();
		SellerApi.pointBuy(AppSettings.getAccount(context),
				AppSettings.getAppKey(context), result.id, address_name,
				address_mobile, address_detail, buy_number,
				new ActionCallback(this) {

					@Override
					public void onSuccess(String data) {
						SuccessMessageEntity entity = new Gson().fromJson(data,
								SuccessMessageEntity.class);
						// A success of 0 shows the success dialog and -7 opens the login prompt.
						// Any other code shows the server's message as a toast.
						if (entity.success == 0) {
							new SuccessDialog(PointsProductDetailActivity.this)
									.showDialog();
						} else if (entity.success == -7) {
							new LoginPromptDialog(
									PointsProductDetailActivity.this).showDialog();
						} else {
							ToastUtils.showMessageToast(PointsProductDetailActivity.this.context,
									entity.message);
						}
					}

					@Override
					public void onFailure(HttpRequest callback, Exception exception) {
						exception.printStackTrace();
						ToastUtils.showMessageToast(PointsProductDetailActivity.this.context, "兑现失败！");
					}
				});
	}

	@Override
	public void initView() {

		applyStatusBarPadding(this, rl_outer);
		tv_title.setText("物品详情");
		// Pressing back while editing the quantity clears the field's focus, through MyEditText's
		// back hook.
		edt_num.setBackListener(new MyEditText.BackListener() {

			@Override
			public void onBack(TextView view) {
				if (view == edt_num) {
					view.clearFocus();
				}
			}
		});
		// setupListeners does not read result, so calling it before the extra is read keeps
		// working.
		setupListeners();
		Intent intent = getIntent();
		result = (PointsMallEntity.MyPointResult) intent
				.getSerializableExtra("extras_point_product");
		showProductInfo();
	}

	private void showProductInfo() {
		tv_neeed_points.setText(result.point);
		tv_market_price.setText("市场价:" + result.price + "元");
		tv_available_points.setText(result.user_point);
		tv_remain_number.setText("剩余库存量" + result.stock + "个");
		tv_product_name.setText(result.product_name);
		ImageFetcher.getInstance().display(result.pic.replace("https", "http"),
				iv_main_pic);
		tv_product_id.setText("礼品编号:" + result.id);

		// point, user_point and stock arrive as strings and are parsed here, so a non-numeric
		// value throws NumberFormatException. For example, point "500" with user_point "300" greys
		// out the button and makes it unclickable. Stock "0" does the same.
		if (Float.valueOf(result.point) > Float.valueOf(result.user_point)
				|| Integer.valueOf(result.stock) == 0) {
			btn_exchange
					.setBackgroundResource(R.drawable.shape_btn_product_exchange_dark);
			btn_exchange.setClickable(false);
		} else {
			btn_exchange
					.setBackgroundResource(R.drawable.shape_btn_product_exchange);
			btn_exchange.setClickable(true);
		}

	}

	private void setupListeners() {
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNum++;
				edt_num.setText(String.valueOf(mNum));
			}
		});

		tv_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starting from 3, minus gives 2. From 1, or from the initial 0, mNum stays put
				// and the field shows 1.
				if (mNum > 1) {
					mNum--;
				}

				edt_num.setText(String.valueOf(Math.max(mNum, 1)));
			}
		});

		loadDefaultAddress();// 加载默认地址

		tv_tip_service.setText(Html
				.fromHtml("本商品由<font color='#7EAD0C'>示例商城</font>提供销售和售后服务"));

		// Replaces the paint's flags with exactly these two, giving the market price a
		// strike-through.
		tv_market_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 中划线
	}

	/**
	 * 加载默认地址
	 */
	private void loadDefaultAddress() {
		SellerApi.listUserAddressTagged(AppSettings.getAccount(context),
				AppSettings.getAppKey(context), 1, new ResponseCallback() {

					@Override
					public void onSuccess(String data) {
						AddressList addressInfo = new Gson()
								.fromJson(data, AddressList.class);
						// data is a nested array and only the first entry of its first row is
						// shown. An empty outer array shows the add-address prompt instead.
						if (addressInfo.data.length == 0) {
							ll_address.setVisibility(View.GONE);
							tv_address_add.setVisibility(View.VISIBLE);
						} else {
							ll_address.setVisibility(View.VISIBLE);
							tv_address_add.setVisibility(View.GONE);
							tv_address_name
									.setText(addressInfo.data[0][0].UserAddress.consignee);
							tv_address_mobile
									.setText(addressInfo.data[0][0].UserAddress.mobile);
							tv_address_detail
									.setText(addressInfo.data[0][0].UserAddress.ProvinceCity
											+ addressInfo.data[0][0].UserAddress.address);
						}
					}

					@Override
					public void onFailure(HttpRequest callback,
							Exception exception) {
						// On failure the error is only logged, so the address area keeps its
						// layout visibility.
						exception.printStackTrace();
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK carrying data replaces the shown address. A cancelled pick keeps the
		// previous address.
		if (requestCode == REQUESTCODE_GETADDRESS && resultCode == RESULT_OK
				&& data != null) {
			AddressEntity addressEntity = (AddressEntity) data
					.getSerializableExtra("EXTRA_ADDRESSOBJ");
			if (addressEntity != null) {
				ll_address.setVisibility(View.VISIBLE);
				tv_address_add.setVisibility(View.GONE);
				tv_address_name.setText(addressEntity.getName());
				tv_address_mobile.setText(addressEntity.getMobile());
				// Province/city and detail are joined with no separator, the same as in the
				// default-address path.
				tv_address_detail.setText(addressEntity.getProviceCityAddr()
						+ addressEntity.getDetailAddr());
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

}
