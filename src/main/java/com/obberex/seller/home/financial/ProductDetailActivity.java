/*
 * Shows the detailed terms of a financial product chosen in the financial center list. initView
 * takes the FinancialCenterObj passed under FinancialCenterActivity.EXTRA_FINANCIAL_PRODUCT and
 * requests its details by id. On a success code of 0, the first element of data is parsed with
 * Gson and showDetail copies its fields into the text views.
 */
package com.obberex.seller.home.financial;

import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.FinancialCenterObj;
import com.obberex.seller.bean.FinancialProductDetailObj;
import com.google.gson.Gson;

import api.SellerApi;

import http.HttpRequest;

import callback.ResponseCallback;

import inject.ContentView;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(value = R.layout.activity_financial_product_detail)
public class ProductDetailActivity extends BaseActivity {

	private TextView tv_productid;// 产品编号
	private TextView tv_apply_purchase; // 申购期限
	private TextView tv_maturity_date; // 距离到期
	private TextView tv_corporate_reputation;// 企业信誉
	private TextView tv_ob_debt; // 本体债务
	private TextView tv_import_factor; // 引入银行
	private TextView tv_company;// 引入保理公司
	private TextView tv_factoring_method; // 保理方式
	private TextView tv_guarantor;// 担保人
	private TextView tv_asset_right; // 是否应收资产债权
	private TextView tv_asset_detail;// 详细资产清单
	private TextView tv_total_copies; // 总份数
	private TextView tv_borrowing_company; // 融资主体

	private FinancialCenterObj financialCenterObj;

	@Override
	public void initView() {
		tvTitle.setText("产品详情");
		if (getIntent() != null && getIntent().getExtras() != null) {
			financialCenterObj = (FinancialCenterObj) getIntent().getExtras()
					.get(FinancialCenterActivity.EXTRA_FINANCIAL_PRODUCT);
			// The extra must be present, and its id is the only field used from it.
			loadDetail(financialCenterObj.getId());
		}
	}

	private void loadDetail(String id) {
		SellerApi.getFinancialDetail(id, new ResponseCallback() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject obj = new JSONObject(content);
					// Any other success code, a parse error or a network failure leaves the views
					// unfilled.
					if (obj.getInt("success") == 0) {
						FinancialProductDetailObj financialProductDetailObj = new Gson()
								.fromJson(obj.getJSONArray("data").getString(0),
										FinancialProductDetailObj.class);
						showDetail(financialProductDetailObj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(HttpRequest e, Exception ex) {
			}
		});
	}

	private void showDetail(FinancialProductDetailObj obj) {
		tv_productid.setText(obj.getProductid()); // 产品编号
		tv_apply_purchase.setText(obj.getApply_purchase());// 申购期限
		tv_maturity_date.setText(obj.getMaturity_date()); // 剩余期限
		tv_corporate_reputation.setText(obj.getCorporate_reputation()); // 企业信誉
		tv_ob_debt.setText(obj.getOb_debt());// 本体债务
		tv_import_factor.setText(obj.getImport_factor());// 引入银行
		tv_company.setText(obj.getImport_factor());// 引入保理公司
		tv_factoring_method.setText(obj.getFactoring_method());// 保理方式
		tv_guarantor.setText(obj.getGuarantor());// 担保人
		tv_asset_right.setText(obj.getAsset_right());// 是否应收的资产债权
		tv_asset_detail.setText(obj.getAsset_detail());// 详细资产清单
		// The total number of copies is labelled with the per-copy amount of 1000 yuan given in
		// the text.
		tv_total_copies.setText(obj.getTotal_copies() + "份（每份1000元）");// 总份数
		tv_borrowing_company.setText(obj.getBorrowing_company()); // 融资主体
	}

}
