/*
 * Shows the company verification screen and, once set up, fetches the user's profile so it can
 * close itself when the VIP status is 1 or 2. initView requests the user info through SellerApi
 * with REQUESTCODE_GETUSERINFO. onResult parses the reply, stores the first user through
 * AppUtils.saveUser and passes it to handleVipStatus.
 */
package com.obberex.seller;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.User;
import com.obberex.seller.bean.UserResult;
import com.google.gson.Gson;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import task.RequestTask;
import util2.AppUtils;
import util2.PrefsUtils;

@ContentView(value = R.layout.activity_authenticing)
public class VipCompanyStatusActivity extends BaseActivity implements
		RequestTask.ApiListener {
	@ViewInject
	private ImageView iv_back;
	private FragmentActivity act;
	private TextView tv_title;
	private RelativeLayout rr;
	private static final int REQUESTCODE_GETUSERINFO = 1000;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}

	}

	private void handleVipStatus(User user) {
		// Any vip_status other than 1 or 2 leaves the screen open.
		switch (user.vip_status) {
		case 1:
			finish();
			break;
		case 2:
			finish();
			break;
		}

	}

	@Override
	public void initView() {

		act = this;

		// 适配4.4
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			// On KITKAT and later, re-applies the status bar height as top padding on every layout
			// pass.
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int statusBarHeight = AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, statusBarHeight, 0, 0);
				}
			});
		}
		tv_title.setText(R.string.vip_company);

		loadUserInfo();

	}

	private void loadUserInfo() {
		String account = PrefsUtils.getAccount(act);
		String appKey = PrefsUtils.getAppKey(act);
		// The reply is expected in onResult with request code 1000.
		SellerApi.getUserInfo(account, appKey, new RequestTask(act, true,
				REQUESTCODE_GETUSERINFO, this));
	}

	@Override
	public void onResult(String json, int ret) {
		try {
			Gson gson = new Gson();
			switch (ret) {
			case REQUESTCODE_GETUSERINFO:
				// An empty data list makes get(0) throw; the exception is caught and printed, and
				// the screen stays open.
				UserResult result = gson.fromJson(json, UserResult.class);

				if (result.success == 0) {
					User user = result.data.get(0);
					if (user != null) {
						AppUtils.saveUser(act, user);
						handleVipStatus(user);
					}

				}

				break;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onProgress(int progress) {

	}

	/**
	 * Network errors are ignored, so the screen stays as it is.
	 */
	@Override
	public void onNetworkError(HttpRequest request, Exception arg1) {

	}

}
