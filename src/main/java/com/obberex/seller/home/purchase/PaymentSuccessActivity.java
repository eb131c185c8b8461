/*
 * Shows the result screen after a payment: the "type" extra picks a success or failure image and
 * message. The back key is disabled and the back arrow is hidden. The user can open the order
 * record list or start a phone call. A flag set when the call starts makes onResume open the order
 * record list once the user comes back.
 */
package com.obberex.seller.home.purchase;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.order.OrderRecordActivity;

import inject.ContentView;
import inject.ViewInject;

import util2.AppUtils;

@ContentView(value = R.layout.activity_payment_success)
public class PaymentSuccessActivity extends BaseActivity {

	@ViewInject
	private TextView tv_title;
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private TextView ts2;
	@ViewInject
	private TextView ts3;
	@ViewInject
	private TextView order;
	@ViewInject
	private TextView kefu;
	
	private ImageView img;
	private FragmentActivity act;
	private int resultType;
	private RelativeLayout rr;
	/**
	 * Set only when the call starts; onResume reads and clears it, so the order list opens once
	 * after returning.
	 */
	private boolean flag = false;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order:
			Intent intent=new Intent(act,OrderRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.kefu:
			flag = true;
			Intent kefuIntent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:400-555-0100"));
			startActivity(kefuIntent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Left empty so the back key does nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}
	
	@Override
	public void initView() {
		act = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int statusBarHeight=AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, statusBarHeight, 0, 0);
				}
			});
		}
		
		iv_back.setVisibility(View.INVISIBLE);
		
		// A missing extra defaults to 1, the success case; any other value, such as 0 or 2, takes
		// the failure branch.
		resultType = getIntent().getIntExtra("type", 1);
		
		tv_title.setText(R.string.payment_qrfk);
		
		if(resultType == 1){
			ts2.setText(R.string.payment2_ts2);
			img.setImageResource(R.drawable.pay_success);
		}else{
			img.setImageResource(R.drawable.pay_fail);
			ts2.setTextColor(getResources().getColor(R.color.hui2));
			ts3.setTextColor(getResources().getColor(R.color.hui2));
			ts2.setText(R.string.payment2_ts4);
		}
	}
	
	@Override
	protected void onResume() {
		// onResume also runs on first display, when flag is still false, so the order list opens
		// only after a call.
		if (flag) {
			flag = false;
			Intent intent=new Intent(act,OrderRecordActivity.class);
			startActivity(intent);
		}
		
		super.onResume();
	}
}
