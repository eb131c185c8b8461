/*
 * Shows a screen with a tel row that opens TelPopup, and onTelConfirmed places the call once the
 * popup confirms. FLAG is static and set from the intent in initView, so all instances share it
 * and it holds the most recently read value. The back icon uses FLAG to decide whether to open the
 * order record screen first. fanye survives recreation through the saved-instance bundle, and
 * onResume checks it.
 */
package com.obberex.seller.mine;

import app.popup.TelPopup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.order.OrderRecordActivity;

import util2.AppUtils;

import inject.ContentView;
import inject.ViewInject;

@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity implements TelPopup.OnTelConfirmListener {
	private TextView tv_title;
	@ViewInject
	private ImageView iv_back;
	@ViewInject private RelativeLayout tel;
	/**
	 * Saved under the FANYE key in onSaveInstanceState and restored in onCreate. It defaults to 0
	 * when nothing was saved.
	 */
	private int fanye=0;
	private final String FANYE="fanye";
	private TelPopup tpw;
	@ViewInject private Button a_contact;
	
	public static int FLAG=-1;
	@ViewInject private RelativeLayout rel2;
	@ViewInject private RelativeLayout rr;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tel:
			tpw = new TelPopup(this,this);
			tpw.setAnimationStyle(R.style.tel_pop);
			tpw.showAtLocation(rr, Gravity.CENTER, 0, 0);
			break;
		case R.id.iv_back:
			// FLAG 1 opens the order record screen before closing. Any other value only closes.
			if(FLAG == 1)
			{
				startActivity(new Intent(this, OrderRecordActivity.class));
				finish();
			}else if(FLAG == 2){
				finish();
			}else{
				finish();
			}
			break;
		default:
			break;
		}
	}
	

	@Override
	public void onResume() {
		// Checked on every resume, so while fanye is 1 the order record screen starts each time
		// this screen returns to the foreground.
		if(fanye==1)
		{
			startActivity(new Intent(this, OrderRecordActivity.class));
		}
		super.onResume();
	}
	private int type=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and up, pads rr's top by the status bar height. The listener stays registered
		// and reapplies the padding on every layout pass.
		if (Build.VERSION.SDK_INT >= 19) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int statusHeight = AppUtils
									.getStatusBarHeight(RechargeActivity.this);
							rr.setPadding(0, statusHeight, 0, 0);
						}
					});
		}
		if (savedInstanceState != null) {
			fanye = savedInstanceState.getInt(FANYE, 0);
		}
		// type stays 0 when there are no extras or no type key, and then the title is not changed
		// here.
		if (getIntent().getExtras() != null) {
			type = getIntent().getExtras().getInt("type", 0);
		}
		switch (type) {
		case 1:
			tv_title.setText("示例商城收款账户");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(FANYE, fanye);
		super.onSaveInstanceState(outState);
	}
	

	@Override
	public void initView() {
		// Defaults to -1 when the extra is absent. Because FLAG is static, a later instance
		// overwrites the value this one reads on back.
		FLAG = this.getIntent().getIntExtra("FLAG",-1);
		tv_title.setText(R.string.a_offline);
	}
	
	
	@Override
	public void onBackPressed() {
		
		// Every FLAG value ends in finish() here. With the back icon, FLAG 1 also opens the order
		// record screen.
		if(FLAG == 1)
		{
			finish();
		}else if(FLAG == 2){
			finish();
		}else{
			finish();
		}
	}

	@Override
	public void onTelConfirmed() {
		// ACTION_CALL dials directly rather than opening the dialer, which needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:400-000-0000"));
        startActivity(intent);
	}
}
