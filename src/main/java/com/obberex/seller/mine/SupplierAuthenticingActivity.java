/*
 * Waiting screen shown after a supplier verification request has been sent. On start it fetches
 * the user's info with the stored account and appkey. On a success value of 0 it saves the first
 * returned user and closes when that user's `supplier_status` is 1 or 2; any other status keeps
 * the screen open. On API 19 and above, the root layout's top padding is set to the status-bar
 * height.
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

import http.HttpRequest;

import api.SellerApi;

import util2.AppUtils;
import util2.PrefsUtils;

import inject.ViewInject;
import inject.ContentView;

import callback.ResponseCallback;

/**
 * 用户认证提交后，返回结果前等待的页面
 *
 */
@ContentView(R.layout.activity_authenticing)
public class SupplierAuthenticingActivity extends BaseActivity {
	@ViewInject
	private ImageView iv_back;
	private RelativeLayout rr;
	private TextView tv_title;
	private FragmentActivity act;
	private String url = "api4_users/getUserInfo";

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

	private void handleSupplierStatus(User user) {
		// Statuses 1 and 2 both close the screen; every other value leaves it open.
		switch (user.supplier_status) {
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

	@Override
	public void initView() {
		act = this;
		if (Build.VERSION.SDK_INT >= 19) {
			// The listener runs on every global layout pass and reapplies the same top padding
			// each time.
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int statusBarHeight = AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, statusBarHeight, 0, 0);
				}
			});
		}
		tv_title.setText(R.string.apply_supplier);
		checkSupplierStatus();
	}

	/**
	 * 请求用户登录信息
	 */
	private void checkSupplierStatus() {
		SellerApi.getUserInfo(PrefsUtils.getString2(act, "account", ""),
				PrefsUtils.getString2(act, "appkey", ""), new ResponseCallback() {

					@Override
					public void onSuccess(String t) {
						try {
							Gson gson = new Gson();
							UserResult result = gson.fromJson(t,
									UserResult.class);
							if (result.success == 0) {
								// Takes the first user in the returned list. Parse errors,
								// including an empty list, are caught and only printed, leaving
								// the screen open.
								User user = result.data.get(0);
								if (user != null) {
									AppUtils.saveUser(act, user);
									handleSupplierStatus(user);

								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpRequest request, Exception e) {

					}
				});

	}

}
