/*
 * Menu screen for the red-packet feature. The share row opens ShareRedEnvelopeActivity, the get
 * row opens DiscountCouponActivity, and back closes the screen. Setup happens in onCreate after
 * the super call: it sets the title and pads the header below the status bar, while initView stays
 * empty.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;

import util2.AppUtils;

import inject.ContentView;
import inject.ViewInject;

@ContentView(R.layout.activity_invitation)
public class InvitationActivity extends BaseActivity {
	
	@ViewInject
	private Button btn_logout;
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private RelativeLayout rr;
	@ViewInject
	private TextView tv_title;
	@ViewInject
	private RelativeLayout get_layout,share_layout;
	
	private FragmentActivity act;
	private static final int GOINFO = 1;
	private static final int GOSETTING = 5;
	public final int INFOCODE = 99;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_layout:
			Intent i = new Intent(this,ShareRedEnvelopeActivity.class);
			startActivity(i);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.get_layout:
			// Started without extras, so DiscountCouponActivity falls back to packageid 0 and type
			// 1.
			Intent intent = new Intent(this,DiscountCouponActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		tv_title.setText(R.string.hb);

		// On KITKAT and later, the listener reapplies the status-bar padding on every layout pass.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							int statusBarHeight = AppUtils
									.getStatusBarHeight(act);
							rr
									.setPadding(0, statusBarHeight, 0, 0);

						}
					});
		}

	}
	@Override
	public void initView() {
		
	}
	
}
