/*
 * Drives the home tab. It shows a banner carousel, first from a cached JSON copy in preferences
 * and then from the server, and reloads the user profile each time the tab becomes visible. Tile
 * clicks open feature activities once the user is logged in. Some tiles also require the supplier
 * check, and the logistics tile reports a hashed device identifier instead of opening a screen.
 * All three server calls use this fragment as their RequestTask listener, and onResult tells the
 * responses apart by request code.
 */
package com.obberex.seller.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.MainActivity;
import com.obberex.seller.OutStorageActivity;
import com.obberex.seller.ProfitActivity;
import com.obberex.seller.R;
import com.obberex.seller.SalesDetailActivity;
import com.obberex.seller.StorageActivity;
import com.obberex.seller.bean.CarouselPic;
import com.obberex.seller.bean.ResultCarouselPic;
import com.obberex.seller.bean.User;
import com.obberex.seller.bean.UserResult;
import com.obberex.seller.bean.WlResult;
import com.obberex.seller.home.purchase.PurchaseActivity;
import com.obberex.seller.home.quotedprice.QuotedPricedActivity;
import com.obberex.seller.mine.AccountsActivity;
import com.obberex.seller.order.OrderRecordActivity;
import com.obberex.seller.view.ImageCycleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;
import http.HttpRequest;
import imageloader.ImageLoaderHolder;
import inject.ContentView;
import inject.ViewInject;
import task.RequestTask;
import util2.AppUtils;
import util2.Md5Util;
import util2.PrefsUtils;

@ContentView(value = R.layout.fragment_home)
public class HomeFragment extends AnnotatedBaseFragment implements
		RequestTask.ApiListener {

	/**
	 * Request codes that onResult uses to tell the three responses apart; they only need to differ
	 * from each other.
	 */
	private static final int REQUESTCODE_GETSUPPLIERCAROUSELS = 2000;
	private static final int REQUESTCODE_ADDLOGISTICVISIT = 3000;
	private static final int REQUESTCODE_GETUSERINFO = 1000;
	private static final int GOORDER = 2;
	public static final int MARGINCODE = 99;

	@ViewInject
	private ImageView btn_margin;
	@ViewInject
	private TextView tv_selling;
	@ViewInject
	private TextView tv_jh;
	@ViewInject
	private TextView tv_dd;
	@ViewInject
	private TextView tv_zm;
	@ViewInject
	private TextView tv_wl;
	@ViewInject
	private TextView tv_sold;
	@ViewInject
	private TextView tv_kc;
	@ViewInject
	private TextView tv_sellmoney;
	@ViewInject
	private TextView tv_outkc;
	@ViewInject
	private TextView tv_lr;
	@ViewInject
	private TextView tv_bj;

	@ViewInject
	private ImageView btn_left;
	@ViewInject
	private ImageView btn_right;

	private ImageView iv_back;
	@ViewInject
	private ImageView iv_stroage;

	private TextView tv_title;
	private RelativeLayout rlayout1;
	private RelativeLayout rr;

	private User userInfo;

	private ImageCycleView ad_view;

	/**
	 * The host activity cast in initViews; its pager is switched to page 3 whenever a tile is
	 * tapped while logged out.
	 */
	private MainActivity ma;

	/**
	 * The response is handled under REQUESTCODE_GETUSERINFO, where the first user record is saved
	 * through AppUtils.saveUser.
	 */
	public void loadUserInfo() {
		SellerApi.getUserInfo(PrefsUtils.getAccount(activity),
				PrefsUtils.getAppKey(activity), new RequestTask(activity,
						false, REQUESTCODE_GETUSERINFO, this));
	}

	@Override
	public void onClick(View v) {
		// Every case first checks login; when logged out it switches the pager and returns without
		// opening anything.
		switch (v.getId()) {
		case R.id.tv_kc:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			// Stock, quote, purchase, sales, out-stock and profit also require checkSupplier.
			// Orders, accounts and logistics skip it.
			if (!AppUtils.checkSupplier(activity))
				return;
			startActivity(new Intent(activity, StorageActivity.class));
			break;

		case R.id.tv_selling:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			if (!AppUtils.checkSupplier(activity))
				return;
			startActivity(new Intent(activity, QuotedPricedActivity.class));
			break;

		case R.id.tv_jh:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			if (!AppUtils.checkSupplier(activity))
				return;
			startActivity(new Intent(activity, PurchaseActivity.class));
			break;
		case R.id.tv_dd:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			startActivity(new Intent(activity, OrderRecordActivity.class));
			break;

		case R.id.tv_zm:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			startActivity(new Intent(activity, AccountsActivity.class));
			break;
		case R.id.tv_wl:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			// Logistics sends a visit report instead of starting an activity, and the toast in
			// onResult is its only visible result.
			reportDevice();
			break;
		case R.id.tv_sellmoney:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			if (!AppUtils.checkSupplier(activity))
				return;
			startActivity(new Intent(activity, SalesDetailActivity.class));
			break;
		case R.id.tv_outkc:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			if (!AppUtils.checkSupplier(activity))
				return;
			startActivity(new Intent(activity, OutStorageActivity.class));
			break;
		case R.id.tv_lr:
			if (!AppUtils.isLoggedIn(activity)) {
				ma.viewpager.setCurrentItem(3);
				return;
			}
			if (!AppUtils.checkSupplier(activity))
				return;
			startActivity(new Intent(activity, ProfitActivity.class));
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			loadUserInfo();
		}
	}

	@Override
	protected void initViews() {
		ma = (MainActivity) activity;
		// On API 19 and above, rr gets top padding equal to the status-bar height. The listener
		// stays registered and reapplies the same padding on every layout pass.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rr.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							int h = AppUtils.getStatusBarHeight(activity);
							rr.setPadding(0, h, 0, 0);
						}
					});
		}
		iv_back.setVisibility(View.GONE);
		tv_title.setText(R.string.first_home);
		// Shows the cached carousel, or a placeholder, right away; loadCarousel then replaces it
		// if the server returns a different list.
		showCarousel(null);
		loadCarousel();
	}

	private void loadCarousel() {
		SellerApi.getSupplierCarousels("1",
				new RequestTask(activity, false,
						REQUESTCODE_GETSUPPLIERCAROUSELS, this));
	}

	/**
	 * Builds a device key as the uppercased MD5 of the Wi-Fi MAC followed by the IMEI. A null part
	 * contributes nothing instead of failing.
	 */
	private void reportDevice() {
		WifiManager wifiMan = (WifiManager) activity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();

		if (mac == null) {
			mac = "";
		}

		TelephonyManager tm = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();

		if (imei == null) {
			imei = "";
		}
		String s = Md5Util.md5(mac + imei).toUpperCase();
		SellerApi.addLogisticVisit(PrefsUtils.getAccount(activity),
				PrefsUtils.getAppKey(activity), s, new RequestTask(activity,
						false, REQUESTCODE_ADDLOGISTICVISIT, this));
	}

	/**
	 * The list on display; it is null only until the first showCarousel call.
	 */
	private List<CarouselPic> cplist = null;

	private void showCarousel(List<CarouselPic> carousels) {
		// A null argument means "use the cache": it parses the JSON stored under "carousel" by
		// onResult, and a parse error leaves cplist unchanged.
		if (carousels == null) {
			String resultdata = PrefsUtils.getString2(activity,
					"carousel", null);
			if (resultdata != null) {
				Gson gson = new Gson();
				ResultCarouselPic cpr;
				try {
					cpr = gson.fromJson(resultdata, ResultCarouselPic.class);
					if (cpr != null && cpr.data != null && cpr.data.size() > 0) {
						cplist = cpr.data;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Relies on cplist being non-null, which the showCarousel(null) call in initViews
			// ensures before any server list arrives.
			if (isSameCarousel(carousels))
				return;
			cplist = carousels;
		}

		// Falls back to a single entry with id -1 and an empty picture, so the cycle view always
		// receives at least one URL.
		if (cplist == null) {
			cplist = new ArrayList<CarouselPic>();
			CarouselPic cp = new CarouselPic();
			cp.id = -1;
			cp.pic = "";
			cplist.add(cp);
		}

		String[] imageurls = new String[cplist.size()];
		for (int i = 0; i < cplist.size(); i++) {
			imageurls[i] = cplist.get(i).pic;
		}
		ad_view.setImageResources(imageurls,
				ImageLoaderHolder.getInstance());
	}

	// 两个列表张数相同，且新列表中每张图的地址都与当前列表同一位置的图的地址一致，才视为相同
	private boolean isSameCarousel(List<CarouselPic> carousels) {
		// A new entry with a null picture counts as matching. A one-entry placeholder and a
		// one-entry server list with a real URL differ, because the URL does not equal the
		// placeholder's empty string.
		if (carousels.size() != cplist.size()) {
			return false;
		}
		for (int i = 0; i < carousels.size(); i++) {
			CarouselPic cc = carousels.get(i);
			CarouselPic cl = cplist.get(i);
			if (cc.pic != null && !cc.pic.equals(cl.pic)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onResult(String result, int requestCode) {
		// Any parse or data error in the responses is only logged.
		try {
			Gson gson = new Gson();
			switch (requestCode) {

			case REQUESTCODE_GETSUPPLIERCAROUSELS:

				if (!TextUtils.isEmpty(result)) {
					ResultCarouselPic cpr = gson.fromJson(result,
							ResultCarouselPic.class);
					// Only a successful, non-empty response is cached. The raw JSON is stored so
					// that showCarousel(null) can parse it as the same type on the next start.
					if (cpr != null && cpr.success == 0 && cpr.data != null
							&& cpr.data.size() > 0) {
						PrefsUtils
								.putString2(activity, "carousel", result);
						showCarousel(cpr.data);
					}
				}
				break;
			case REQUESTCODE_GETUSERINFO:
				UserResult ur = gson.fromJson(result, UserResult.class);
				if (ur.success == 0) {
					// Takes the first record of the returned list as the current user.
					userInfo = ur.data.get(0);
					if (userInfo != null) {
						AppUtils.saveUser(activity, userInfo);
					}
				}
				break;

			case REQUESTCODE_ADDLOGISTICVISIT:
				// The toast appears only when the visit report succeeds; other results are silent.
				if (!TextUtils.isEmpty(result)) {
					WlResult wr = gson.fromJson(result, WlResult.class);
					if (wr.success == 0) {
						AppUtils.showToast(activity, getResources()
								.getString(R.string.wl_tip));
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onProgress(int current) {

	}

	@Override
	public void onError(HttpRequest request, Exception e) {

	}
}
