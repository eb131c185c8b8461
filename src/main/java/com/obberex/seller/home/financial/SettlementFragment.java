/*
 * Lists the account's investments for query status 2 as a paged list, ten per request, with
 * pull-down refresh and pull-up loading. initViews starts the first load; onRefresh resets
 * currentPageNo to 1 and onLoadMore raises it before each loadRecords call. Replies for page 1
 * replace the list and later pages append, with page and pagecount deciding whether pull-up stays
 * on, and a zero count shows the empty layout's no-data state. Each request keeps the page it
 * asked for, so a reply arriving after a refresh cannot undo the reset.
 */
package com.obberex.seller.home.financial;

import android.graphics.Color;
import android.view.View;

import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.InvestmentObj;
import com.obberex.seller.fragment.AnnotatedBaseFragment;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import app.adapter.SettleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util2.PrefsUtils;

import callback.ResponseCallback;

import api.SellerApi;

import inject.ContentView;

@ContentView(R.layout.fragment_financial_settlement)
public class SettlementFragment extends AnnotatedBaseFragment implements XListView.XListViewListener {

	private XListView listview;

	private EmptyLayout loading_layout;

	/**
	 * Sent with every request from this fragment, for the first load, refresh and pull-up alike.
	 */
	private int status = 2;// 预计查询状态:1为投资中，2为投资结束
	private List<InvestmentObj> data = new ArrayList<InvestmentObj>();
	private SettleAdapter adapter;
	/**
	 * Page to request next; onRefresh sets it to 1, onLoadMore raises it, and a rejected or failed
	 * later page lowers it again.
	 */
	private int currentPageNo = 1;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initViews() {
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new SettleAdapter(getActivity(), data);
		listview.setAdapter(adapter);
		loadRecords(status);
	}

	/**
	 * 请求记录
	 * 
	 * @param queryStatus 预计查询状态:1为投资中，2为投资结束
	 */
	private void loadRecords(int queryStatus) {
		// Captured when the request starts. If a refresh sets currentPageNo to 1 while page 4 is
		// pending, the page-4 reply no longer matches it and leaves the counter alone.
		final int requestedPage = currentPageNo;
		SellerApi.getMyFinancial(PrefsUtils.getAccount(getActivity()), PrefsUtils.getAppKey(getActivity()),
				queryStatus, currentPageNo, 10, new ResponseCallback() {
					@Override
					public void onSuccess(String result) {
						loading_layout.hide();
						listview.stopRefresh();
						listview.stopLoadMore();

						try {
							JSONObject json = new JSONObject(result);
							if (json.has("success")) {
								int success = json.getInt("success");
								if (0 == success) {
									// The payload is the first element of the data array; its data
									// field holds the items as JSON text, which Gson turns into
									// InvestmentObj objects.
									JSONObject datajson = json.getJSONArray("data").getJSONObject(0);
									Gson gson = new Gson();
									List<InvestmentObj> child_list = gson.fromJson(datajson.getString("data"),
											new TypeToken<List<InvestmentObj>>() {
											}.getType());
									if (child_list != null) {
										int page = datajson.getInt("page");
										int pagecount = datajson.getInt("pagecount");
										int count = datajson.getInt("count");
										// 无产品数据
										if (count == 0) {
											// A zero count empties the list and turns pull-up off,
											// even when a later page was asked for.
											loading_layout.setErrorType(EmptyLayout.STATE_NO_DATA);
											loading_layout.setBackgroundColor(Color.parseColor("#E6E6E6"));
											loading_layout.setImage(R.drawable.financial_empty);
											loading_layout.setMessageShow(false);
											data.clear();
											adapter.notifyDataSetChanged();
											listview.setPullLoadEnable(false);
										} else {
											if (page == 1) {
												data.clear();
											}
											// At page 1 of pagecount 2 pull-up stays on; at page 2
											// of 2 it is turned off.
											if (page < pagecount) {
												listview.setPullLoadEnable(true);
											} else {
												listview.setPullLoadEnable(false);
											}
											data.addAll(child_list);
											adapter.notifyDataSetChanged();
										}
									}
								} else if (requestedPage > 1 && currentPageNo == requestedPage) {
									currentPageNo--;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpRequest request, Exception error) {
						// Both indicators are stopped, since either a refresh or a pull-up may
						// have started this request.
						listview.stopRefresh();
						listview.stopLoadMore();
						// A failed later page is requested again on the next pull-up.
						if (requestedPage > 1 && currentPageNo == requestedPage) {
							currentPageNo--;
						}
					}
				});
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		currentPageNo = 1;
		loadRecords(status);
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		currentPageNo++;
		loadRecords(status);
	}

}
