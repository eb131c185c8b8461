/*
 * Confirmation screen after a purchase: one button opens MyInvestmentActivity and closes this
 * screen, the other shows a TelPopup whose confirmation places a phone call to customer service.
 */
package com.obberex.seller.home.financial;

import app.popup.TelPopup;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import inject.ContentView;
import inject.ViewInject;

@ContentView(value = R.layout.activity_financial_buy_success)
public class FinancialBuySuccessActivity extends BaseActivity implements
		TelPopup.OnTelConfirmListener {

	@ViewInject
	private Button btn_my_investment;
	@ViewInject
	private Button btn_customer_service;

	@Override
	public void initView() {
		tvTitle.setText("购买成功");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_my_investment:
			startActivity(new Intent(this, MyInvestmentActivity.class));
			// Finishing keeps the success screen off the back stack.
			finish();
			break;
		case R.id.btn_customer_service:
			TelPopup popup = new TelPopup(this, this);
			popup.setAnimationStyle(R.style.tel_pop);
			popup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onTelConfirmed() {
		// ACTION_CALL dials at once rather than opening the dialer, and it needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ "400-000-0000"));
		startActivity(intent);
	}
	
}
