/*
 * Shows a paged list of real-time price quotes filtered by a city and a product that are kept in
 * preferences. The pickers, a broadcast and becoming visible all re-read titles from those
 * preferences and call reloadFirstPage. loadQuotes then asks for page currentpage + 1. Its reply
 * replaces the list on page 1 or appends the next page, and turns pull-to-load on or off by
 * comparing totalpage with currentpage. Tapping a row opens PriceTrendActivity with that row's
 * fields as extras. A location client stores the located city under the "local" preference, and
 * the share button renders the list view as an image.
 */
package com.obberex.seller.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.obberex.seller.R;
import com.obberex.seller.bean.RealtimeQuote;
import com.obberex.seller.bean.RealtimeQuoteJson;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.quotation.PriceTrendActivity;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;

import api.SellerApi;
import callback.ResponseCallback;
import util2.AppUtils;
import app.common.ShareDialog;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import app.log.Logger;
import app.popup.CityPopupWindow;
import app.popup.ProductPopupWindow;
import app.popup.ShareTypePopup;
import util2.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家-行情
 */
@ContentView(value = R.layout.fragment_quotation)
public class QuotationFragment extends AnnotatedBaseFragment implements
		ProductPopupWindow.OnProductSelectListener, CityPopupWindow.DismissListener {
	@ViewInject
	private ImageView btn_product;

	@ViewInject
	private ImageView btn_share;

	// 产品标题
	@ViewInject
	private TextView top_title;

	// 地区标题
	@ViewInject
	private TextView top_title2;

	// 产品与城市选择弹窗
	private ProductPopupWindow productPopup;
	private CityPopupWindow cityPopup;

	private ShareTypePopup sortWindow;
	/**
	 * Rows the adapter shows. The adapter reads this field directly, so both replacing it (page 1)
	 * and appending to it (later pages) take effect on the next notifyDataSetChanged.
	 */
	private List<RealtimeQuote> list = new ArrayList<RealtimeQuote>();
	private QuotationAdapter mAdapter;
	private XListView listview;
	private Handler mHandler = new Handler();
	/**
	 * Location scan interval for setScanSpan, in milliseconds: 5 * 1000 = 5000, one scan every
	 * five seconds.
	 */
	private static final int UPDATE_TIME = 5 * 1000;
	private static final String MESSAGE_RECEIVED_ACTION = "city_tip";
	// 选择城市request code
	public static final int SELECTCITYCODE = 88;
	public static final String UPDATECITY = "updatecity";
	// 微信分享相关
	public IWXAPI api;
	String format;
	private IWeiboShareAPI mWeiboShareAPI = null;
	private LocationClient locationClient = null;
	/**
	 * City id as text, set by updateCityTitle from the "cityid2" preference, so an unset city
	 * becomes "-1".
	 */
	private String mCityId = null;

	/**
	 * 行情详情界面的 extra 键
	 */
	public static final String EXTRA_PRODUCT = "extra_product";
	public static final String EXTRA_DIFFERENT_PRICE = "extra_different_price";
	public static final String EXTRA_PERCENT = "extra_percent";
	public static final String EXTRA_TRANSACTION_PRICE = "extra_transaction_price";
	public static final String EXTRA_PRODUCT_ID = "extra_product_id";
	public static final String EXTRA_PRODUCT_TYPE = "extra_product_type";
	public static final String EXTRA_CITY = "extra_city";
	public static final String EXTRA_PRODUCT_LEVEL_ID = "extra_product_level_id";
	public static final String EXTRA_CITY_ID = "extra_city_id";
	public static final String EXTRA_CITY_NAME = "extra_city_name";

	/**
	 * Registered twice in initViews, once per action filter. The single unregisterReceiver in
	 * onDestroy removes both registrations.
	 */
	private BroadcastReceiver receiver = new CityReceiver();
	/**
	 * Last page loaded, counted from 1 once a reply arrives. At 0 nothing is loaded yet, and the
	 * next request asks for page 0 + 1 = 1.
	 */
	private int currentpage = 0;
	/**
	 * Page count from the last good reply. Load-more only sends a request while this is greater
	 * than currentpage.
	 */
	private int totalpage = 0;

	public QuotationFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onIntentReceived(Intent intent) {
		super.onIntentReceived(intent);

	}

	/**
	 * Share turns the list view into a bitmap and shows a share dialog. Either title opens the
	 * city picker. The product button opens the product picker, whose choice returns through
	 * onProductSelected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			ShareObj shareObj = new ShareObj();

			Bitmap bm = AppUtils.createShareImage(activity, listview);
			shareObj.setBmp(bm);
			shareObj.setText(activity.getResources().getString(
					R.string.new_share_title2));
			shareObj.setType(0);
			new ShareDialog(activity, shareObj).showIfNotShowing(v);
			break;

		case R.id.top_title:
		case R.id.top_title2:
			// 处理第一个城市
			PrefsUtils.putInt2(activity, "CITYTYPE", 1);

			// With this fragment as dismiss listener, onDismissed refreshes the city title and
			// reloads page 1 every time the popup closes, whether or not the city changed.
			cityPopup = new CityPopupWindow(activity, this);
			cityPopup.setAnimationStyle(R.style.upPopAnimation);
			cityPopup.showAsDropDown(v, 0, 0);
			break;
		case R.id.btn_product:
			// -1 stands for no saved product and is passed to the popup together with currentpage.
			int productid = -1;
			if (currentpage==0) {
				productid = PrefsUtils.getInt2(activity, "productid2", -1);				
			}else {
				productid = PrefsUtils.getInt2(activity, "productid2", -1);
			}
			productPopup = new ProductPopupWindow(activity, this,currentpage,productid);
			productPopup.setAnimationStyle(R.style.leftPopupAnimation);
			productPopup.showAsDropDown(v, 0, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onProductSelected(int productId, String productName) {
		updateProductTitle();
		reloadFirstPage();
	}

	@Override
	public void onDismissed() {
		updateCityTitle();
		reloadFirstPage();
	}

	/**
	 * Shows "地区" when the saved name (default "全部") equals the R.string.all text, and otherwise
	 * shows the saved name.
	 */
	private void updateCityTitle() {
		// 修改标题为城市名称
		if (PrefsUtils.getString2(activity, "cityname2", "全部").equals(
				getResources().getString(R.string.all))) {
			top_title2.setText("地区");
		} else {
			top_title2.setText(PrefsUtils.getString2(activity,
					"cityname2", "地区"));
		}
		mCityId = String.valueOf(PrefsUtils.getInt2(activity,
				"cityid2", -1));

	}

	private void updateProductTitle() {
		// 修改标题为产品名称
		top_title.setText(PrefsUtils.getString2(activity,
				"productname2", "全部"));
	}

	@Override
	protected void initViews() {
		// The first request goes out before mAdapter exists. onSuccess checks mAdapter for null,
		// so an early reply fills list without a notify, and setAdapter below then shows it.
		loadQuotes();
		// Load-more stays off until a reply reports more pages than currentpage.
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(new XListView.XListViewListener() {
			@Override
			public void onRefresh() {
				reloadFirstPage();
			}

			@Override
			public void onLoadMore() {
				// Example: with totalpage 3 and currentpage 2, page 3 is requested. At currentpage
				// 3 only the footer is stopped.
				if (totalpage > currentpage) {
					loadQuotes();
				} else {
					// Posted to mHandler so stopLoadMore runs after the list view's own load-more
					// callback has returned.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							listview.stopLoadMore();
						}
					});
				}
			}
		});

		top_title.setText(R.string.qb);
		top_title2.setText(R.string.dq);
		mAdapter = new QuotationAdapter();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 前往行情详情界面
				Intent intent = new Intent(activity, PriceTrendActivity.class);
				// Positions here run one ahead of list indexes, so tapping position 1 reads
				// list.get(0).
				intent.putExtra(EXTRA_PRODUCT, (list.get(position - 1)).product);
				intent.putExtra(EXTRA_DIFFERENT_PRICE, (list.get(position - 1)).price_differences);
				// The percent goes out with its sign kept and a "%" appended, e.g. "-1.5%". The
				// row text strips the minus sign.
				intent.putExtra(EXTRA_PERCENT, (list.get(position - 1)).percent + "%");
				intent.putExtra(EXTRA_TRANSACTION_PRICE, (list.get(position - 1)).transactionprice);
				intent.putExtra(EXTRA_CITY, (list.get(position - 1)).city_name);
				intent.putExtra(EXTRA_PRODUCT_ID, (list.get(position - 1)).product_id);
				intent.putExtra(EXTRA_PRODUCT_LEVEL_ID, (list.get(position - 1)).product_level_id);
				intent.putExtra(EXTRA_CITY_ID, (list.get(position - 1)).city_id);
				intent.putExtra(EXTRA_PRODUCT_TYPE, (list.get(position - 1)).product_type);
				intent.putExtra(EXTRA_CITY_NAME, (list.get(position - 1)).city_name);
				activity.startActivity(intent);
			}
		});
		listview.setAdapter(mAdapter);
		updateProductTitle();
		updateCityTitle();
		activity.registerReceiver(receiver, new IntentFilter(UPDATECITY));
		activity.registerReceiver(receiver, new IntentFilter(
				MESSAGE_RECEIVED_ACTION));
		// Stops a client left by an earlier initViews call before a new one replaces it.
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(activity);
		if (locationClient != null) {
			if (locationClient.isStarted()) {
				locationClient.stop(); // 停止定位
			} else {
				locationClient.start(); // 开始定位
				locationClient.requestLocation();
			}
			// GPS on, gcj02 coordinates, and address lookup so getCity can return a name. A new
			// fix arrives every UPDATE_TIME ms.
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("gcj02"); // 定位结果坐标系
			option.setProdName("LocationDemo"); // 产品线名称
			option.setScanSpan(UPDATE_TIME); // 定位间隔(毫秒)
			option.setIsNeedAddress(true); // 需要地址信息
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 高精度定位模式
			locationClient.setLocOption(option);
            //注册位置监听器
            locationClient.registerLocationListener(new BDLocationListener() {
    			@Override
    			public void onReceiveLocation(BDLocation location) {
    				if (location == null) {
    					return;
    				}
    				
    				// Starts empty, so a fix without a city writes "" under "local" and overwrites
    				// any earlier city.
    				StringBuffer sb = new StringBuffer(256);
    				sb.append("");
    				try {
    					if (location.getCity() != null) {
    						sb.append(location.getCity());
    					}
    		        } catch (Exception e) {
    		            e.printStackTrace();
    		        }
    				PrefsUtils.putString2(activity, "local", sb.toString());
    			}
    		});
		}
	}

	// 重新请求第一页
	public void reloadFirstPage() {
		// Resetting to 0 makes loadQuotes ask for page 1, and onSuccess then replaces list instead
		// of appending to it.
		currentpage = 0;
		loadQuotes();
	}

	@Override
	public void onDestroy() {
		if (locationClient != null) {
			locationClient.stop();
		}
		// unregisterReceiver throws if the receiver was never registered, so initViews must have
		// run before this.
		activity.unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 获取行情数据列表
	 */
	private void loadQuotes() {
		// A stored id of -1 or 0 sends null for that filter, so the request is not narrowed by
		// city or product.
		int cityid = PrefsUtils.getInt2(activity, "cityid2", -1);
		int productid = PrefsUtils.getInt2(activity, "productid2", -1);
		// Ten items per page. The page number sent is one-based: currentpage + 1.
		SellerApi.getQuotationsList(10, currentpage + 1, cityid > 0 ? String
				.valueOf(cityid) : null, productid > 0 ? String
				.valueOf(productid) : null, new ResponseCallback() {
			@Override
			public void onSuccess(String result) {
				// Both indicators stop before parsing, so they also stop when the reply is
				// rejected or fails to parse.
				listview.stopLoadMore();
				listview.stopRefresh();
				try {
					Gson gson = new Gson();
					RealtimeQuoteJson json = gson.fromJson(result,
							RealtimeQuoteJson.class);
					// Only a success value of 0 is handled, and only data.get(0) is read.
					if (json.success == 0) {
						// Page 1 replaces list. A page equal to currentpage + 1 is appended, e.g.
						// page 3 when currentpage is 2. Any other page leaves list and currentpage
						// unchanged but still updates totalpage.
						if (json.data.get(0).page == 1) {
							list = json.data.get(0).RealtimeQuote;
							currentpage = json.data.get(0).page;
						} else if (json.data.get(0).page == currentpage + 1) {
							for (RealtimeQuote quote : json.data.get(0).RealtimeQuote) {
								list.add(quote);
							}
							currentpage = json.data.get(0).page;
						}
						// The page-1 assignment can leave list null when the reply has no quote
						// array. The empty list keeps getCount from failing.
						if (list==null) {
							list = new ArrayList<RealtimeQuote>();
						}
						totalpage = json.data.get(0).pagecount;
						Logger.info(getClass(), json.message);
						if (null != mAdapter)
							mAdapter.notifyDataSetChanged();
						// Example: pagecount 3 after page 3 turns load-more off, and after page 2
						// turns it on.
						if (totalpage <= currentpage) {
							listview.setPullLoadEnable(false);
						}else {
							listview.setPullLoadEnable(true);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpRequest request, Exception e) {
				listview.stopLoadMore();
				listview.stopRefresh();
			}
		});
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible, both titles are re-read and page 1 is reloaded.
		if (isVisibleToUser) {
			updateCityTitle();
			updateProductTitle();
			reloadFirstPage();
		}
	}

	/**
	 * Reads the outer fragment's list field on every call rather than holding its own copy of the
	 * rows.
	 */
	class QuotationAdapter extends BaseAdapter {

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
			ViewHolder holder;
			// Inflates a row and caches its views in a ViewHolder tag only when no recycled view
			// is given. Later calls reuse the holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.v_market_condition3, null);
				holder = new ViewHolder();
				holder.productName = (TextView) convertView
						.findViewById(R.id.tv_brand_name);
				holder.brandName = (TextView) convertView
						.findViewById(R.id.tv_brand_name2);
				holder.priceTime = (TextView) convertView
						.findViewById(R.id.price_time);
				holder.cityName = (TextView) convertView.findViewById(R.id.city);
				holder.dealPrice = (TextView) convertView
						.findViewById(R.id.tv_deal_price);
				holder.deliveryType = (TextView) convertView
						.findViewById(R.id.delivery_type);
				holder.quantity = (TextView) convertView.findViewById(R.id.ton);
				holder.priceDiff = (TextView) convertView
						.findViewById(R.id.diff_price);
				holder.percentDiff = (TextView) convertView
						.findViewById(R.id.diff_price2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Only rows tagged "quotation" are filled in. Other rows return the inflated or
			// recycled view unchanged.
			if ("quotation".equals(list.get(position).tag)) {
				holder.productName.setText(list.get(position).product);
				holder.brandName.setText(AppUtils.formatRes(activity,
						R.string.product_brand_name, list.get(position).brand_name));
				holder.quantity.setText(AppUtils.formatRes(activity,
						R.string.deal_num, list.get(position).quantity));
				holder.dealPrice.setText(list.get(position).transactionprice);
				holder.deliveryType.setText(list.get(position).send_type);
				holder.priceTime.setText(list.get(position).date);
				holder.cityName.setText(list.get(position).city_name);
				// diff alone picks the branch below. A value that does not parse counts as 0 and
				// takes the unchanged branch.
				double diff = 0;
				try {
					diff = Double.parseDouble(list.get(position).price_differences);
				} catch (Exception e) {
					e.printStackTrace();
				}
				double percent = 0;
				try {
					percent = Double.parseDouble(list.get(position).percent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.priceDiff.setText(list.get(position).price_differences);
				// Strips the minus sign so the percent shows a size, e.g. "-1.5" becomes "1.5%".
				// The text color shows the direction.
				holder.percentDiff.setText(list.get(position).percent
						.replace("-", "") + "%");
				// Example: diff 12.5 gives the rising arrow, the increase color and "+12.5". A
				// diff of -3 keeps the minus sign already in its own text.
				if (diff > 0) {
					// 上升
					Drawable leftDrawable = getResources().getDrawable(
							R.drawable.z);
					// setCompoundDrawables draws nothing unless bounds are set, so the drawable's
					// own size is applied first.
					leftDrawable.setBounds(0, 0,
							leftDrawable.getIntrinsicWidth(),
							leftDrawable.getIntrinsicHeight());
					holder.dealPrice.setCompoundDrawables(null, null,
							leftDrawable, null);
					holder.dealPrice.setTextColor(getResources()
							.getColorStateList(R.color.m_price_increase));
					holder.priceDiff.setTextColor(getResources()
							.getColorStateList(R.color.m_price_increase));
					holder.percentDiff.setTextColor(getResources()
							.getColorStateList(R.color.m_price_increase));
					holder.priceDiff.setText("+"
							+ list.get(position).price_differences);
				} else if (diff < 0) {
					// 下降
					Drawable leftDrawable = getResources().getDrawable(
							R.drawable.hq_d);
					leftDrawable.setBounds(0, 0,
							leftDrawable.getIntrinsicWidth(),
							leftDrawable.getIntrinsicHeight());
					holder.dealPrice.setCompoundDrawables(null, null,
							leftDrawable, null);
					holder.dealPrice.setTextColor(getResources()
							.getColorStateList(R.color.tabbar_bg));
					holder.priceDiff.setTextColor(getResources()
							.getColorStateList(R.color.tabbar_bg));
					holder.percentDiff.setTextColor(getResources()
							.getColorStateList(R.color.tabbar_bg));
				} else {
					// 平
					holder.dealPrice.setTextColor(getResources()
							.getColorStateList(R.color.m_price_nochange));
					holder.priceDiff.setTextColor(getResources()
							.getColorStateList(R.color.m_price_nochange));
					holder.percentDiff
							.setTextColor(getResources().getColorStateList(
									R.color.m_price_nochange));
					// Replaces the numbers shown above with fixed unchanged-price strings.
					holder.priceDiff.setText(R.string.str_price_nochange);
					holder.percentDiff.setText(R.string.str_price_nochange2);
					// Clears any arrow left by a recycled rising or falling row.
					holder.dealPrice.setCompoundDrawables(null, null, null, null);
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView extraText;
			ImageView extraImage;
			TextView productName;
			TextView brandName;
			TextView priceTime;
			TextView cityName;
			TextView dealPrice;
			TextView deliveryType;
			TextView quantity;
			TextView priceDiff;
			TextView percentDiff;
		}
	}

	/**
	 * UPDATECITY reloads from page 1, while the other action also refreshes the title before
	 * reloading from page 1.
	 */
	private class CityReceiver extends BroadcastReceiver {

		/**
		 * Both action checks run one after the other, so each broadcast is tested against both
		 * actions.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& intent.getAction().equals(UPDATECITY)) {
				// This starts again from page 1, like the second action below.
				reloadFirstPage();
			}
			if (intent.getAction() != null
					& intent.getAction().equals(MESSAGE_RECEIVED_ACTION)) {
				updateProductTitle();
				reloadFirstPage();
			}
		}
	}
}
