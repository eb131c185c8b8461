/*
 * Shows a waiting screen for the delivery check and closes it once the server reports a settled
 * status. initView pads the header below the status bar, sets the title and calls loadUserInfo.
 * loadUserInfo reads the stored account and appkey, asks SellerApi for the user, saves the first
 * returned User through AppUtils and hands it to handleDeliveryStatus. A delivery_status of 1 or 2
 * finishes the activity; any other value leaves the screen open.
 */
package com.obberex.seller.mine;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.User;
import com.obberex.seller.bean.UserResult;
import com.google.gson.Gson;

import api.SellerApi;

import http.HttpRequest;

import util2.AppUtils;
import util2.PrefsUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;

@ContentView(R.layout.activity_authenticing)
public class DeliveryAuthenticingActivity extends BaseActivity {

	private FragmentActivity act;

	@ViewInject
	private ImageView iv_back;
	private RelativeLayout rr;
	private TextView tv_title;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Status 1 and status 2 both close the screen. Any other value, such as 0, keeps it shown, and
	 * nothing in this class asks the server again.
	 */
	private void handleDeliveryStatus(User user){
		switch (user.delivery_status) {
		case 1:
			finish();
			break;
		case 2:
			finish();
			break;
		default:
			break;
		}
	}

	private String url = "api4_users/getUserInfo";
	@Override
	public void initView() {
		act = this;
		// The listener runs on every global layout pass, so the status-bar padding is set again
		// after each relayout, not just once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int statusBarHeight = AppUtils
							.getStatusBarHeight(act);
					rr
							.setPadding(0, statusBarHeight, 0, 0);
				}
			});
		}
		tv_title.setText(R.string.delivery1);
		loadUserInfo();
	}
	
	private void loadUserInfo(){
		// Both values default to empty strings when nothing is stored, and they are sent
		// unchanged.
		String userid = PrefsUtils.getString2(act, "account", "");
		String appkey = PrefsUtils.getString2(act, "appkey", "");
		SellerApi.getUserInfo(userid, appkey, new ActionCallback(this) {
			
			@Override
			public void onSuccess(String str) {
				try {
					UserResult result = new Gson().fromJson(str, UserResult.class);
					// success equal to 0 marks a good reply. Any exception from parsing or from
					// reading the first entry is caught below and only printed, leaving the screen
					// as it is.
					if (result.success==0) {
						User tmpUser = result.data.get(0);
						if(tmpUser!=null){
							AppUtils.saveUser(act, tmpUser);
							handleDeliveryStatus(tmpUser);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// A failed request leaves the screen open and shows no message.
			@Override
			public void onFailure(HttpRequest request, Exception e) {
				
			}
		});
	}

}
