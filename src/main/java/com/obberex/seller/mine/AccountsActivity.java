/*
 * Shows the seller's account balance and discount amount and links to the recharge, withdrawal and
 * transaction-history screens. initView pads the title bar by the status bar height, wires
 * pull-to-refresh and loads the statistics once. Each refresh calls loadFundStatistics again. A
 * successful response stores the first funds record in fundsInfo and displays it, and the
 * withdrawal click later reads its fund_price. Both callbacks stop the refresh spinner.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Flow;
import com.obberex.seller.bean.FundsInfo;
import com.obberex.seller.bean.ResultFunds;
import com.google.gson.Gson;

import http.HttpRequest;

import util2.PrefsUtils;
import util2.AppUtils;

import inject.ViewInject;
import inject.ContentView;

import callback.ResponseCallback;

import api.SellerApi;

/**
 * 资金账户
 */

@ContentView(R.layout.activity_accounts)
public class AccountsActivity extends BaseActivity {
	@ViewInject
	private TextView offline_recharge, balance_transfer, funds_flow;
	private Handler mHandler = new Handler();
	private FundsInfo fundsInfo;

	private TextView tv_money, tv_djq, tv_title;
	private LinearLayout flow_layout;

	private Flow[] flowArr = null;
	/**
	 * Alias of this activity set in initView. Clicks and callbacks use it as their Context, so it
	 * must be set before they run.
	 */
	private FragmentActivity act;
	@ViewInject
	private ImageView iv_back;
	private SwipeRefreshLayout swiprefreshlayout;
	private RelativeLayout rr;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.offline_recharge:// 线下充值
			Intent recharge_intent = new Intent(act, RechargeActivity.class);
			recharge_intent.putExtra("FLAG", 2);
			startActivity(recharge_intent);
			break;
		case R.id.balance_transfer:// 余额提现
			Intent ban_intent = new Intent(this, CashActivity.class);
			// fundsInfo is assigned only after a successful fetch in loadFundStatistics. Before that,
			// there is no balance to pass to CashActivity.
			if (fundsInfo != null) {
				ban_intent.putExtra("extra_cash", fundsInfo.fund_price);
			}
			startActivity(ban_intent);
			
			break;
		case R.id.funds_flow:// 资金流水
			Intent flow = new Intent(act, BillsActivity.class);
			startActivity(flow);
			break;
		case R.id.iv_back:// 返回
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		act = this;
		tv_title.setText(R.string.zm);
		// Only from API 19 upward. The padding is reapplied with the status bar height on every
		// global layout pass.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int systemBarHeight = AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, systemBarHeight, 0, 0);
				}
			});
		}
		swiprefreshlayout.setColorSchemeResources(R.color.app_main_color);
		swiprefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFundStatistics();
			}
		});
		loadFundStatistics();
	}

	private void loadFundStatistics() {
		// Account and appkey come from preferences and default to empty strings when absent.
		SellerApi.getUserFundStatistics(PrefsUtils.getString2(act, "account", ""), PrefsUtils.getString2(act, "appkey", ""), new ResponseCallback() {
			@Override
			public void successFinish(String t) {
				// Stopped before parsing, so the spinner ends even if the JSON is malformed.
				swiprefreshlayout.setRefreshing(false);
				try {
					Gson gson = new Gson();
					ResultFunds re = gson.fromJson(t, ResultFunds.class);
					// Only a response with success 0 and at least one record updates the screen.
					// Only data[0] is used, so a response with three records shows the first.
					// Otherwise the previous values stay.
					if (re.success == 0 && re.data != null && re.data.length > 0) {
						fundsInfo = re.data[0];
						showFunds();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void failFinish(HttpRequest request, Exception e) {
				swiprefreshlayout.setRefreshing(false);
			}
		});
	}

	private void showFunds() {
		if (fundsInfo != null) {
			// Both amounts are formatted through the deal_price string resource.
			tv_money.setText(AppUtils.formatRes(act, R.string.deal_price, fundsInfo.fund_price));
			tv_djq.setText(AppUtils.formatRes(act, R.string.deal_price, fundsInfo.discount_price));
			// flowArr is replaced only by a non-empty list and keeps its last value otherwise.
			if (fundsInfo.data != null && fundsInfo.data.length > 0) {
				flowArr = fundsInfo.data;
			}
		}
	}
}
