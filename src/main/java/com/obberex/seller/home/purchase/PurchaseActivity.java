/*
 * Lists purchasable product offers page by page, filtered by a city id and a product id read from
 * preferences. A logged-in user can open an order screen for an offer marked as today's.
 * loadNextPage asks for page currentpage+1 with ten rows. Its callback replaces the shared list
 * (page 1) or appends to it (the next page), then updates totalpage, the pull-to-load switch and
 * the empty-state label. ProductAdapter reads the list field on every call, so a replaced list
 * shows at the next notifyDataSetChanged. onResume refreshes both title labels and reloads from
 * page 1.
 */
package com.obberex.seller.home.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.ProductCityActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.bean.ReleaseProductsJson;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import api.SellerApi;

import app.common.ShareDialog;

import app.log.Logger;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

import util2.PrefsUtils;
import util2.AppUtils;

@ContentView(value = R.layout.activity_purchase)
public class PurchaseActivity extends BaseActivity {
	@ViewInject
	private TextView btn_version;
	@ViewInject
	private Button btn_login;
	@ViewInject
	private TextView tv_forget;
	@ViewInject
	private ImageView iv_back;
	@ViewInject
	private RelativeLayout r_title;
	@ViewInject
	private ImageView btn_share;
	
	private RelativeLayout rr;
	private FragmentActivity act;
	private ProductAdapter mAdapter;
	private TextView top_title;
	private TextView top_title2;
	private TextView no_price;

	/**
	 * Replaced when page 1 arrives and appended to for later pages; ProductAdapter always reads
	 * this field.
	 */
	private List<ReleaseProducts> list = new ArrayList<ReleaseProducts>();
	private XListView listview;
	/**
	 * currentpage is the last page loaded (0 before any), so each request asks for currentpage+1;
	 * totalpage is the server's pagecount.
	 */
	private int currentpage=0,totalpage=0;
	private Handler mHandler = new Handler();
	public static final int RFORRQUESTCODE = 101;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			ShareObj shareObj=new ShareObj();
			// The share image is built by passing the list view to createShareImage, and the share
			// uses type 0.
			Bitmap thumb=AppUtils.createShareImage(this, listview);
			shareObj.setBmp(thumb);
			shareObj.setText(getResources().getString(R.string.new_share_title2));
			shareObj.setType(0);
			ShareDialog dialog = new ShareDialog(this, shareObj);
			dialog.showIfNotShowing(v);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.r_title:
			// CITYTYPE 2 is stored before ProductCityActivity opens; when this activity resumes,
			// onResume reloads the titles and the list.
			PrefsUtils.putInt2(act, "CITYTYPE", 2);
			startActivity(new Intent(this, ProductCityActivity.class));
			break;
		}
	}

	public void refresh() {
		// Going back to 0 makes the next request fetch page 1, whose response replaces the list
		// instead of appending.
		currentpage=0;
		loadNextPage();
	}

	@Override
	public void initView() {
		this.act = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int statusBarHeight=AppUtils.getStatusBarHeight(act);
					rr.setPadding(0, statusBarHeight, 0, 0);
				}
			});
		}
		loadNextPage();
		// Pull-to-load stays off until a response shows totalpage above currentpage.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.XListViewListener() {

			@Override
			public void onRefresh() {
				refresh();
			}

			@Override
			public void onLoadMore() {
				if (totalpage>currentpage)
					loadNextPage();
				else {
					// With no further page, the footer spinner is still stopped after 500 ms, so
					// the load-more gesture ends.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							listview.stopLoadMore();
						}
					}, 500);
				}
			}
		});

		mAdapter = new ProductAdapter();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows with a negative id are skipped; adapter rows use their position as id.
				if (id >= 0) {
					if (AppUtils.isLoggedIn(act)) {
						Logger.info(getClass(), "submit order");
					} else if (act instanceof MainActivity) {
						
					}
				}
			}
		});
		listview.setAdapter(mAdapter);
	}

	private void loadNextPage() {
		// A missing id defaults to -1, and any id of 0 or below is passed as null instead of as a
		// number.
		int cityId = PrefsUtils.getInt2(act, "cityid2", -1);
		int productid = PrefsUtils.getInt2(act, "productid2", -1);
		String cityid = null, productId = null;
		if (cityId > 0) {
			cityid = String.valueOf(cityId);
		}
		if (productid > 0) {
			productId = String.valueOf(productid);
		}
		SellerApi.getMallList(PrefsUtils.getString2(act, "account", ""), cityid, productId,
				currentpage + 1, 10, null, new ResponseCallback() {
			@Override
			public void onSuccess(String json) {
				// The spinners stop before parsing, so a malformed response caught below still
				// ends the refresh.
				listview.stopLoadMore();
				listview.stopRefresh();
				Logger.info(getClass(), json);
				try {
					Gson gson = new Gson();
					ReleaseProductsJson pj = gson.fromJson(json, ReleaseProductsJson.class);
					if (pj.success == 0) {
						// Page 1 replaces the list, and only the page right after currentpage is
						// appended, so a late or repeated page is dropped. Example: with
						// currentpage 2, page 3 is appended and currentpage becomes 3; a second
						// page-3 response then matches neither case.
						if(pj.data.get(0).page == 1){
							list = pj.data.get(0).releaseProducts;
							currentpage=pj.data.get(0).page;
						}else if(pj.data.get(0).page == currentpage+1){
							for(ReleaseProducts product : pj.data.get(0).releaseProducts){
								list.add(product);
							}
							currentpage=pj.data.get(0).page;
						}
						// A null product list on page 1 becomes an empty list, so getCount and the
						// size check below keep working.
						if (list == null) {
							list = new ArrayList<ReleaseProducts>();
						}
						totalpage=pj.data.get(0).pagecount;
						Logger.info(getClass(), pj.message);
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						// Example: pagecount 3 turns pull-to-load off after page 3 and keeps it on
						// after page 1 or 2.
						if (totalpage<=currentpage) {
							listview.setPullLoadEnable(false);
						}else{
							listview.setPullLoadEnable(true);
						}
						if(list.size() == 0){
							if (no_price.getVisibility() == View.GONE) {
								no_price.setVisibility(View.VISIBLE);
							}
						}else{
							if (no_price.getVisibility() == View.VISIBLE) {
								no_price.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onApiError(HttpRequest request, Exception ex) {
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		});
	}

	class ProductAdapter extends BaseAdapter {
		public int getCount() {
			return list.size();
		}

		public Object getItem(int item) {
			return list.get(item);
		}

		public long getItemId(int id) {
			// The position is the id, which keeps every adapter row at 0 or above for the item
			// click check.
			return id;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(act).inflate(R.layout.item_purchase, null);
				holder.nameText = (TextView) view.findViewById(R.id.tv_name);
				holder.brandText = (TextView) view.findViewById(R.id.tv_brand);
				holder.cityText = (TextView) view.findViewById(R.id.city);
				holder.priceText = (TextView) view.findViewById(R.id.tv_price);
				holder.priceDiffText = (TextView) view.findViewById(R.id.tv_price_diff);
				holder.priceDiffScaleText = (TextView) view.findViewById(R.id.tv_price_diff_scale);
				holder.dateText = (TextView) view.findViewById(R.id.tv_date);
				holder.productImage = (ImageView) view.findViewById(R.id.iv_sp);
				holder.rootLayout = (RelativeLayout) view.findViewById(R.id.r);
				holder.buyButton = (Button) view.findViewById(R.id.btn_buy);
				view.setTag(holder);
				
			}else {
				holder = (ViewHolder) view.getTag();
			}
			holder.productImage.setVisibility(View.INVISIBLE);
			holder.nameText.setText(list.get(position).productLevel + list.get(position).productname);
			holder.brandText.setText(list.get(position).brand);
			holder.cityText.setText(list.get(position).city);
			holder.priceText.setText("￥" + list.get(position).price);
			holder.dateText.setText(list.get(position).date);
			if(list.get(position).company_level > 0){
				holder.productImage.setVisibility(View.VISIBLE);
			}else{
				holder.productImage.setVisibility(View.INVISIBLE);
			}
			// A null or unparseable pricetrend leaves 0 and takes the neutral branch. Example:
			// "-3.5" gives the fall colour and "-3.5"; "2" gives the increase colour and "+2".
			double dPriceTrend=0;
			try {
				dPriceTrend=Double.parseDouble(list.get(position).pricetrend);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dPriceTrend>0) {
				holder.priceText.setTextColor(getResources().getColorStateList(R.color.m_price_increase));
				holder.priceDiffText.setTextColor(getResources().getColorStateList(R.color.m_price_increase));
				holder.priceDiffScaleText.setTextColor(getResources().getColorStateList(R.color.m_price_increase));
				// Any minus sign is removed and an explicit plus is added in its place.
				holder.priceDiffText.setText("+" + list.get(position).pricetrend.replace("-", ""));
				holder.priceDiffScaleText.setText("+" + list.get(position).trend);
			} else if (dPriceTrend<0){
				holder.priceText.setTextColor(getResources().getColorStateList(R.color.m_price_fall));
				holder.priceDiffText.setTextColor(getResources().getColorStateList(R.color.m_price_fall));
				holder.priceDiffScaleText.setTextColor(getResources().getColorStateList(R.color.m_price_fall));
				holder.priceDiffText.setText("-" + list.get(position).pricetrend.replace("-", ""));
				// Here the scale text is shown as received, with no sign added.
				holder.priceDiffScaleText.setText(list.get(position).trend);
			} else {
				holder.priceText.setTextColor(getResources().getColorStateList(R.color.hei2));
				holder.priceDiffText.setTextColor(getResources().getColorStateList(R.color.hei2));
				holder.priceDiffScaleText.setTextColor(getResources().getColorStateList(R.color.hei2));
				holder.priceDiffText.setText(R.string.str_par);
				holder.priceDiffScaleText.setText(R.string.str_par2);
			}
			// Even positions get the darker background and bg_btn_p, odd positions the lighter one
			// and bg_btn_g; an expired row overrides the button background below.
			holder.rootLayout.setBackgroundColor(position % 2 == 0 ? Color.parseColor("#e9e9e9") : Color.parseColor("#f5f5f5"));
			holder.buyButton.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_btn_p : R.drawable.bg_btn_g);
			// A new listener is bound on each call with this row's position. It checks is_today
			// and login again, then passes the row as JSON in the "json" extra to
			// OrderDetailActivity.
			holder.buyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(list.get(position).is_today != 1){
						AppUtils.showToast(act, "价格已过期!");
					}else{
						if (AppUtils.isLoggedIn(act)) {
							Intent i = new Intent(act, OrderDetailActivity.class);
							Gson gson = new Gson();
							String s = gson.toJson(list.get(position));
							i.putExtra("json", s);
							startActivity(i);
						} else {
							AppUtils.showToast(act, "请先登入!");
						}
					}
				}
			});
			
			// Recycled rows may come in disabled with the expired text, so both branches set the
			// text and the enabled state.
			if(list.get(position).is_today != 1){
				holder.buyButton.setBackgroundResource(R.drawable.ellipse_grey);
				holder.buyButton.setText("已过期");
				holder.buyButton.setEnabled(false);
			}else{
				holder.buyButton.setText("购买");
				holder.buyButton.setEnabled(true);
			}
			
			return view;
		}

		class ViewHolder {
			TextView nameText;
			TextView brandText;
			TextView cityText;
			TextView priceText;
			TextView priceDiffText;
			TextView priceDiffScaleText;
			TextView dateText;
			Button buyButton;
			ImageView productImage;
			RelativeLayout rootLayout;
		}
	}

	private void refreshProductTitle() {
		// Shows the stored product name, or the all label when none is stored.
		top_title.setText(PrefsUtils.getString2(act, "productname2", "全部"));
	}

	private void refreshCityTitle() {
		String cityname = PrefsUtils.getString2(act, "cityname2","全部");
		// When the stored city equals the all string, the fixed region label is shown in its
		// place.
		if (cityname.equals(getResources().getString(R.string.all)))
			top_title2.setText("地区");
		else
			top_title2.setText(PrefsUtils.getString2(act, "cityname2", "地区"));
	}

	@Override
	protected void onResume() {
		refreshCityTitle();
		refreshProductTitle();
		// Reloads from page 1 on every resume, so filters stored in preferences while away take
		// effect.
		refresh();
		super.onResume();
	}

}
