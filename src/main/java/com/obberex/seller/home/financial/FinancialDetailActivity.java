/*
 * Displays one investment passed in through the intent under EXTRA_INVESTMENTOBJ. Its name, start
 * and end dates, yield with a percent sign, term in months, and invested and maturity amounts in
 * yuan fill the text views.
 */
package com.obberex.seller.home.financial;

import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.InvestmentObj;

import inject.ContentView;

@ContentView(value = R.layout.activity_financial_detail)
public class FinancialDetailActivity extends BaseActivity {

	public static final String EXTRA_INVESTMENTOBJ = "EXTRA_INVESTMENTOBJ";

	private TextView tv_name;
	private TextView tv_start_date;
	private TextView tv_end_date;
	private TextView tv_annual_yield; // 年利率
	private TextView tv_investment;// 投资期限
	private TextView tv_amount; // 投资金额
	private TextView tv_expire_amount;// 到期金额

	private InvestmentObj investmentObj;

	@Override
	public void initView() {
		tvTitle.setText("理财详情");
		// Without the extra, only the title is set and the views keep their layout contents.
		if (getIntent() != null && getIntent().getExtras() != null) {
			investmentObj = (InvestmentObj) getIntent().getExtras().get(
					EXTRA_INVESTMENTOBJ);
			if (investmentObj != null) {
				showInvestment();
			}
		}
	}

	private void showInvestment() {
		tv_name.setText(investmentObj.getName());
		tv_start_date.setText("起投时间：" + investmentObj.getStart());
		tv_end_date.setText(investmentObj.getEnd());
		tv_annual_yield.setText(investmentObj.getAnnual_yield() + "%");
		tv_investment.setText(investmentObj.getInvestment() + "个月");
		tv_amount.setText(investmentObj.getAmount() + "元");
		tv_expire_amount.setText(investmentObj.getExpire_amount() + "元");
	}

}
