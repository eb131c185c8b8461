/*
 * Shows the seller's list of goods currently on sale, with pull-to-refresh and a per-row button
 * that takes an item off sale. initView sets up the list and starts the first load;
 * loadSellProducts and underSell send requests whose responses all come back to onResponse, which
 * tells them apart by the request code. A successful list load replaces the list field that
 * SellingAdapter reads, and a successful take-off-sale opens the quoted-price screen and closes
 * this one. onFailure only stops the refresh indicator.
 */
package com.obberex.seller;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.Result;
import com.obberex.seller.bean.ResultSellingInfo;
import com.obberex.seller.bean.SellingInfo;
import com.obberex.seller.home.quotedprice.QuotedPricedActivity;
import com.obberex.seller.view.ScrollText;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import http.HttpRequest;
import task.RequestTask;
import util2.AppUtils;
import util2.PrefsUtils;

/**
 * 在售现货列表
 * 
 */
@ContentView(R.layout.a_selling)
public class SellingActivity extends BaseActivity implements XListView.XListViewListener,
		RequestTask.ApiListener {
	/**
	 * Both request codes go into RequestTask as the tag, and onResponse switches on them, so the
	 * two values must stay distinct.
	 */
	private final static int REQUESTCODE_UNDERSELLPRODUCT = 1000;//下架
	private final static int REQUESTCODE_GETSELLPRODUCTS = 2000;//获取现货列表
	
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private RelativeLayout null_r;
	private FragmentActivity act;
	/**
	 * Handler() binds to the looper of the thread that builds the activity, which is the main
	 * thread, so onFailure can post UI work through it.
	 */
	private Handler mHandler;
	private SellingAdapter mAdapter;
	private TextView tv_title;
	/**
	 * SellingAdapter reads this field on every call, so a response can swap in a new list and then
	 * call notifyDataSetChanged; it must never be null while the adapter is attached.
	 */
	private List<SellingInfo> list = new ArrayList<SellingInfo>();
	private XListView listview;
	// 字段名与布局中的控件 id 对应
	private RelativeLayout rr;

	public SellingActivity() {
		mHandler = new Handler();
	}

	/**
	 * 初始化控件
	 * 
	 * @see BaseActivity#initView()
	 */
	@Override
	public void initView() {
		// act is set first because every request and inflation below reads it.
		act = this;
		// From KitKat on, the header gets top padding equal to the status bar height, and it is
		// reapplied on every global layout pass.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					int statusHeight = AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, statusHeight, 0, 0);
					
				}
			});
		}
		tv_title.setText(R.string.xj);
		// 初始化XListView控件
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		mAdapter = new SellingAdapter();
		listview.setAdapter(mAdapter);
		// Every row opens the same StorageActivity and passes nothing about the clicked item.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(SellingActivity.this,StorageActivity.class);
				startActivity(intent);
			}
		});
		loadSellProducts();
	}

	/**
	 * 获取现货列表，第一次加载或者下拉刷新调用
	 */
	private void loadSellProducts() {
		// The response arrives in onResponse with tag REQUESTCODE_GETSELLPRODUCTS and replaces the
		// entire list.
		SellerApi.getSellProducts(
				PrefsUtils.getAccount(act),
				PrefsUtils.getAppKey(act),
				new RequestTask(act, false, REQUESTCODE_GETSELLPRODUCTS, this));
	}

	/**
	 * 现货下架方法
	 */
	private void underSell(SellingInfo sellingInfo){
		// Both id and rpid of the row identify the item to remove; the result is handled under
		// REQUESTCODE_UNDERSELLPRODUCT.
		SellerApi.underSellProduct(PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act), sellingInfo.id, sellingInfo.rpid, new RequestTask(act, true,REQUESTCODE_UNDERSELLPRODUCT, this));
	}
	/**
	 * 下拉刷新，重新加载现货列表
	 */
	@Override
	public void onRefresh() {
		loadSellProducts();
	}

	/**
	 * 上拉加载更多，未启用
	 */
	@Override
	public void onLoadMore() {
	}

	/**
	 * 网络请求结束后返回方法
	 * @see net.RequestTask.ApiListener#onResponse(java.lang.String, int)
	 */
	@Override
	public void onResponse(String json, int tag) {
		try {
			// The indicator is stopped before parsing, so it stops even when parsing throws and
			// the catch below swallows the error.
			listview.stopRefresh();//停止刷新
			Gson gson =new Gson();
			switch (tag) {
			case REQUESTCODE_UNDERSELLPRODUCT:
				//下架
				Result result = gson.fromJson(json, Result.class);
				// A success value of 0 counts as success; the activity then finishes instead of
				// reloading its own list.
				if(result.success==0){
					Intent intent = new Intent(act,QuotedPricedActivity.class);
					startActivity(intent);
					finish();
				} else {
					AppUtils.showToast(act, result.message);
				}
				break;
			case REQUESTCODE_GETSELLPRODUCTS:
				//获取现货列表
				ResultSellingInfo info=gson.fromJson(json, ResultSellingInfo.class);
				if(info.success==0){
					//将数据保存到list
					if(info.data !=null){
						list=info.data;
						if (list.size() == 0) {
							null_r.setVisibility(View.VISIBLE);
						} else {
							null_r.setVisibility(View.GONE);
						}
					}
					// Keeps the never-null rule that getCount relies on.
					if(list == null){
						list = new ArrayList<SellingInfo>();
					}
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 请求出错调用，主要用于爆错
	 * @see net.RequestTask.ApiListener#onFailure(HttpRequest, java.lang.Exception)
	 */
	@Override
	public void onFailure(HttpRequest request, Exception e) {
		// stopRefresh runs 300 ms later on the handler's thread.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				listview.stopRefresh();
			}
		}, 300);
	}

	/**
	 * 请求进度回调
	 * @see net.RequestTask.ApiListener#onProgress(int)
	 */
	@Override
	public void onProgress(int count) {
	}

	/**
	 * 处理界面点击事件
	 * 
	 * @see BaseActivity#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the back button is handled.
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		}
	}

	/**
	 * 显示现货列表
	 *
	 */
	class SellingAdapter extends BaseAdapter {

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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SellingViewHolder holder = null;
			// The row layout is inflated once per recycled view, and its child views are cached in
			// the tag so later binds skip findViewById.
			if (convertView == null) {
				holder = new SellingViewHolder();
				convertView = LayoutInflater.from(act).inflate(
						R.layout.v_selling2, null);
				holder.productName = (TextView) convertView.findViewById(R.id.p_name);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.city = (TextView) convertView.findViewById(R.id.city);
				holder.brand = (TextView) convertView.findViewById(R.id.p_brand);
				holder.logistics = (ScrollText) convertView.findViewById(R.id.wl);
				holder.model = (ScrollText) convertView.findViewById(R.id.xh);
				holder.range = (ScrollText) convertView.findViewById(R.id.fanwei);
				holder.shelvesText = (TextView) convertView.findViewById(R.id.shelves);
				convertView.setTag(holder);
			} else {
				holder = (SellingViewHolder) convertView.getTag();
			}
			final SellingInfo info = list.get(position);
			holder.productName.setText(info.pname);
			// An empty brand falls back to the default-brand string before formatting.
			holder.brand.setText(AppUtils.formatRes(act, R.string.product_brand_name, TextUtils.isEmpty(info.brand)?getResources().getString(R.string.default_brand):info.brand));
			
			holder.price.setText(AppUtils.formatRes(act, R.string.selling_price, info.price));
			// The origin label stays in its normal colour and the city is wrapped in a black font
			// tag; an empty city shows "--".
			holder.city.setText(Html
					.fromHtml(getResources().getString(
							R.string.mcinfo_product_origin)
							+ "<font color=\"#000\">"
							+ (TextUtils.isEmpty(info.city)?"--":info.city) + "</font>"));
			holder.range.setText(AppUtils.formatRes(act, R.string.selling_buy_range3,info.initial, info.amount));
			holder.model.setText(Html.fromHtml(getResources().getString(R.string.selling_discharge_price)
					+ "<font color=\"#000\">"
					+ AppUtils.formatRes(act, R.string.p_price2, info.unload_price)
					+  "</font>"));
			holder.logistics.setText(Html.fromHtml(AppUtils.formatRes(act,
					R.string.selling_logisitcs_price2, info.logistics_price)));
			// The listener is rebound on every bind, so a recycled row always takes off sale the
			// item it currently shows.
			holder.shelvesText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					underSell(info);
				}
			});
			return convertView;
		}
		
		class SellingViewHolder {
			TextView productName;
			TextView price;
			TextView city;
			TextView brand;
			TextView unusedText;
			TextView logistics;
			TextView model;
			TextView range;	
			TextView shelvesText;
		}

	}
}
