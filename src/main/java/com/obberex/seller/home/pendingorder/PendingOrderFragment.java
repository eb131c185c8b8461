/*
 * Lists the logged-in seller's pending orders ten per page, refreshing from page 1 whenever the
 * fragment is resumed or shown again. Each refresh bumps a sequence number, and any response
 * carrying an older number is dropped, so a late reply cannot mix into a newer list. The owner
 * supplies an OnPendingListener, which is told when each request ends and whether the last page
 * has been reached. It can then call loadNextPage to append more rows.
 */
package com.obberex.seller.home.pendingorder;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.obberex.seller.R;
import com.obberex.seller.bean.PendingOrder;
import com.obberex.seller.fragment.AnnotatedBaseFragment;
import com.obberex.seller.order.OrderRecordActivity;
import com.obberex.seller.view.NoScrollListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import app.adapter.HomeOrderAdapter;

import api.SellerApi;

import inject.ContentView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import util2.PrefsUtils;
import util2.AppUtils;

import callback.ResponseCallback;

/**
 * 待成交订单
 *
 */
@ContentView(value = R.layout.fragment_pending_order)
public class PendingOrderFragment extends AnnotatedBaseFragment implements AdapterView.OnItemClickListener{

	private NoScrollListView listview;
	private HomeOrderAdapter adapter;
	private FragmentActivity mActivity;
	private View footerView;
	private int currentPage = 1;
	/**
	 * Generation counter compared against the value captured by each request.
	 */
	private int refreshSeq;
	
	/**
	 * Shared with the adapter, so changes show after notifyDataSetChanged.
	 */
	private List<PendingOrder> orders = new ArrayList<PendingOrder>();

	@Override
	protected void initViews() {
		mActivity = getActivity();
		
		// Footer is the loading row; it is removed on the last page and restored on refresh.
		footerView = View.inflate(mActivity, R.layout.list_refresh_footer, null);
		footerView.setBackgroundColor(Color.parseColor("#EEEEEE"));
		listview.addFooterView(footerView);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
		
		adapter = new HomeOrderAdapter(mActivity, orders);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		
		if(!hidden)
			refresh();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		refresh();
	}
	
	public void loadNextPage() {
		// The page advances before the request and is rolled back if the request fails.
		currentPage += 1;
		loadOrders();
	}
	
	public void loadOrders() {
		// Captured so the callback can tell whether a refresh happened while the request was in
		// flight.
		final int seq = refreshSeq;
		SellerApi.getPendingOrder(PrefsUtils.getAccount(mActivity),
				PrefsUtils.getAppKey(mActivity), currentPage, 10, new ResponseCallback(){

					@Override
					public void onSuccess(String responseInfo) {
						try {
							// The listener hears that the request is done even when the reply
							// turns out to be stale.
							listener.onRequestDone();
							if(seq != refreshSeq)
								return;
							
							JSONObject json = new JSONObject(responseInfo);
							if(json.getInt("success") == 0) {
								Gson gson = new Gson();
								JSONObject dataObj = json.getJSONArray("data").getJSONObject(0);
								int pageCount = dataObj.getInt("pagecount");
								dataObj.getInt("count");
								// Example: page 3 with pagecount 3 is the last page, so the footer
								// is removed and more loading is marked as finished.
								if(currentPage >= pageCount) {
									listener.onLastPageChanged(true);
									if(listview.getFooterViewsCount() > 0)
										listview.removeFooterView(footerView);
								} else
									listener.onLastPageChanged(false);
								
								// 获取订单列表
								List<PendingOrder> pendingOrders = gson.fromJson(dataObj.getString("data"), 
										new TypeToken<List<PendingOrder>>(){}.getType());
								if(pendingOrders != null) {
									// Page 1 replaces the list; later pages append to it.
									if(currentPage == 1)
										orders.clear();
									orders.addAll(pendingOrders);
									adapter.notifyDataSetChanged();
								}
								
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpRequest error,
							Exception msg) {
						// A stale failure leaves the page alone because a refresh has already
						// reset it to 1; page 1 is never rolled below 1.
						if(seq == refreshSeq && currentPage > 1)
							currentPage -= 1;
						listener.onRequestDone();
					}
					
				});
	}
	
	public void refresh() {
		// mActivity is only set in initViews, so calls made before then do nothing.
		if(mActivity != null) {
			if(AppUtils.isLoggedIn(getActivity())) {
				// Restores the footer that a previous last-page reply removed.
				if(listview.getFooterViewsCount() <= 0)
					listview.addFooterView(footerView);
					
				currentPage = 1;
				// Invalidates replies to any earlier request.
				refreshSeq++;
				loadOrders();
			} else {
				if(listview.getFooterViewsCount() > 0)
					listview.removeFooterView(footerView);

				// Logged out: no request is made, but the listener is still told the work is done.
				// The listener is called without a null check, so setListener must run first.
				listener.onRequestDone();
			}
		}
	}

	private OnPendingListener listener;
	public interface OnPendingListener {
		void onRequestDone();
		void onLastPageChanged(boolean isLastPage);
	}
	
	public void setListener(OnPendingListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view,
			int position, long id) {
		// Every row opens the same order record screen; the clicked position is not passed on.
		startActivity(new Intent(getActivity(),OrderRecordActivity.class));
	}
	
}
