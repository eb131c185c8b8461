/*
 * Shows the seller's warehouse stock records as a paged pull-to-refresh list and lets the user set
 * a stock warning quantity per item. currentPageNo drives loadWarehouseData: onRefresh resets it
 * to 1, onLoadMore advances it, and onFailure rolls it back. onResponse merges each page into the
 * data list that backs the adapter. The warning callback edits an item in that same list and then
 * redraws it.
 */
package com.obberex.seller.home.stock;

import android.view.LayoutInflater;
import android.view.View;

import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.WarehouseData;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapter.WarehouseStockAdapter;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;

import org.json.JSONException;
import org.json.JSONObject;

import util2.PrefsUtils;
import util2.ToastUtils;

import http.HttpRequest;

import task.RequestTask;
import callback.ResponseCallback;

public class MyStockFragment extends BaseTitleFragment
		implements XListView.XListViewListener, WarehouseStockAdapter.QuantityListener, RequestTask.ApiListener {

	/**
	 * Request code echoed back to onResponse to identify the warehouse-records reply.
	 */
	private static final int REQUESTCODE_GETALLWAREHOUSERECORDS = 100;
	private EmptyLayout empty;
	private XListView listview;
	private WarehouseStockAdapter adapter;
	private List<WarehouseData> data = new ArrayList<WarehouseData>();
	private int currentPageNo = 1;//当前页码

	@Override
	protected View createView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_my_stock, null, false);
		listview = (XListView) view.findViewById(R.id.listview);
		empty = (EmptyLayout) view.findViewById(R.id.empty);
		// The empty layout shows until a successful reply calls hide(); pull-to-load stays off
		// until a reply reports further pages.
		empty.setVisibility(View.VISIBLE);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		return view;
	}
	
	@Override
	protected void initData() {
		super.initData();		
		// The adapter is built over the data list, which onResponse changes in place and then
		// calls notifyDataSetChanged.
		adapter = new WarehouseStockAdapter(getActivity(), data);
		adapter.setListener(this);
		listview.setAdapter(adapter);
		
		loadWarehouseData();
	}

	private void loadWarehouseData() {
		// 查看仓库记录
		SellerApi.getAllWarehouseRecords(PrefsUtils.getAccount(getActivity()), PrefsUtils.getAppKey(getActivity()), null, currentPageNo+"", null, new RequestTask(getActivity(), false, "", REQUESTCODE_GETALLWAREHOUSERECORDS, this));
	}
	
	@Override
	protected String getTitle() {
		return "我的库存";
	}

	@Override
	public void onResponse(String response, int resultCode) {
		listview.stopLoadMore();
		listview.stopRefresh();
		Gson gson=new Gson();
		
		try {
			JSONObject jsonObject = new JSONObject(response);
			JSONObject dataObject;
			int pageCount=1;
			int page=1;
			
			switch (resultCode) {
			case REQUESTCODE_GETALLWAREHOUSERECORDS:
				if (jsonObject.getInt("success") == 0) {
					empty.hide();
					// Paging fields and items sit in the first element of the data array. Example:
					// page 2 of page_count 3 appends and keeps load-more on; page 3 of 3 appends
					// and turns it off.
					dataObject = jsonObject.getJSONArray("data").getJSONObject(0);
					pageCount=dataObject.getInt("page_count");
					page=dataObject.getInt("page");
					List<?> list=gson.fromJson(dataObject.getString("datas"), new TypeToken<List<WarehouseData>>() {}.getType());
					// An empty datas array leaves the list as it was. Page 1 clears the old rows
					// first, so a refresh replaces them rather than duplicating them.
					if(list!=null&&!list.isEmpty()){
						if(page==1)
							data.clear();
						
						data.addAll((List<WarehouseData>) list);
						
						if(page>=pageCount){
							listview.setPullLoadEnable(false);
						}else{
							listview.setPullLoadEnable(true);
						}
						
						adapter.notifyDataSetChanged();
					}
					
				}else{
					// A non-zero success shows the server message and switches the empty layout to
					// its load-failed state.
					ToastUtils.showToast(getActivity(), jsonObject.getString("message"));
					empty.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpRequest request, Exception e) {
		listview.stopLoadMore();
		listview.stopRefresh();
		// Undoes the onLoadMore increment, so the next load-more asks for the same page again;
		// page 1 is never decremented.
		if (currentPageNo > 1)
			currentPageNo -= 1;
	}

	@Override
	public void onRequestError(int resultCode) {
		// Server-side errors stop the spinners but leave currentPageNo advanced.
		listview.stopLoadMore();
		listview.stopRefresh();
	}

	@Override
	public void onRefresh() {
		currentPageNo=1;
		loadWarehouseData();
	}

	@Override
	public void onLoadMore() {
		currentPageNo+=1;
		loadWarehouseData();
	}

	@Override
	public void onQuantityEntered(final WarehouseData warehouse, final String quantity) {
		// Sends the entered quantity with the item's rp_id. This endpoint reports success as 2,
		// unlike the 0 checked in onResponse.
		SellerApi.setStockWarning(PrefsUtils.getAccount(getActivity()), PrefsUtils.getAppKey(getActivity()), quantity, null, warehouse.rp_id, new ResponseCallback() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject rspObj = new JSONObject(result);
					if (2 == rspObj.getInt("success")) {
						// indexOf finds the item by equals; if the item has left the list since,
						// only the toast and the redraw happen.
						final int index = data.indexOf(warehouse);
						if (index >= 0)
							data.get(index).stock_waring = quantity;
						ToastUtils.showMessageToast(getActivity(), "设置成功");							
					} else {
						ToastUtils.showMessageToast(getActivity(), "操作有误，请重新设置");
					}
					// Redraws on both outcomes so rows are rebound from the data list either way.
					adapter.notifyDataSetChanged();						
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpRequest r, Exception e) {
				adapter.notifyDataSetChanged();
				ToastUtils.showMessageToast(getActivity(), "操作有误，请重新设置");
			}
		});
	}
}
