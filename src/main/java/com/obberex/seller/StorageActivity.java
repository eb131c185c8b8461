/*
 * Shows the seller's warehouse records in a pull-to-refresh list that is loaded page by page from
 * SellerApi.getAllWarehouseRecords. initView wires the list listener, the adapter and two buttons
 * that open other screens, then fetches the first page. loadWarehouses asks for page currentpage +
 * 1, and its callback either replaces or extends the shared list, updates currentpage and
 * totalpage, and turns load-more on or off. WarehouseAdapter reads the list field on every call,
 * so replacing the field and calling notifyDataSetChanged is enough to show new data.
 */
package com.obberex.seller;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.ResultWarehouse;
import com.obberex.seller.bean.WarehouseData;
import com.obberex.seller.home.purchase.PurchaseActivity;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;
import callback.ResponseCallback;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;
import util2.PrefsUtils;

// 我的仓库
@ContentView(value = R.layout.a_storage)
public class StorageActivity extends BaseActivity {

	@ViewInject
	private TextView text_more;

	@ViewInject
	private TextView xsjh; // 销售计划

	@ViewInject
	private TextView rkcp; // 入库产品

	private XListView listview;
	private WarehouseAdapter mAdapter;
	private List<WarehouseData> list = new ArrayList<WarehouseData>();

	private RelativeLayout rlayout1;

	@ViewInject
	private ImageView iv_back;

	private TextView tv_title;

	private String pid,pname;
	private FragmentActivity act;

	private RelativeLayout rr;
	/**
	 * Only the back arrow is handled here; the two action buttons get their own listeners in
	 * initView.
	 */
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



	@Override
	public void initView() {
		Intent i = getIntent();
		pid = i.getStringExtra("pid");

		tv_title.setText(getResources().getText(R.string.kc));

		// 为状态栏留出顶部空间
		if (Build.VERSION.SDK_INT >= 19) {
			// The listener runs after a layout pass, by which time act has been assigned further
			// down, and pads the root by the status bar height so content starts below it on API
			// 19 and up.
			rr.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int h = AppUtils
									.getStatusBarHeight(StorageActivity.this.act);
							rr.setPadding(0, h, 0, 0);
						}
					});
		}

		act = this;

		// Load-more starts disabled and is turned on only by loadWarehouses when page_count shows
		// further pages.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		// 设置监听器
		listview.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				// Resetting to 0 makes loadWarehouses request page 1, whose reply replaces the
				// list instead of appending to it.
				currentpage = 0;
				loadWarehouses();
			}

			@Override
			public void onLoadMore() {
				// Both counters are 1-based page numbers, one for the last loaded page and one for
				// the total; with nothing more to fetch, the footer spinner is only stopped after
				// half a second.
				if (totalpage > currentpage) {
					loadWarehouses();
				} else {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							listview.stopLoadMore();
						}
					}, 500);
				}
			}
		});
		mAdapter = new WarehouseAdapter();
		listview.setAdapter(mAdapter);

		loadWarehouses();

		// 入库产品
		rkcp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, TheLineDownActivity.class);
				startActivity(intent);
			}
		});

		// 销售计划
		xsjh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(act, PurchaseActivity.class);
				startActivity(intent);
			}
		});

	}

	private Handler mHandler = new Handler();
	/**
	 * Number of the last page merged into the list, or 0 before any; totalpage holds the server's
	 * page_count, or currentpage after an empty reply.
	 */
	private int currentpage = 0;
	private int totalpage = 0;
	/**
	 * Requests the page after currentpage with the stored account and app key; any success reply
	 * stops both spinners first.
	 */
	private void loadWarehouses() {
		SellerApi.getAllWarehouseRecords(PrefsUtils.getAccount(act)
				, PrefsUtils.getAppKey(act), null, String.valueOf(currentpage + 1), null,
				 new ResponseCallback() {
					 @Override
					 public void onSuccess(String response) {
						 listview.stopLoadMore();
						 listview.stopRefresh();
						 try {
							 Gson gson = new Gson();
							 ResultWarehouse result = gson.fromJson(response,
									 ResultWarehouse.class);
							 // success == 0 marks a good reply; any other value leaves the list
							 // and counters untouched, and a parse failure is caught below.
							 if (result.success == 0) {
								 if (result.data == null || result.data.isEmpty()) {
									 text_more.setVisibility(View.GONE);
									 // A page-1 request with no records empties the list.
									 if (currentpage == 0) {
										 list = new ArrayList<WarehouseData>();
									 }
									 // Making totalpage equal to currentpage sends later load-more
									 // gestures down the stop-only branch of onLoadMore.
									 totalpage = currentpage;
									 if (null != mAdapter) {
										 mAdapter.notifyDataSetChanged();
									 }
									 listview.setPullLoadEnable(false);
									 return;
								 } else {
									 rkcp.setVisibility(View.VISIBLE);
									 xsjh.setVisibility(View.VISIBLE);
									 text_more.setVisibility(View.VISIBLE);
								 }
								 // Page 1 replaces the list, the page right after currentpage is
								 // appended, and any other page number leaves the list alone but
								 // still updates totalpage. With currentpage 1 and page_count 3, a
								 // page-2 reply appends, sets currentpage to 2 and keeps load-more
								 // on; a page-3 reply then sets currentpage to 3, and 3 <= 3 turns
								 // it off.
								 if (result.data.get(0).page == 1) {
									 list = result.data.get(0).datas;
									 currentpage = result.data.get(0).page;
								 } else if (result.data.get(0).page == (currentpage + 1)) {
									 for (WarehouseData modle : result.data.get(0).datas) {
										 list.add(modle);
									 }
									 currentpage = result.data.get(0).page;
								 }
								 // datas from page 1 may be null in the JSON, so this keeps the
								 // adapter working on a non-null list.
								 if (list == null) {
									 list = new ArrayList<WarehouseData>();
								 }
								 totalpage = result.data.get(0).page_count;
								 if (null != mAdapter) {
									 mAdapter.notifyDataSetChanged();
								 }
								 if (totalpage <= currentpage) {
									 listview.setPullLoadEnable(false);
								 } else {
									 listview.setPullLoadEnable(true);
								 }
							 }
						 } catch (Exception e) {
							 e.printStackTrace();
						 }
					 }
					 @Override
					 public void onFailure(HttpRequest request, Exception ex) {
						 // On failure both spinners are stopped 300 ms later, and the list and
						 // counters keep their previous values.
						 mHandler.postDelayed(new Runnable() {
							 @Override
							 public void run() {
								 listview.stopLoadMore();
								 listview.stopRefresh();
							 }
						 }, 300);
					 }
				 });
	}

	// 仓库列表adapter
	class WarehouseAdapter extends BaseAdapter {
		/**
		 * Counts come from the activity's list field as it is now, so a reassigned list is picked
		 * up on the next notifyDataSetChanged.
		 */
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * setBackground needs API 16, which the NewApi suppression covers; recycled rows reuse the
		 * ViewHolder kept in the view's tag instead of repeating findViewById.
		 */
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mViewHolder = null;
			if (convertView == null) {
				mViewHolder = new ViewHolder();
				convertView = LayoutInflater.from(act).inflate(
						R.layout.v_warehouse, null);
				mViewHolder.tvName = (TextView) convertView.findViewById(R.id.p_name);
				mViewHolder.tvAmount = (TextView) convertView
						.findViewById(R.id.p_amount);
				mViewHolder.tvBrand = (TextView) convertView.findViewById(R.id.p_brand);
				mViewHolder.tvLevel = (TextView) convertView
						.findViewById(R.id.p_lever);
				mViewHolder.tvCity = (TextView) convertView.findViewById(R.id.p_city);

				mViewHolder.tvStatus = (TextView) convertView
						.findViewById(R.id.p_stutas);
				mViewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.r);

				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// type（1正常 2热销）
			if (list.get(position).type == 2) {// 热销的商品
				// Both branches set a background, so a recycled row that showed a hot item does
				// not keep its highlight.
				mViewHolder.layout.setBackground(getResources().getDrawable(R.drawable.xs));
			} else {
				mViewHolder.layout.setBackground(getResources().getDrawable(R.color.white));
			}

			// Status 1 shows the status label and any other value hides it, which also resets
			// recycled rows.
			if (list.get(position).status == 1) {
				mViewHolder.tvStatus.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.tvStatus.setVisibility(View.GONE);
			}

			mViewHolder.tvName.setText(list.get(position).pvname);
			// Appending an empty string turns amount into text before it is passed to setText.
			mViewHolder.tvAmount.setText(list.get(position).amount + "");
			mViewHolder.tvBrand.setText(list.get(position).brand);
			mViewHolder.tvLevel.setText(list.get(position).product_level);
			mViewHolder.tvCity.setText(list.get(position).depot_city);
			return convertView;
		}

		class ViewHolder {
			ImageView ivIcon;
			TextView tvAmount;
			TextView tvCity;
			TextView tvBrand;
			TextView tvLevel;
			TextView tvName;
			TextView tvStatus;
			RelativeLayout layout;
		}

	}

}
