/*
 * Shows a seller's quote screen that merges products on sale and unsold warehouse products into
 * one PriceListAdapter list. loadPage fetches the selling list only with page 1 and the warehouse
 * list for every page. Both replies reach onResponse, which tells them apart by request code; the
 * warehouse reply's page and page_count decide whether load-more stays on. Refresh, load-more and
 * the failure handlers all share currentPage, and the failure handlers pull it back to the last
 * page received. Adapter callbacks delist an item, which reloads page 1, or open
 * PublishPriceActivity.
 */
package com.obberex.seller.home.quotedprice;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.SellingInfo;
import com.obberex.seller.bean.StorageInfo;
import com.obberex.seller.home.stock.StockActivity;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import app.adapter.PriceListAdapter;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;

import org.json.JSONException;
import org.json.JSONObject;

import util2.PrefsUtils;
import util2.ToastUtils;

import inject.ContentView;

import task.RequestTask;

@ContentView(R.layout.activity_quotedprice2)
public class QuotedPricedActivity2 extends BaseActivity
		implements XListView.XListViewListener, PriceListAdapter.PriceActionListener, RequestTask.ApiListener {

	/**
	 * Request codes passed to each RequestTask and echoed back to onResponse to pick the parser;
	 * 100 is also the result code that makes onActivityResult close this screen.
	 */
	public static final int REQUESTCODE_GETSELLINGPRODUCTS = 100;// 获取正在销售的产品
	private static final int REQUESTCODE_GETWAREHOUSEPRODUCT = 200;// 获取未销售的产品
	private static final int REQUESTCODE_UNDERSELLPRODUCT = 400;// 下架

	private XListView listview;
	private EmptyLayout error_layout;
	private PriceListAdapter adapter;
	private List<SellingInfo> sellingInfoList = new ArrayList<SellingInfo>();
	private List<StorageInfo> storageInfoList = new ArrayList<StorageInfo>();
	private int number;// 仓库中的产品总数量
	/**
	 * Starts at 1 so the first loadPage(1) passes the page-limit check before any server page
	 * count is known.
	 */
	private int pageCount = 1;// 页面总数
	/**
	 * Last page number reported by a warehouse reply; stays 0 until the first such reply arrives.
	 */
	private int page;// 当前页面
	private int currentPage = 1;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.tv_storage:// 库存
			Intent intent = new Intent(this, StockActivity.class);
			// Index 2 makes StockActivity check its third tab on start.
			intent.putExtra(StockActivity.EXTRA_SELECTEDTAB, 2);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void initView() {
		setUpListView();
		initAdapter();

	}

	private void initAdapter() {
		adapter = new PriceListAdapter(this, this);
		listview.setAdapter(adapter);
	}

	private void setUpListView() {
		tvTitle.setText("报价");

		// The error layout stays visible until the first reply hides it, and pull-to-load stays
		// off until a warehouse reply reports more pages.
		error_layout.setVisibility(View.VISIBLE);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);

		View footerView = View.inflate(this, R.layout.layout_footer_storage_product, null);
		((TextView) footerView.findViewById(R.id.tv_storage)).setOnClickListener(this);
		listview.addFooterView(footerView);

	}

	private void loadPage(int currentPage) {

		// Asking past the known page count only stops and disables load-more and shows a toast; no
		// request is sent.
		if (currentPage > pageCount) {
			listview.stopLoadMore();
			listview.setPullLoadEnable(false);
			ToastUtils.showMessageToast(QuotedPricedActivity2.this, "没有更多了~");
		} else {
			// Selling products are not paged, so they are fetched only together with the first
			// warehouse page and replace the whole selling section.
			if (currentPage == 1) {
				// 查看正在销售的产品，其id、rpid用作下架的参数
				SellerApi.getSellProducts(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this),
						new RequestTask(this, false, REQUESTCODE_GETSELLINGPRODUCTS, this));
			}

			// 查看仓库中未销售的产品的接口
			SellerApi.getWarehouseProduct(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), null, currentPage,
					new RequestTask(this, false, REQUESTCODE_GETWAREHOUSEPRODUCT, this));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen, such as after publishing a price, reloads page 1 of both
		// lists.
		currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == REQUESTCODE_GETSELLINGPRODUCTS) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// 刷新数据
		currentPage = 1;
		loadPage(currentPage);
	}

	/**
	 * currentPage advances before the request; onFailure or onRequestError rolls it back if the
	 * request fails.
	 */
	@Override
	public void onLoadMore() {
		// 加载更多
		loadPage(++currentPage);
	}

	@Override
	public void onResponse(String response, int requestCode) {
		// Any reply, whether it succeeded or not, hides the initial error layout and stops both
		// spinners.
		if (error_layout.isShown()) {
			error_layout.setVisibility(View.GONE);
		}
		listview.stopRefresh();
		listview.stopLoadMore();

		try {
			JSONObject obj = new JSONObject(response);
			int success = obj.getInt("success");
			// A success value of 0 means the request succeeded; any other value shows the server's
			// message instead.
			if (success == 0) {
				List<?> list;
				switch (requestCode) {
				case REQUESTCODE_GETSELLINGPRODUCTS:// 正在销售
					list = new Gson().fromJson(obj.getString("data"),
							new TypeToken<List<SellingInfo>>() {
							}.getType());
					if (list == null || list.isEmpty()) {
						adapter.setSellingList(null);
					} else {
						sellingInfoList = (List<SellingInfo>) list;
						adapter.setSellingList(sellingInfoList);
					}

					break;
				case REQUESTCODE_GETWAREHOUSEPRODUCT:// 仓库

					// The paging fields are read before the datas check, so loadPage's limit
					// follows this reply even when it carries no items.
					JSONObject jsonObject = obj.getJSONObject("data");
					number = jsonObject.getInt("number");
					pageCount = jsonObject.getInt("page_count");
					page = jsonObject.getInt("page");

					if (!jsonObject.has("datas")) {
						adapter.setStorageList(null);
						break;
					}

					list = new Gson().fromJson(jsonObject.getString("datas"),
							new TypeToken<List<StorageInfo>>() {
							}.getType());

					if (list == null || list.isEmpty()) {
						adapter.setStorageList(null);
					} else {

						// Example: page 2 of page_count 3 keeps load-more on; page 3 of 3 turns it
						// and the footer dividers off.
						if (page >= pageCount) {
							listview.setPullLoadEnable(false);
							listview.setFooterDividersEnabled(false);
						} else {
							listview.setPullLoadEnable(true);
							listview.setFooterDividersEnabled(true);
						}

						// Page 1 replaces the storage list and later pages append to it, so pages
						// must arrive in order.
						if (page == 1) {
							storageInfoList = (List<StorageInfo>) list;
						} else {
							storageInfoList.addAll((List<StorageInfo>) list);
						}

						adapter.setStorageList(storageInfoList);

					}

					break;
				case REQUESTCODE_UNDERSELLPRODUCT:// 下架
					ToastUtils.showMessageToast(this, "下架成功");
					// Reloading page 1 refreshes both the selling section and the storage section
					// after a delisting.
					currentPage = 1;
					loadPage(currentPage);
					break;

				default:
					break;
				}

			} else {
				ToastUtils.showToast(QuotedPricedActivity2.this, obj.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpRequest request, Exception e) {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Undoes the onLoadMore increment. After page 2 has loaded, a failed request for page 3
		// gives min(3, 2) = 2. Before any warehouse reply page is 0, so currentPage drops to 0 and
		// the next load-more asks for page 1.
		currentPage = Math.min(currentPage, page);
	}

	@Override
	public void onRequestError(int resultCode) {
		listview.stopRefresh();
		listview.stopLoadMore();
		currentPage = Math.min(currentPage, page);
	}

	@Override
	public void deleteSelling(SellingInfo sellingInfo) {
		// Uses the id and rpid that came from the page-1 selling fetch; the reply is handled under
		// REQUESTCODE_UNDERSELLPRODUCT.
		SellerApi.underSellProduct(PrefsUtils.getAccount(this), PrefsUtils.getAppKey(this), sellingInfo.id,
				sellingInfo.rpid, new RequestTask(this, true, REQUESTCODE_UNDERSELLPRODUCT, this));
	}

	@Override
	public void updatePrice(SellingInfo sellingInfo) {
		// 修改报价
		Intent intent = new Intent(this, PublishPriceActivity.class);
		// EXTRA_TYPE 1 goes with an item already on sale; publishStorage sends 0 with a warehouse
		// item.
		intent.putExtra("EXTRA_TYPE", 1);
		intent.putExtra("EXTRA_PRODUCT", sellingInfo);
		startActivity(intent);
	}

	@Override
	public void publishStorage(StorageInfo storageInfo) {
		Intent intent = new Intent(this, PublishPriceActivity.class);
		intent.putExtra("EXTRA_TYPE", 0);
		intent.putExtra("EXTRA_PRODUCT", storageInfo);
		startActivity(intent);
	}

}
