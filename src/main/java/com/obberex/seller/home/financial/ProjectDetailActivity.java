/*
 * Shows a financial product passed in the launching intent and lets the user buy the amount chosen
 * in the add/subtract control. initView reads the product extra and fills the text views. A click
 * either opens ProductDetailActivity with the same product, or sends a purchase request when the
 * user is logged in and opens MainActivity when not. The purchase reply comes back through
 * onResponse under REQUESTCODE_ADDBUYFINANCIAL, and its success code selects between confirming
 * the purchase, offering a recharge dialog or showing the server's message.
 */
package com.obberex.seller.home.financial;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.FinancialCenterObj;
import com.obberex.seller.mine.RechargeActivity;
import com.obberex.seller.view.SweetAlert.SweetAlertDialog;

import http.HttpRequest;

import api.SellerApi;

import org.json.JSONException;
import org.json.JSONObject;

import inject.ContentView;
import inject.ViewInject;

import task.RequestTask;

import util2.AppUtils;
import util2.PrefsUtils;
import util2.ToastUtils;

/**
 * 理财购买项目详情Activity
 */
@ContentView(R.layout.activity_financial_project_detail)
public class ProjectDetailActivity extends BaseActivity implements AddAndSubView.OnNumChangeListener, RequestTask.ApiListener {
	private TextView tv_annual_yield, tv_invest_time, tv_borrowing_company, tv_all_amount, tv_surplus_amount,
			tv_import_factor;
	private AddAndSubView view_add_sub;
	@ViewInject
	private Button btn_financial_buy;
	private FinancialCenterObj financialCenterObj;
	/**
	 * Tags the purchase request so onResponse can tell its reply apart from others.
	 */
	private static final int REQUESTCODE_ADDBUYFINANCIAL = 100;

	@ViewInject
	private RelativeLayout rl_more_detail;

	@Override
	public void initView() {
		tvTitle.setText("项目详情");
		view_add_sub.setOnNumChangeListener(ProjectDetailActivity.this);
		view_add_sub.setMultiple(1000);
		if (getIntent() != null && getIntent().getExtras() != null) {
			// Kept in a field because both the more-detail link and the purchase read it later;
			// buy uses its id, so a purchase needs this extra to have been delivered.
			financialCenterObj = (FinancialCenterObj) getIntent().getExtras().get("EXTRA_FINANCIAL_PRODUCT");
			showProduct(financialCenterObj);
		}
	}

	/**
	 * 展示理财项目信息
	 * 
	 * @param obj
	 */
	private void showProduct(FinancialCenterObj obj) {
		// Copies the product's values as they arrive, with no formatting added here.
		tv_annual_yield.setText(obj.getAnnual_yield());
		tv_invest_time.setText(obj.getInvestment());
		tv_borrowing_company.setText(obj.getBorrowing_company());
		tv_all_amount.setText(obj.getAmount());
		tv_surplus_amount.setText(obj.getSurplus_amount());
		tv_import_factor.setText(obj.getImport_factor());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_more_detail:
			Intent intent = new Intent(ProjectDetailActivity.this, ProductDetailActivity.class);
			// Forwards the same product under the same extra key that this screen reads in
			// initView.
			intent.putExtra("EXTRA_FINANCIAL_PRODUCT", financialCenterObj);
			startActivity(intent);
			break;
		case R.id.btn_financial_buy:
			// A user who is not logged in is sent to MainActivity, and no purchase request goes
			// out.
			if (!AppUtils.isLoggedIn(context)) {
				startActivity(new Intent(this, MainActivity.class).putExtra("extra_int", 3));
			} else {
				// The amount bought is the control's current number at the moment of the click.
				buy(view_add_sub.getNum());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 购买接口
	 * 
	 * @param money
	 */
	private void buy(int money) {
		// The RequestTask delivers the reply to this activity's onResponse, tagged with
		// REQUESTCODE_ADDBUYFINANCIAL.
		SellerApi.addBuyFinancial(PrefsUtils.getAccount(ProjectDetailActivity.this),
				PrefsUtils.getAppKey(ProjectDetailActivity.this), financialCenterObj.getId(), money, new RequestTask(
						ProjectDetailActivity.this, true, REQUESTCODE_ADDBUYFINANCIAL, this));
	}

	public void onAmountChange(int amount) {
	}

	@Override
	public void onNumChange(View view, int num) {
	}

	@Override
	public void onError(HttpRequest request, Exception error) {
	}

	@Override
	public void onResponse(String result, int requestCode) {
		switch (requestCode) {
		/**
		 * 购买
		 */
		case REQUESTCODE_ADDBUYFINANCIAL:
			try {
				JSONObject json = new JSONObject(result);
				// On success the screen finishes after opening MyInvestmentActivity, so Back from
				// that list does not return to the product just bought.
				if (json.getInt("success") == 0) {
					ToastUtils.showMessageToast(this, "购买成功~");
					startActivity(new Intent(this, MyInvestmentActivity.class));
					finish();
				} else if (-6 == json.getInt("success")) {
					// For this code a dialog offers a recharge; confirming opens RechargeActivity,
					// and either button closes the dialog.
					new SweetAlertDialog(context, 3).setTitleText("资金不足，去充值吧~")
							.setCancelText(" 取消 ").setConfirmText(" 确定 ")
							.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sDialog) {
									/**
									 * 跳转到充值界面
									 */
									Intent intent = new Intent(ProjectDetailActivity.this, RechargeActivity.class);
									intent.putExtra("FLAG", 2);
									startActivity(intent);
									sDialog.cancel();
								}
							}).setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

								@Override
								public void onClick(SweetAlertDialog sDialog) {
									sDialog.cancel();
								}
							}).show();
				} else {
					// Any other code shows the message the server sent with the reply.
					ToastUtils.showMessageToast(this, json.getString("message"));
				}
			} catch (JSONException e) {
				// A reply that cannot be parsed is only logged, and the user sees no message.
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

}
