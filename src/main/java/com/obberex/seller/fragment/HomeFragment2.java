/*
 * Runs a home tab that shows an image carousel, two entry tiles and a content area holding one of
 * three child fragments, chosen by login state and the pending-order response. On every resume or
 * when the tab becomes visible, refreshContent either shows the login prompt or queries pending
 * orders, and the result picks the pending-order or empty fragment through switchFragment. The
 * carousel first shows a cached JSON copy from preferences. The server response, delivered through
 * onRequestResult, can then replace it; that method also handles user-info and visit results by
 * request code. currentFragment records the visible child so that reaching the scroll border pages
 * only the pending-order list.
 */
package com.obberex.seller.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.LoginActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.CarouselPic;
import com.obberex.seller.bean.ResultCarouselPic;
import com.obberex.seller.bean.User;
import com.obberex.seller.bean.UserResult;
import com.obberex.seller.bean.WlResult;
import com.obberex.seller.home.elnenor.ElneNorActivity;
import com.obberex.seller.home.pendingorder.BorderScrollView;
import com.obberex.seller.home.pendingorder.BorderScrollView.OnBorderListener;
import com.obberex.seller.home.pendingorder.EmptyOrderFragment;
import com.obberex.seller.home.pendingorder.LoginPromptFragment;
import com.obberex.seller.home.pendingorder.PendingOrderFragment;
import com.obberex.seller.home.pendingorder.PendingOrderFragment.OnPendingListener;
import com.obberex.seller.home.quotedprice.QuotedPricedActivity2;
import com.obberex.seller.view.ImageCycleView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import inject.ContentView;
import inject.ViewInject;
import task.RequestTask;
import task.RequestTask.ApiListener;
import callback.ResponseCallback;
import http.HttpRequest;
import device.DeviceUtils;
import util2.AppUtils;
import util2.Md5Util;
import util2.PrefsUtils;
import util2.ScreenUtil;
import imageloader.ImageLoaderHolder;
import api.SellerApi;

@ContentView(value = R.layout.fragment_home3)
public class HomeFragment2 extends AnnotatedBaseFragment implements OnItemClickListener, OnBorderListener,
		OnPendingListener, ApiListener {
	/**
	 * These request codes tell the responses apart in onRequestResult, because every RequestTask
	 * here reports back to this same listener.
	 */
	private static final int REQUESTCODE_GETUSERINFO = 100;
	private static final int REQUESTCODE_GETSUPPLIERCAROUSELS = 200;
	private static final int REQUESTCODE_ADDLOGISTICVISIT = 300;

	private ImageCycleView ad_view;
	/**
	 * Current carousel items; null until initViews calls setCarousel, after which it is never
	 * null, since a one-item placeholder is used when no data exists.
	 */
	private List<CarouselPic> cplist = null;
	private BorderScrollView scv;
	@ViewInject
	private RelativeLayout rl_grounding;
	@ViewInject
	private RelativeLayout rl_quoted_price;
	private User userInfo;
	private MainActivity mactivity;
	private FrameLayout content;
	private LinearLayout ll_order_count;
	private SwipeRefreshLayout swiprefreshlayout;
	private TextView tv_order_count;
	/**
	 * Class name of the child fragment last switched to; onBorderReached reads it to decide
	 * whether paging applies.
	 */
	private String currentFragment = LoginPromptFragment.class.getName();
	/**
	 * Tag-to-fragment map of the child fragments; switchFragment refills it from the fragment
	 * manager so fragments restored by the system are also hidden.
	 */
	private Map<String, Fragment> fragments = new HashMap<String, Fragment>();
	private LinearLayout ll_btns;
	/**
	 * Status bar height in pixels, set in initStatusBar and subtracted when sizing the content
	 * area.
	 */
	int statusBarHeight;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.rl_grounding:// 我要上架
			// Logged-out users are sent to the login screen instead.
			if (!AppUtils.isLoggedIn(activity)) {
				Intent i = new Intent(activity, LoginActivity.class);
				startActivity(i);
			} else {
				// Each activity opens only when checkSupplier returns true.
				boolean isSupplier = AppUtils.checkSupplier(mactivity);
				if (isSupplier) {
					Intent intent = new Intent(mactivity, QuotedPricedActivity2.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.rl_quoted_price:// 我要报价
			if (!AppUtils.isLoggedIn(activity)) {
				Intent i = new Intent(activity, LoginActivity.class);
				startActivity(i);
			} else {
				boolean isSupplier = AppUtils.checkSupplier(mactivity);
				if (isSupplier) {
					Intent intent = new Intent(mactivity, ElneNorActivity.class);
					startActivity(intent);
				}
			}
			break;
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		// Runs on every resume so that coming back from login or another screen updates the
		// content area.
		refreshContent();

	}

	private void refreshContent() {
		// mactivity is set only in initViews, so a call that arrives before the views exist, such
		// as an early visibility hint, does nothing.
		if (mactivity != null) {
			if (AppUtils.isLoggedIn(getActivity())) {

				loadOrderCount();

			} else {
				// No request runs when logged out, so the spinner is stopped here.
				swiprefreshlayout.setRefreshing(false);
				switchFragment(LoginPromptFragment.class.getName());
				currentFragment = LoginPromptFragment.class.getName();
			}
		}
	}

	private void loadOrderCount() {
		SellerApi.getPendingOrder(PrefsUtils.getAccount(getActivity()), PrefsUtils.getAppKey(getActivity()), 1, 10,
				new ResponseCallback() {

					@Override
					public void onSuccess(String reault) {

						try {
							JSONObject jo = new JSONObject(reault);
							int successstatus = jo.getInt("success");
							// A success value of 0 reads the count from the first element of data;
							// for example {"success":0,"data":[{"count":3}]} shows 3 and the
							// pending-order list. Any other value shows the empty fragment with 0,
							// and a parse error only prints the trace.
							if (successstatus == 0) {
								JSONArray jassay = jo.getJSONArray("data");
								JSONObject jo2 = jassay.getJSONObject(0);
								int count = jo2.getInt("count");
								tv_order_count.setText(count + "");
								switchFragment(PendingOrderFragment.class.getName());
								currentFragment = PendingOrderFragment.class.getName();
							} else {
								switchFragment(EmptyOrderFragment.class.getName());
								currentFragment = EmptyOrderFragment.class.getName();
								tv_order_count.setText("0");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					// A network error is ignored, leaving whichever child fragment was already
					// showing.
					@Override
					public void onError(HttpRequest request, Exception ex) {

					}
				});
	}

	@Override
	protected void initViews() {
		// Assumes the host activity is MainActivity.
		mactivity = (MainActivity) activity;
		initStatusBar();
		// Shows the cached carousel, or the placeholder, right away, before loadCarousels gets a
		// server answer.
		setCarousel(null);
		loadCarousels();
		swiprefreshlayout.setColorSchemeResources(R.color.app_main_color);
		swiprefreshlayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// After 500 ms, a visible pending-order list is asked to refresh; otherwise there
				// is nothing to reload, so the spinner is stopped.
				swiprefreshlayout.postDelayed(new Runnable() {

					@Override
					public void run() {

						Fragment f = findFragment(PendingOrderFragment.class.getName());
						if (f != null && !f.isHidden()) {
							((PendingOrderFragment) f).refresh();
						} else {
							swiprefreshlayout.setRefreshing(false);
						}

					}
				}, 500);
			}

		});

	}

	private void switchFragment(String fragmentName) {
		// Looks up each of the three tags in the fragment manager so that fragments it restored,
		// but which are missing from the map, get hidden as well.
		for (String name : new String[] { LoginPromptFragment.class.getName(),
				PendingOrderFragment.class.getName(), EmptyOrderFragment.class.getName() }) {
			Fragment restored = findFragment(name);
			if (restored != null) {
				fragments.put(name, restored);
			}
		}
		if (fragments != null) {
			Set<Entry<String, Fragment>> set = fragments.entrySet();
			for (Entry<String, Fragment> entry : set) {
				// Each fragment is hidden in its own committed transaction, before the target is
				// shown or added.
				getActivity().getSupportFragmentManager().beginTransaction().hide(entry.getValue()).commit();
			}
		}

		Fragment f = findFragment(fragmentName);

		if (f == null) {
			// First use: the fragment is created from its class name and tagged with that name, so
			// findFragment can locate it later.
			f = Fragment.instantiate(getActivity(), fragmentName);
			fragments.put(fragmentName, f);
			getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, f, fragmentName).commit();
		} else {
			getActivity().getSupportFragmentManager().beginTransaction().show(f).commit();

		}
		
		if (f instanceof PendingOrderFragment) {
			// The pending list fills the parent, and this fragment becomes its listener so that
			// last-page changes reach onLastPageChanged.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			content.setLayoutParams(layoutParams);
			((PendingOrderFragment) f).setListener((OnPendingListener) this);

			ll_order_count.setVisibility(View.VISIBLE);
		}
		if (f instanceof EmptyOrderFragment) {
			// Fixed height of screen height minus 371 dp minus the status bar; at 3x density on a
			// 1920 px screen with a 72 px bar, that is 1920 - 1113 - 72 = 735 px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenUtil.getScreenHeight(mactivity) - ScreenUtil.dpToPx(mactivity, 371.0F) - statusBarHeight);

			content.setLayoutParams(layoutParams);

			ll_order_count.setVisibility(View.VISIBLE);
			

		}

		if (f instanceof LoginPromptFragment) {
			// Same sizing as the empty view but with 341 dp, so a 1920 px, 3x screen with a 72 px
			// bar gives 1920 - 1023 - 72 = 825 px.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ScreenUtil.getScreenHeight(mactivity) - ScreenUtil.dpToPx(mactivity, 341.0F) - statusBarHeight);

			content.setLayoutParams(layoutParams);

			// The order count row is hidden only for the login prompt.
			ll_order_count.setVisibility(View.GONE);
			
		}

	}

	private Fragment findFragment(String fragmentName) {
		// Uses the activity's fragment manager, so these tags share its namespace with the
		// activity's other fragments.
		android.support.v4.app.FragmentManager fm = getActivity().getSupportFragmentManager();

		return fm.findFragmentByTag(fragmentName);
	}

	private void initStatusBar() {

		scv.setOnBorderListener(this);

		// Reads the platform's status_bar_height dimension by name from the system package.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId); // 获取状态栏高度

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the tab becomes visible, user info and the content area are reloaded.
		if (isVisibleToUser) {
			// 可见的时候加载数据
			loadUserInfo();
			refreshContent();
		}
	}

	private void addLogisticVisit() {
		// Device key: the MD5 of the MAC address followed by the IMEI, upper-cased.
		String mac = Md5Util.md5((DeviceUtils.getMacAddress(mactivity) + DeviceUtils.getImei(mactivity))).toUpperCase();

		SellerApi.addLogisticVisit(PrefsUtils.getAccount(mactivity), PrefsUtils.getAppKey(mactivity), mac,
				new RequestTask(mactivity, false, REQUESTCODE_ADDLOGISTICVISIT, this));
	}

	private void loadCarousels() {
		SellerApi.getSupplierCarousels("1", new RequestTask(activity, false, REQUESTCODE_GETSUPPLIERCAROUSELS, this));
	}

	/**
	 * 加载用户信息
	 */
	public void loadUserInfo() {
		SellerApi.getUserInfo(PrefsUtils.getAccount(getActivity()), PrefsUtils.getAppKey(getActivity()),
				new RequestTask(activity, false, REQUESTCODE_GETUSERINFO, this));
	}

	private void setCarousel(List<CarouselPic> cplist) {
		if (cplist == null) {
			// The raw JSON of the last successful carousel response, saved under "carousel" by
			// onRequestResult.
			String localCarousel = PrefsUtils.getString2(activity, "carousel", null);
			if (localCarousel != null) {
				Gson gson = new Gson();
				try {
					ResultCarouselPic rcp = gson.fromJson(localCarousel, ResultCarouselPic.class);
					if (rcp != null && rcp.data != null && rcp.data.size() > 0) {
						this.cplist = rcp.data;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// 有相同图片，不刷新
			if (isSameCarousel(cplist)) {
				return;
			}
			this.cplist = cplist;

		}

		// With neither cached nor server data, one placeholder (id -1, empty pic) gives the cycle
		// view a single slot.
		if (this.cplist == null) {
			this.cplist = new ArrayList<CarouselPic>();
			CarouselPic carouselPic = new CarouselPic();
			carouselPic.id = -1;
			carouselPic.pic = "";
			this.cplist.add(carouselPic);
		}
		// URLs keep the list order, so the carousel shows items in their server order.
		String[] urls = new String[this.cplist.size()];

		for (int i = 0; i < this.cplist.size(); i++) {
			urls[i] = this.cplist.get(i).pic;
		}
		ad_view.setImageResources(urls, ImageLoaderHolder.getInstance());

	}

	/**
	 * Compares pic values by position and needs equal sizes; a null pic in the new list counts as
	 * a match. For example, old [a,b] against new [a,null] is the same, and against [a,c] it
	 * differs. Relies on cplist already being non-null.
	 */
	private boolean isSameCarousel(List<CarouselPic> cplist2) {
		if (cplist2.size() != cplist.size()) {
			return false;
		}
		for (int i = 0; i < cplist2.size(); i++) {
			CarouselPic cp = cplist2.get(i);
			CarouselPic ctmp = cplist.get(i);
			if (cp.pic == null) {
				continue;
			}

			if (!cp.pic.equals(ctmp.pic)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestResult(final String result, int requestCode) {

		try {
			switch (requestCode) {
			case REQUESTCODE_ADDLOGISTICVISIT:
				if (!TextUtils.isEmpty(result)) {
					try {
						Gson gson = new Gson();
						WlResult rcp = gson.fromJson(result, WlResult.class);
						// A success value of 0 shows the wl_tip toast; anything else is silent.
						if (rcp.success == 0) {
							AppUtils.showToast(activity, getResources().getString(R.string.wl_tip));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;

			case REQUESTCODE_GETSUPPLIERCAROUSELS:
				if (!TextUtils.isEmpty(result)) {
					try {
						Gson gson = new Gson();
						ResultCarouselPic rcp = gson.fromJson(result, ResultCarouselPic.class);
						if (rcp != null) {
							// Only a successful, non-empty list is cached and shown; the whole
							// response string is stored so setCarousel(null) can parse it on the
							// next start.
							if (rcp.success == 0 && rcp.data != null && rcp.data.size() > 0) {
								PrefsUtils.putString2(activity, "carousel", result);
								setCarousel(rcp.data);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				break;
			case REQUESTCODE_GETUSERINFO:
				// No empty check here: a null result, empty data or bad JSON throws and is caught
				// by the outer catch.
				Gson gson = new Gson();
				UserResult ur = gson.fromJson(result, UserResult.class);
				if (ur.success == 0) {
					userInfo = ur.data.get(0);
					if (userInfo != null) {
						AppUtils.saveUser(activity, userInfo);

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(HttpRequest request, Exception error) {

	}

	@Override
	public void onRequestDone() {
		// Called when any RequestTask here finishes, so any of the three requests stops the
		// pull-to-refresh spinner.
		swiprefreshlayout.setRefreshing(false);

	}

	@Override
	public void onProgress(int maxCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {

	}

	@Override
	public void onLastPageChanged(boolean isLastPage) {
		// Passes the list's last-page state to the scroll view.
		scv.setLoading(isLastPage);
	}

	@Override
	public void onBorderReached() {

		// Paging applies only while the pending-order list is current; its next page loads 500 ms
		// after the border is reached.
		if (PendingOrderFragment.class.getName().equals(currentFragment)) {

			scv.postDelayed(new Runnable() {

				@Override
				public void run() {
					((PendingOrderFragment) findFragment(PendingOrderFragment.class.getName())).loadNextPage();
				}
			}, 500);

		}

	}

}
