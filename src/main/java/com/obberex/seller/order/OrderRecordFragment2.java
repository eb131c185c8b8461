/*
 * Shows a pull-to-refresh, paged list of the seller's orders and opens an order's details when a
 * row is tapped. Each page request goes through loadOrders, and its callback either replaces the
 * shared list (page 1) or appends to it before notifying the adapter. onRefresh resets currentpage
 * to 1 and onLoadMore advances it before loading; a failed or unsuccessful reply steps it back so
 * the next attempt asks for the same page.
 */
package com.obberex.seller.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import base.BaseFragment2;
import api.SellerApi;
import app.adapter.ShippingRecordAdapter;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.Order;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import callback.ResponseCallback;
import util2.PrefsUtils;

public class OrderRecordFragment2 extends BaseFragment2 implements XListView.XListViewListener {

	private EmptyLayout empty;
	private XListView lv_order_record;
	private ShippingRecordAdapter adapter;
	/**
	 * Backing list handed to the adapter by reference, so changes here appear only after
	 * notifyDataSetChanged.
	 */
	private List<Order> list = new ArrayList<Order>();
	private ImageView iv_no_data;
	/**
	 * Sent to getUserOrders as its filter argument for every page of this list.
	 */
	private int order_key = 2;

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {
		super.onCreateContent(savedInstanceState);
		setContentLayout(R.layout.fragment_order);
		initViews();
		lv_order_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is one ahead of the adapter index, so the row at position 1
				// maps to the order at index 0.
				Order order = adapter.getOrder(position - 1);
				String order_id = order.order_id;
				int status = order.status;
				Intent intent = new Intent(getActivity(),
						OrderDetailActivity.class);
				intent.putExtra("extra_order_id", order_id);
				intent.putExtra("extra_status", status);
				startActivity(intent);
			}

		});
		loadOrders();
	}

	private void initViews() {
		lv_order_record = (XListView) findView(R.id.lv_order_record);
		iv_no_data= (ImageView) findView(R.id.iv_no_data);
		empty = (EmptyLayout) findView(R.id.empty);
		empty.setErrorType(EmptyLayout.STATE_LOADING);
		lv_order_record.setPullLoadEnable(false);
		lv_order_record.setPullRefreshEnable(true);
		lv_order_record.setXListViewListener(this);
		adapter = new ShippingRecordAdapter(getActivity(),list);
		lv_order_record.setAdapter(adapter);
	}

	/**
	 * Page number sent with the next request, kept at 1 or more by the rollback checks in both
	 * callbacks.
	 */
	private int currentpage = 1;

	private void loadOrders() {
		// Asks for pages of 10 orders, the same size the result check below uses to decide whether
		// more pages may exist.
		SellerApi.getUserOrders(PrefsUtils.getAccount(getActivity().getApplicationContext()),
				PrefsUtils.getAppKey(getActivity().getApplicationContext()), 10,
				currentpage, order_key, new ResponseCallback() {

					@Override
					public void onSuccess(String response) {
						try {
							empty.hide();
							JSONObject object = new JSONObject(response);
							int success = object.getInt("success");
							if (success == 0) {
								Gson gson = new Gson();
								JSONArray data = object.getJSONArray("data");
								JSONObject jsonObject = data.getJSONObject(0);
								int page = jsonObject.getInt("page");
								int total_page = jsonObject.getInt("pagecount");
								int count = jsonObject.getInt("count");
								//If the count is zero, it indicates no data, if the interface page data feedback error, then you can compare with the page to determine
								if(page==1&&count==0){
									iv_no_data.setVisibility(View.VISIBLE);
								}else{
									iv_no_data.setVisibility(View.GONE);
								}
								// Load-more is enabled only while pages remain, for example page 2
								// of 3, though the result-size check below can override this.
								if(page>=total_page){
									lv_order_record.setPullLoadEnable(false);
								}else{
									lv_order_record.setPullLoadEnable(true);
								}
								// A first page replaces the old rows instead of adding to them, so
								// a refresh never shows duplicates.
								if(page==1){
									list.clear();
									lv_order_record.stopRefresh();
								}
								lv_order_record.stopLoadMore();
								// Parse the data
								String data_str = jsonObject.getString("SpotPurchase");
								List<Order> results = gson.fromJson(data_str,
										new TypeToken<List<Order>>() {
										}.getType());

								// The no-data image stays visible only when this page is empty and
								// nothing was kept from earlier pages.
								if((results==null||results.isEmpty())&&list.isEmpty()){
									iv_no_data.setVisibility(View.VISIBLE);
								}else{
									iv_no_data.setVisibility(View.GONE);
								}
								// Decides load-more again from the row count: with page 2 of 3 but
								// only 7 rows returned, load-more ends up disabled.
								if(results!=null&&results.size()>=10){
									lv_order_record.setPullLoadEnable(true);
								}else{
									lv_order_record.setPullLoadEnable(false);
								}
								if(results!=null){
									list.addAll(results);
								}
								adapter.notifyDataSetChanged();
							} else {
								// Undoes the increment made by onLoadMore, so if a request for
								// page 3 is rejected, currentpage goes back to 2.
								if(currentpage>1){
									currentpage--;
								}
								lv_order_record.stopRefresh();
								lv_order_record.stopLoadMore();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpRequest request, Exception error) {
						// Rolls back the page as in the rejected case, and also clears the loading
						// state so the list is usable again.
						if(currentpage>1){
							currentpage--;
						}
						empty.hide();
						lv_order_record.stopRefresh();
						lv_order_record.stopLoadMore();
					}
				});
	}

	@Override
	public void onRefresh() {
		currentpage = 1;
		loadOrders();
	}

	@Override
	public void onLoadMore() {
		currentpage++;
		loadOrders();
	}
}
