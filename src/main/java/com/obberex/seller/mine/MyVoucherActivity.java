/*
 * Shows the voucher balance and two reward rows from a User passed in the intent, marking each row
 * as done or open. Tapping a row starts the supplier authentication, discount coupon or
 * friend-share screen; rows already done are set not clickable.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.User;

import inject.ViewInject;
import inject.ContentView;

/**
 * 我的代金券
 * 
 *
 */
@ContentView(R.layout.activity_my_voucher)
public class MyVoucherActivity extends BaseActivity {
	/**
	 * Key under which callers must put a Serializable User; initView reads its fields directly, so
	 * the extra is required.
	 */
	public static final String EXTRA_USER_INFO = "extra_user_info";
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private ImageView iv_code_status;
	@ViewInject
	private RelativeLayout rl_invitation_code;
	@ViewInject
	private ImageView iv_authentication_status;
	@ViewInject
	private RelativeLayout rl_company_authention;
	@ViewInject
	private RelativeLayout rl_friend_registration;
	private TextView tv_money;
	private TextView tv_title;
	private TextView tv_code_100;
	private TextView tv_voucher_rule;
	private TextView tv_authentication_100;
	private RelativeLayout rl_outer;
	
	private User user;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.rl_company_authention:// 企业认证
			 startActivity(new Intent(MyVoucherActivity.this, SupplierAuthenticActivity.class));			
			break;
		case R.id.rl_invitation_code:// 邀请码
			Intent intent1 = new Intent(MyVoucherActivity.this, DiscountCouponActivity.class);
			startActivity(intent1);	
			break;
		case R.id.rl_friend_registration:// 好友注册
			 startActivity(new Intent(MyVoucherActivity.this, ShareRedEnvelopeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		super.applyStatusBarPadding(this, rl_outer);
		
		tv_title.setText("代金券");
		user = (User) getIntent().getSerializableExtra(EXTRA_USER_INFO);
		// The discount price is shown after a yuan sign exactly as the User holds it.
		tv_money.setText("￥" + user.discount_price);
		
		// Colors are opaque ARGB values: FA5D69 marks a completed reward with its status icon
		// shown, B5B5B5 one still open that stays clickable.
		if (user.supplier_status == 2) { //供应商已认证
			iv_authentication_status.setVisibility(View.VISIBLE);
			tv_authentication_100.setTextColor(0xFFFA5D69);
			rl_company_authention.setClickable(false);
		} else {
			iv_authentication_status.setVisibility(View.GONE);
			tv_authentication_100.setTextColor(0xFFB5B5B5);
			rl_company_authention.setClickable(true);
		}
		// Same pattern as the authentication row, keyed on tag 1 for the invitation code.
		if (user.tag==1) {//邀请码已使用
			iv_code_status.setVisibility(View.VISIBLE);
			tv_code_100.setTextColor(0xFFFA5D69);
			rl_invitation_code.setClickable(false);
		} else {
			iv_code_status.setVisibility(View.GONE);
			tv_code_100.setTextColor(0xFFB5B5B5);
			rl_invitation_code.setClickable(true);
		}
		// Html.fromHtml renders the b tag, so only the rule label appears bold.
		tv_voucher_rule.setText(Html.fromHtml("<b>使用规则：</b>手机下单采购时，可直接抵扣现金。每吨可抵扣20元，每单最多抵扣300元"));
	}
}
