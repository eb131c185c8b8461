/*
 * Confirmation screen for buying a released product. initView reads the product, tonnage and
 * delivery mode from the intent, and showOrderInfo works out the unit price, the total, the
 * voucher deduction, the deposit and the amount to pay. Submitting first creates an online
 * warehouse record. If the reply is a success, payOrder sends a second request against the
 * returned record. That second reply opens either the payment-success screen or the voucher
 * payment screen with the amount still due, then this activity closes.
 */
package com.obberex.seller.home.purchase;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.AddressEntity;
import com.obberex.seller.bean.PayResult;
import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.bean.SubmitOrderResult;
import com.obberex.seller.mine.AddressManagerActivity;
import com.obberex.seller.view.wheelview.TimePickerView;
import com.google.gson.Gson;

import http.HttpRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import util2.PrefsUtils;
import util2.KeyboardUtils;
import util2.ToastUtils;
import util2.AppUtils;
import util2.PriceUtil;

import inject.ViewInject;
import inject.ContentView;

import task.RequestTask;

import api.SellerApi;

/**
 * 卖家确认订单页
 *
 */
@ContentView(value = R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity implements RequestTask.ApiListener{
	/**
	 * Request codes: one for the address picker and one for each of the two chained API calls.
	 */
	private static final int REQUESTCODE_GETADDRESS = 1000;
	private static final int REQUESTCODE_ADDONLINEWAREHOUSERECORD = 100;
	private static final int REQUESTCODE_UPONLINEWAREHOUSERECORD = 200;
	public static int FLAG = 1;
	@ViewInject private ImageView iv_back;
	private TextView tv_title;
	@ViewInject private TextView btn_go_back;
	@ViewInject private TextView btn_submit_order;
	@ViewInject private RelativeLayout rl_purchase_agreement;
	
	//选择配送地址后的View
	@ViewInject private RelativeLayout rl_address;
	private LinearLayout ll_address;
	private TextView tv_address_name;
	private TextView tv_address_mobile;
	private TextView tv_address_default;
	private TextView tv_address_detail;
	private LinearLayout ll_address_receive;
	private RelativeLayout rl_pay_mode;
	private RadioGroup rg_pay_mode;
	private LinearLayout ll_tip;
	
	/**
	 * While true, the back key is swallowed.
	 */
	private boolean flag = false;
	@ViewInject private TextView tv_add;
	private ImageView iv_address_arrow;
	
	@ViewInject private RelativeLayout r5;
	@ViewInject private TextView ky_djq;
	@ViewInject private RelativeLayout et_layout;
	@ViewInject private TextView paymoney;
	
	//代金券抵扣
	private TextView tv_daijinquan_yu_e;
	private TextView tv_daijinquandikou;
	private TextView tv_time;
	
	private TextView qr_bt;
	private TextView qr_xm;
	private TextView qr_wsd;
	private TextView qr_jd;
	
	private TextView tv_total_price;
	private TextView tv_real_pay;
	@ViewInject private TextView btn_check_report;
	@ViewInject private TextView qr_but;
	
	@ViewInject private RelativeLayout rl_distribution_time;
	
	/**
	 * Voucher balance, taken from rp.discount; it caps the deduction.
	 */
	private double djq = 0;
	/**
	 * Deposit rate, from rp.odd_bond as a percent; for example 20 becomes 0.2.
	 */
	private double djq_rate = 0.00;
	//代金券余额抵扣
	private double ky_money = 0;
	//成交总额
	double total = 0;
	/**
	 * Sent as the string "1" with both requests.
	 */
	private int isUseDiscount = 1;
	/**
	 * 0, 1 or 2, read from the intent; it picks the price parts, the delivery_type and
	 * payment_type, and which submit overload is used.
	 */
	private int distributionMode = 0;
	private String delivery_type = "1";
	private String payment_type = "1";
	
	private TimePickerView pvTime; //时间选择器
	/**
	 * Stays null until a date is picked, and is sent as-is.
	 */
	private String delivery_date; 

	private String sprice;
	/**
	 * Tonnage kept as the raw string for the request; num holds the parsed value.
	 */
	private String strNum;
	
	private String pid;
	private ReleaseProducts rp;
	
	AddressEntity addressEntity;
	private FragmentActivity act;
	
	private EditText et_tun;
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			// Hides the soft keyboard before closing so it does not linger over the previous
			// screen.
			KeyboardUtils.hideSoftInput(et_tun,act);
			finish();
			break;
		// All three address views open the address manager; its choice comes back in
		// onActivityResult.
		case R.id.rl_address:
		case R.id.tv_add:
		case R.id.iv_address_arrow:
			Intent intent = new Intent(this,AddressManagerActivity.class);
			startActivityForResult(intent, REQUESTCODE_GETADDRESS);
			break;
		case R.id.qr_but:
			submitOrder();
			break;
		case R.id.rl_distribution_time:
			//配货时间
			 pvTime = new TimePickerView(this, TimePickerView.DateType.YEAR_MONTH_DAY);
			 Calendar c = Calendar.getInstance();
			 int startYear = c.get(Calendar.YEAR); //当前年份
			 pvTime.setYearRange(startYear, startYear + 20);	//设置起始和终止年份范围
			 // The picker starts on tomorrow's date.
			 Calendar calendar = new GregorianCalendar();
			 calendar.setTime(new Date());
			 calendar.add(Calendar.DAY_OF_MONTH,1);
			 pvTime.setDate(calendar.getTime());

			 pvTime.setCyclic(false);
			 pvTime.setCancelable(true);	//能否点击外部取消
			 pvTime.setOnDateSetListener(new TimePickerView.OnDateSetListener() {
				 
				 @Override
				 @SuppressLint("SimpleDateFormat")
				 public void onDateSet(Date date) {
					 // Stored as a four-digit year, two-digit month and two-digit day, joined by
					 // dashes.
					 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					 delivery_date = sdf.format(date);
					 tv_time.setText(delivery_date);
				 }
			 });
			 pvTime.show();
		 	break;
		case R.id.rl_purchase_agreement:
			Intent intentPA = new Intent(this,PurchaseAgreementActivity2.class);
			// Passes the product id so the agreement screen can load that product's terms.
			intentPA.putExtra("EXTRA_PRODUCTID", rp.id);
			startActivity(intentPA);
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (flag) {
			
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void initView() {
		act = this;
		tv_title.setText(R.string.str_order_ok);
		
		if(getIntent() == null) {
			finish();
		} else {
			// A parse failure leaves num at 0 or rp null; a null rp or id then closes the screen.
			// If parsing fails after rp is read, the screen stays open with djq or djq_rate still
			// 0.
			try {
				distributionMode = getIntent().getIntExtra("EXTRA_DISTRIBUTION_MODE",0);
				strNum = getIntent().getStringExtra("num");
				num = Integer.parseInt(strNum);
				rp = (ReleaseProducts) getIntent().getExtras().get("prod");
				
				
				djq =Double.valueOf(rp.discount);
				djq_rate=Double.valueOf(rp.odd_bond)/100;
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(rp == null || rp.id == null) {
				finish();
			} else {
				pid = rp.id;
				
				showOrderInfo();
			}
		}
	}
	
	private void showOrderInfo() {
		// Mode 0 hides the address section and uses the bare price. Mode 1 adds logistics, and
		// mode 2 adds unloading and logistics. Sums are rounded to 2 places; for example 100 + 3 +
		// 15.5 gives 118.5.
		switch (distributionMode) {
		case 0:
			ll_address_receive.setVisibility(View.GONE);
			rl_pay_mode.setVisibility(View.GONE);
			ll_tip.setVisibility(View.GONE);
			
			sprice = rp.price;
			
			delivery_type = "1";
			payment_type = "2";
			break;
		case 1:
			ll_address_receive.setVisibility(View.VISIBLE);
			rl_pay_mode.setVisibility(View.GONE);
			ll_tip.setVisibility(View.GONE);
			
			delivery_type = "2";
			payment_type = "1";
			
			sprice = PriceUtil.round(
							PriceUtil.add(
									Double.parseDouble(rp.price), 
											Double.parseDouble(rp.logistics_price)), 2).toString();
			break;
		case 2:
			ll_address_receive.setVisibility(View.VISIBLE);
			rl_pay_mode.setVisibility(View.GONE);
			ll_tip.setVisibility(View.GONE);
			
			delivery_type = "3";
			payment_type = "1";
			
			sprice = PriceUtil.round(
					PriceUtil.add(
							PriceUtil.add(
									Double.parseDouble(rp.price), 
											Double.parseDouble(rp.unload_price)),
								Double.parseDouble(rp.logistics_price)), 2).toString();
			break;
		
		}
		
		
		qr_bt.setText(rp.productLevel+rp.productname);
		// Keeps the text after the last colon, so "a:b" shows "b"; with no colon, lastIndexOf
		// gives -1 and the whole string is kept.
		String brand = rp.brand.substring(rp.brand.lastIndexOf(':') + 1);
		qr_xm.setText(brand);
		qr_wsd.setText(AppUtils.formatRes(act, R.string.str_tun_t2, num+""));
		qr_jd.setText(Html.fromHtml("单价："+"<font color=\"#FCB153\">" + sprice +"元/吨</font>"));
		
		//成交总额
		total = Double.valueOf(sprice)*num;
		tv_total_price.setText(
				AppUtils.formatRes(act, R.string.deal_price, 
						new BigDecimal(Double.toString(total)).setScale(2, RoundingMode.HALF_UP).toString()));
		
		ky_money = num *20;//每吨代金券抵扣20元
		// The deduction is capped first at 100 and then at the voucher balance; for example 10
		// tons gives 200, which becomes 100, and a balance of 60 cuts it to 60.
		if(ky_money>100){
			ky_money = 100;
		}
		if(ky_money>djq){
			ky_money = djq;
		}
		
		tv_daijinquandikou.setText("-"+new BigDecimal(ky_money).setScale(2, RoundingMode.HALF_UP).toString());
		// Deposit is total times rate, for example 1185 × 0.2 = 237.00.
		paymoney.setText(AppUtils.formatRes(act, R.string.deal_price, 
				new BigDecimal(Double.toString(total*djq_rate)).setScale(2, RoundingMode.HALF_UP).toString()));
		// Amount due is the deposit minus the deduction, for example 237 − 60 = 177.00.
		// Double.toString keeps BigDecimal from taking the full binary expansion of the double.
		tv_real_pay.setText("￥"+new BigDecimal(Double.toString(total*djq_rate)).subtract(new BigDecimal(Double.toString(ky_money))).setScale(2, RoundingMode.HALF_UP).toString());
	}

	public void submitOrder() {
		// Delivery modes send the delivery and payment types, plus the address id and the delivery
		// date, each null if not chosen; pickup uses the shorter overload.
		if(distributionMode != 0) {
			SellerApi.addOnlineWarehouseRecord(PrefsUtils.getAccount(this),
					PrefsUtils.getAppKey(this), pid, strNum, isUseDiscount + "" , delivery_type, payment_type,
					addressEntity == null ? null : addressEntity.getAddressId(), delivery_date,
					new RequestTask(this, true, REQUESTCODE_ADDONLINEWAREHOUSERECORD, this));
			
		} else {
			SellerApi.addOnlineWarehouseRecord(PrefsUtils.getAccount(this),
					PrefsUtils.getAppKey(this), pid, strNum, isUseDiscount + "",
					new RequestTask(this, true, REQUESTCODE_ADDONLINEWAREHOUSERECORD, this));
		}
	}
	
	private SubmitOrderResult orderResult;
	private void payOrder(SubmitOrderResult result) {
		
		// Kept so the voucher screen can later be given this order's id.
		orderResult  = result;
		// Uses the id and wrid of the first record returned by the submit call.
		SellerApi.upOnlineWarehouseRecord(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), result.data.get(0).id, 
				pid, result.data.get(0).wrid, isUseDiscount + "",
				new RequestTask(this, true, REQUESTCODE_UPONLINEWAREHOUSERECORD, this));
	}
	
	private int num = 0;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The address picker reports a chosen address with RESULT_OK.
		if(requestCode == REQUESTCODE_GETADDRESS && resultCode == RESULT_OK && data != null){
			addressEntity = (AddressEntity) data.getSerializableExtra("EXTRA_ADDRESSOBJ");
			refreshAddress();
		}
	}

	private void refreshAddress() {
		if(addressEntity != null){
			tv_add.setVisibility(View.GONE);
			ll_address.setVisibility(View.VISIBLE);
			iv_address_arrow.setVisibility(View.VISIBLE);
			
			tv_address_name.setText(addressEntity.getName());
			tv_address_mobile.setText(addressEntity.getMobile());
			// The default tag shows only when isDefault is "2".
			tv_address_default.setVisibility(addressEntity.getIsDefault().equals("2")?View.VISIBLE:View.INVISIBLE);
			tv_address_detail.setText(addressEntity.getProviceCityAddr()+ addressEntity.getDetailAddr());
		}else{
			ll_address.setVisibility(View.GONE);
			tv_add.setVisibility(View.VISIBLE);
			iv_address_arrow.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFailure(HttpRequest err, Exception e) {
	}
	
	@Override
	public void onProgress(int progress) {
	}
	
	@Override
	public void onApiResult(String response, int requestCode) {
		switch (requestCode) {
		case REQUESTCODE_ADDONLINEWAREHOUSERECORD:
			try {
				SubmitOrderResult result = new Gson().fromJson(response, SubmitOrderResult.class);
				// Only success 0 moves on to the second request; any other result shows the
				// server's message.
				if(result.success == 0) {
					payOrder(result);
				} else {
					ToastUtils.showToast(act, result.message);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or field error is reported as a failed submission.
				ToastUtils.showToast(act, "订单提交失败");
			}
			break;
		case REQUESTCODE_UPONLINEWAREHOUSERECORD:
			try {
				PayResult result = new Gson().fromJson(response, PayResult.class);
				// Success 0 with can_not_pay 2 on the first record goes to the success screen. Any
				// other reply opens the voucher payment screen.
				if(result.success == 0 && result.data.get(0).can_not_pay == 2) {
					Intent intent = new Intent(act, PaymentSuccessActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(act, OrderPayVoucherActivity.class);
					// Recomputes the amount shown in tv_real_pay: deposit minus the deduction
					// rounded to 2 places, for example 177.
					intent.putExtra("EXTRAS_MONEY", PriceUtil.round(PriceUtil.subtract(PriceUtil.multiply(total , djq_rate), PriceUtil.round(ky_money, 2).doubleValue()),2).toString());
					intent.putExtra("EXTRAS_ORDER_ID", orderResult.data.get(0).id);
					intent.putExtra("EXTRAS_TYPE", 0);
					startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				// Errors here are only logged, and the screen stays open.
				e.printStackTrace();
			}
			break;
		}		
	}
}
