/*
 * Drives a profile tab whose header switches between logged-in and logged-out layouts and shows
 * balance, points and voucher figures. Taps open screens, and logged-out users are sent to login
 * for the protected ones. refreshUserInfo runs on init and on every resume: it binds the user
 * cached by AppUtils at once, then fetchUserInfo gets fresh data, saves it and binds again. Login
 * and logout screens report back by result code, and onActivityResult uses that to flip the
 * header. Supplier verification comes from the "supplier_status" preference, where 2 means
 * verified.
 */
package com.obberex.seller.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.LoginActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.RegActivity;
import com.obberex.seller.bean.User;
import com.obberex.seller.bean.UserResult;
import com.obberex.seller.home.financial.FinancialCenterActivity;
import com.obberex.seller.home.stock.StockActivity;
import com.obberex.seller.mine.AboutUsActivity;
import com.obberex.seller.mine.CalendarSignIn;
import com.obberex.seller.mine.LoanActivity;
import com.obberex.seller.mine.MessageActivity;
import com.obberex.seller.mine.MyAccountActivity;
import com.obberex.seller.mine.MyVoucherActivity;
import com.obberex.seller.mine.PointsMallActivity;
import com.obberex.seller.mine.ShareRedEnvelopeActivity;
import com.obberex.seller.mine.SupplierAuthenticActivity;
import com.obberex.seller.mine.SupplierAuthenticingActivity;
import com.obberex.seller.mine.UserInfoDetailActivity;
import com.obberex.seller.order.OrderRecordActivity;
import com.obberex.seller.view.CircleImageView;
import com.obberex.seller.view.PhoneCallDialog;
import com.obberex.seller.view.SettingLable;
import com.google.gson.Gson;

import inject.ContentView;
import inject.ViewInject;
import callback.ResponseCallback;
import http.HttpRequest;
import util2.AppUtils;
import util2.PrefsUtils;
import image.ImageFetcher;
import api.SellerApi;

@ContentView(value = R.layout.fragment_mine)
public class MineFragment extends AnnotatedBaseFragment {

	private static final int REQUESTCODE_GETUSERINFO = 2000;
	/**
	 * Result code a started screen returns after logging out; onActivityResult then shows the
	 * logged-out header and zeroes the figures.
	 */
	public static final int RESULT_CODE_LOGOUT = 200;

	private CircleImageView civ_avatar;

	private TextView tv_username, tv_account_money ,tv_score,tv_voucher;
	private ImageView tv_user_type;
	@ViewInject
	private ImageView iv_message;
	@ViewInject
	private Button btn_online_service, btn_collection_info, btn_about_us;
	@ViewInject
	private RelativeLayout rl_my_account,rl_voucher,rl_telephone,  rl_header;
	@ViewInject
	private LinearLayout ll_points;
	/**
	 * Result code a started screen returns after login; onActivityResult then shows the logged-in
	 * header and reloads the user.
	 */
	public static final int RESULT_CODE_LOGIN = 100;
	@ViewInject
	private ImageView iv_go_authenticion,iv_message_not_login;
	@ViewInject
	private TextView tv_register;
	@ViewInject
	private TextView tv_login;
	

	/**
	 * Last bound user, taken from the cache or the server; passed to the voucher screen and may be
	 * null.
	 */
	private User userInfo;
	@ViewInject
	private SettingLable  sl_daily_sign,sl_invite_friend,sl_my_order,sl_stock_manager,sl_money_manager,sl_order_financing,sl_about_us;
	
	/**
	 * rl_header_login and rl_login_title are always set to the opposite visibility of
	 * rl_header_not_login.
	 */
	private RelativeLayout rl_header_login,rl_header_not_login,rl_login_title;        
	private String stru,strpass;
	private EditText login_username,password;
	
	public final static String EXTRA_CASH = "extra_cash";


	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		
		
		case R.id.tv_register:

			Intent intent5 = new Intent(activity, RegActivity.class);
			startActivity(intent5);
			
			break;
			case R.id.rl_header:// 查看用户详情
			// A logged-out tap on the header does nothing.
			if (AppUtils.isLoggedIn(activity)) {
				Intent intent2 = new Intent(activity, UserInfoDetailActivity.class);
				startActivityForResult(intent2, 1);
			}
			break;
		case R.id.iv_message:
			// 消息
			Intent intent3 = new Intent(activity, MessageActivity.class);
			startActivity(intent3);

			break;
		case R.id.iv_go_authenticion: // 供应商认证
			// Defaults to 2 when the preference is missing. -1 opens the in-progress screen and
			// any other value opens the application screen; isSupplierVerified uses default 1
			// instead, so a missing value counts as unverified there.
			int auth_status = PrefsUtils.getInt2(activity, "supplier_status", 2);

			if (auth_status == -1) {

				Intent intent = new Intent(activity, SupplierAuthenticingActivity.class);
				startActivity(intent);

			} else {
				Intent intent = new Intent(activity, SupplierAuthenticActivity.class);
				startActivity(intent);

			}

			break;
		case R.id.tv_login:
			Intent intent4 = new Intent(activity, LoginActivity.class);
			// Every screen is started with request code 1; onActivityResult acts only on the
			// result code.
			startActivityForResult(intent4, 1);
			
			break;
		case R.id.iv_message_not_login:
			Intent intent6 = new Intent(activity, LoginActivity.class);
			startActivityForResult(intent6, 1);
			
			break;	
		case R.id.rl_my_account://我的账户中心 
			if (AppUtils.isLoggedIn(activity)) {
				Intent intent = new Intent(activity, MyAccountActivity.class);
				startActivity(intent);

			} else {
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				startActivityForResult(loginIntent, 1);

			}
			break;	
		case R.id.rl_voucher://我的优惠卷 
			if (AppUtils.isLoggedIn(activity)) {
				Intent intent = new Intent(activity, MyVoucherActivity.class);
				Bundle bundle = new Bundle();
				// Passes the current userInfo, which may be null if no cached or fetched user
				// exists.
				bundle.putSerializable("extra_user_info", userInfo);
				intent.putExtras(bundle);
				startActivity(intent);

			} else {
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				startActivityForResult(loginIntent, 1);

			}
			
			break;	
		case R.id.ll_points://积分
			if (AppUtils.isLoggedIn(activity)) {
				Intent intent = new Intent(activity, PointsMallActivity.class);
				startActivity(intent);

			} else {
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				startActivityForResult(loginIntent, 1);

			}
			
			break;	
		case R.id.sl_my_order:// 我的订单
			if (AppUtils.isLoggedIn(activity)) {
				Intent orderIntent = new Intent(activity, OrderRecordActivity.class);
				startActivity(orderIntent);

			} else {
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				startActivityForResult(loginIntent, 1);

			}
			break;	
		case R.id.sl_daily_sign://每日签到
			if (AppUtils.isLoggedIn(activity)) {
				Intent intent = new Intent(activity, CalendarSignIn.class);
				startActivity(intent);

			} else {
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				startActivityForResult(loginIntent, 1);

			}
			break;	
		case R.id.sl_invite_friend:// 邀请好友
			if (AppUtils.isLoggedIn(activity)) {

				Intent intent = new Intent(activity, ShareRedEnvelopeActivity.class);
				startActivity(intent);
					
			} else {
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				startActivityForResult(loginIntent, 1);
			}
			break;	
		case R.id.sl_stock_manager://库存管理
				// Stock, order financing and about-us screens open without a login check.
				Intent intent7 = new Intent(activity, StockActivity.class);
				startActivity(intent7);
			break;	
		case R.id.sl_money_manager://财务管理
			if (AppUtils.isLoggedIn(activity)) {

				
			Intent intent8 = new Intent(activity, FinancialCenterActivity.class);
			startActivity(intent8);
			
			} else {
				Intent loginIntent = new Intent(activity, LoginActivity.class);
				startActivityForResult(loginIntent, 1);
			}
			break;	
		case R.id.sl_order_financing://订单融资

			Intent intent9 = new Intent(activity, LoanActivity.class);
			startActivity(intent9);
			
			break;	
		case R.id.sl_about_us://关于我们
			Intent intent10 = new Intent(activity, AboutUsActivity.class);
			startActivity(intent10);
			
			break;
			
		case R.id.rl_telephone://拨打电话
			
			new PhoneCallDialog(getActivity()).showDialog();
			
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Switches on resultCode alone, so any started screen that returns 100 or 200 triggers
		// these branches.
		switch (resultCode) {
		case RESULT_CODE_LOGIN:
			((MainActivity) activity).fetchMsgCount();
			rl_header_login.setVisibility(View.VISIBLE);
			rl_login_title.setVisibility(View.VISIBLE);
			rl_header_not_login.setVisibility(View.GONE);
			refreshUserInfo();
			break;
		case RESULT_CODE_LOGOUT:
			rl_header_login.setVisibility(View.GONE);
			rl_login_title.setVisibility(View.GONE);
			rl_header_not_login.setVisibility(View.VISIBLE);
			tv_account_money.setText("0.0");
			tv_score.setText("0");
			tv_voucher.setText("0");
			break;
		}

	}

	public void refreshUserInfo() {
		// activity is null before the fragment is attached, and the call is skipped then.
		if (activity != null) {

			if (AppUtils.isLoggedIn(activity)) {
				rl_header_login.setVisibility(View.VISIBLE);
				rl_login_title.setVisibility(View.VISIBLE);
				rl_header_not_login.setVisibility(View.GONE);
				// The cached user is shown at once, so the header is filled while fetchUserInfo
				// runs.
				userInfo = AppUtils.getUser(activity);
				if (userInfo != null) {
					bindUserInfo();
				}
				fetchUserInfo();

			} else {
				rl_header_login.setVisibility(View.GONE);
				rl_login_title.setVisibility(View.GONE);
				rl_header_not_login.setVisibility(View.VISIBLE);
				tv_account_money.setText("0.0");
				tv_score.setText("0");
				tv_voucher.setText("0");
			}
		}

	}


	@Override
	protected void initViews() {

		// Also runs in onResume, so on first display the user is loaded twice.
		refreshUserInfo();
		if (AppUtils.isLoggedIn(activity)) {
			// The push alias is updated only when logged in.
			AppUtils.updatePushAlias(activity);
		}

	}


	@Override
	public void onResume() {
		refreshUserInfo();
		super.onResume();
	}

	private void fetchUserInfo() {
		SellerApi.getUserInfo(PrefsUtils.getAccount(activity), PrefsUtils.getAppKey(activity), new ResponseCallback() {
			@Override
			public void onError(HttpRequest request, Exception ex) {

			}

			@Override
			public void onSuccess(final String result) {
				try {
					Gson gson = new Gson();
					UserResult ur = gson.fromJson(result, UserResult.class);
					// Success 0 takes the first data element. referee_key is saved only when
					// non-empty, so a previously stored key is kept otherwise. The push alias is
					// updated even if that element is null.
					if (ur.success == 0) {
						userInfo = ur.data.get(0);
						if (userInfo != null) {
							AppUtils.saveUser(activity, userInfo);
							bindUserInfo();
							if (!TextUtils.isEmpty(userInfo.referee_key)) {
								PrefsUtils.putString2(activity, "referee_key", userInfo.referee_key);
							}
						}
						AppUtils.updatePushAlias(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.showToastRes(activity, R.string.login_fail);

				}
			}
		});
	}

	private void bindUserInfo() {
		// Verified suppliers show the company name and VIP icon; others show the real name, or the
		// username when it is null or empty, with the normal icon.
		if (isSupplierVerified()) {
			tv_username.setText(userInfo.company_name);
			Drawable img = getResources().getDrawable(R.drawable.crown2);
			img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
			tv_user_type.setImageResource(R.drawable.ic_vip_member);

		} else {
			if (userInfo.realname != null && !userInfo.realname.equals("")) {
				tv_username.setText(userInfo.realname);

			} else {
				tv_username.setText(userInfo.username);
			}

			tv_user_type.setImageResource(R.drawable.ic_normal_member);

		}

		if (isSupplierVerified()) {
			iv_go_authenticion.setVisibility(View.GONE);
			

		} else {
			iv_go_authenticion.setVisibility(View.VISIBLE);
			
		}

		// Server string fields are shown as-is.
		tv_account_money.setText(userInfo.fund_price);
		tv_score.setText(userInfo.points);//积分
		tv_voucher.setText(userInfo.discount_price);//优惠券
		if (!TextUtils.isEmpty(userInfo.avatar)) {
			// Every "https:" in the avatar URL becomes "http:", and the changed URL is written
			// back into userInfo.
			userInfo.avatar = userInfo.avatar.replace("https:", "http:");
			ImageFetcher.getInstance().display(userInfo.avatar, civ_avatar);
		} else {
			civ_avatar.setImageResource(R.drawable.head);
		}
	}
	private boolean isSupplierVerified() {
		// True only for a stored value of exactly 2; a missing preference reads as 1, so it counts
		// as unverified.
		return PrefsUtils.getInt2(activity, "supplier_status", 1) == 2;
	}

	
}
