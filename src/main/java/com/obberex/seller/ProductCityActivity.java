/*
 * Lets the user pick a product type and a city as filters, shown in two grids, and stores each
 * choice in prefs at the moment it is tapped. Two requests fill list and list2. Each list is
 * rebuilt with a placeholder entry of id 0 in front, then filled with the server items. Each
 * adapter reads the stored id on every bind and disables the cell that matches, so the current
 * choice shows as disabled. The OK button only closes the screen, because the choices are already
 * saved.
 */
package com.obberex.seller;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.CitySelect;
import com.obberex.seller.bean.Select;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;
import http.HttpRequest;
import inject.ContentView;
import inject.ViewInject;
import task.RequestTask;
import util2.AppUtils;
import util2.PrefsUtils;

/**
 * 产品与地区筛选
 */
@ContentView(R.layout.product_city)
public class ProductCityActivity extends BaseActivity implements RequestTask.ApiListener {

	private FragmentActivity act;

	// 产品种类
	private static final int REQUESTCODE_GETPRODUCTBYTYPE = 1000;
	// 城市列表
	private static final int REQUESTCODE_GETCITIESBYTYPE = 2000;

	@ViewInject
	private TextView top_title;

	@ViewInject
	private TextView top_title2;

	@ViewInject
	private TextView product;

	@ViewInject
	private TextView city;

	@ViewInject
	private TextView select_ok;

	private GridView gridview1;

	private GridView gridview2;

	private ProductAdapter mAdapter;
	private CityAdapter mAdapter2;

	/**
	 * Scratch copies of the stored ids, refreshed in getView; -1 is the default when nothing is
	 * stored.
	 */
	private int cityid = -1;
	private int productid = -1;

	/**
	 * list feeds the product grid and list2 the city grid; each starts with the id-0 placeholder
	 * once a reply arrives.
	 */
	private List<Select> list = new ArrayList<Select>();
	private List<Select> list2 = new ArrayList<Select>();

	private RelativeLayout rr;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.select_ok:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void initView() {
		act = this;

		// All setup below, including the titles, the requests and the grid wiring, runs only on
		// API 19 or higher.
		if (Build.VERSION.SDK_INT >= 19) {

			rr.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							int x = AppUtils.getStatusBarHeight(act);
							rr.setPadding(0, x, 0, 0);
						}
					});

			top_title.setText(PrefsUtils.getString2(act, "productname2",
					"\u5168\u90e8"));

			// When the stored city name equals the R.string.all text, both city labels show a
			// fixed label instead of the name.
			if (PrefsUtils.getString2(act, "cityname2",
					"\u5168\u90e8").equals(
					getResources().getString(R.string.all))) {

				top_title2.setText("\u5730\u533a");
				city.setText("\u5730\u533a");
			} else {
				top_title2.setText(PrefsUtils.getString2(act, "cityname2",
						"\u5730\u533a"));
				city.setText(PrefsUtils.getString2(act, "cityname2",
						"\u5730\u533a"));
			}

			product.setText(PrefsUtils.getString2(act, "productname2",
					"\u5168\u90e8"));

			// 城市列表
			loadCities();
			// 种类列表
			loadProducts();

			mAdapter = new ProductAdapter();
			mAdapter2 = new CityAdapter();

			gridview1 = (GridView) findViewById(R.id.gridview1);
			gridview1.setAdapter(mAdapter);

			gridview2 = (GridView) findViewById(R.id.gridview2);
			gridview2.setAdapter(mAdapter2);

			gridview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The choice is saved to prefs first, and the labels then read it back.
					// notifyDataSetChanged rebinds the cells, which moves the disabled state to
					// the new choice.
					PrefsUtils.putInt2(act, "productid2", list.get(position).id);
					PrefsUtils.putString2(act, "productname2",
							list.get(position).name);

					product.setText(list.get(position).name);

					top_title.setText(PrefsUtils.getString2(act, "productname2",
							"\u5168\u90e8"));

					mAdapter.notifyDataSetChanged();
				}

			});

			gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					PrefsUtils.putInt2(act, "cityid2", list2.get(position).id);
					PrefsUtils.putString2(act, "cityname2", list2.get(position).name);

					// Picking the entry whose name matches R.string.all shows the fixed label
					// instead of that name.
					if (list2
							.get(position)
							.name
							.equals(getResources().getString(
									R.string.all)))
					{
						city.setText("\u5730\u533a");
						top_title2.setText("\u5730\u533a");
					}
					else {

						city.setText(list2.get(position).name);
						top_title2.setText(PrefsUtils.getString2(act, "cityname2",
								"\u5730\u533a"));
					}

					mAdapter2.notifyDataSetChanged();
				}

			});

		}

	}

	/**
	 * After clear, the size check always passes, so the list restarts with exactly one entry of id
	 * 0 before the server items are added.
	 */
	private void resetCityList() {
		list2.clear();
		if (list2.size() == 0) {
			Select s = new Select();
			s.id = 0;
			s.name = "\u5168\u90e8";
			list2.add(s);
		}
	}

	private void resetProductList() {
		list.clear();
		if (list.size() == 0) {
			Select s = new Select();
			s.id = 0;
			s.name = "\u5168\u90e8";
			list.add(s);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 产品种类
	 */
	private void loadProducts() {
		// The type sent comes from the stored CITYTYPE value, which defaults to 1.
		SellerApi.getProductByType(String.valueOf(PrefsUtils.getInt2(act,
				"CITYTYPE", 1)), new RequestTask(act, false,
				REQUESTCODE_GETPRODUCTBYTYPE, this));
	}

	/**
	 * 城市列表
	 */
	private void loadCities() {
		// The city request always sends type 2.
		SellerApi.getCitiesByType(String.valueOf(2), new RequestTask(act, false,
				REQUESTCODE_GETCITIESBYTYPE, this));
	}

	@Override
	public void onApiError(HttpRequest request, Exception e) {

	}

	@Override
	public void onApiProgress(int bytes) {

	}

	@Override
	public void onApiResult(String json, int requestCode) {
		try {
			Gson gson = new Gson();
			switch (requestCode) {

			// 产品种类
			case REQUESTCODE_GETPRODUCTBYTYPE: {
				CitySelect r = gson.fromJson(json, CitySelect.class);
				// A failed reply, or one with no data, shows the server message as a toast and
				// keeps the current list.
				if (r.success == 0 && r.data != null) {

					// The raw reply is cached in prefs under its own key before the list is
					// rebuilt.
					PrefsUtils.putString2(act, "productjson2", json);

					List<Select> list3 = r.data;

					// 更新productlist
					resetProductList();

					if (list3 != null && list3.size() > 0) {
						for (Select s : list3) {
							list.add(s);
						}
					}

					// The requests are sent before the adapters are created, so this guard covers
					// a result that arrives first.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}

				} else {
					AppUtils.showToast(act, r.message);
				}
				break;
			}

			case REQUESTCODE_GETCITIESBYTYPE: {
				CitySelect r2 = gson.fromJson(json, CitySelect.class);
				if (r2.success == 0 && r2.data != null) {

					PrefsUtils.putString2(act, "city2json", json);

					List<Select> listc = r2.data;

					// 更新城市列表
					resetCityList();

					if (listc != null && listc.size() > 0) {
						for (Select s : listc) {
							list2.add(s);
						}
					}

					if (mAdapter2 != null) {
						mAdapter2.notifyDataSetChanged();
					}
				} else {
					AppUtils.showToast(act, r2.message);
				}
				break;
			}

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 城市适配器
	 */
	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list2.size();
		}

		@Override
		public Object getItem(int position) {
			return list2.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				convertView = LayoutInflater.from(act).inflate(
						R.layout.item_pop2, null);
				// Each cell gets a fixed size from the dimension resources, so the grid cells are
				// all the same size.
				convertView.setLayoutParams(new AbsListView.LayoutParams(act
						.getResources().getDimensionPixelSize(R.dimen.city_widht),
						act.getResources().getDimensionPixelSize(
								R.dimen.city_height)));
				view = (TextView) convertView;
			} else {
				view = (TextView) convertView;
			}

			// 绑定数据
			view.setText(list2.get(position).name);

			// Reading prefs on every bind keeps the disabled cell in step with the latest tap
			// after notifyDataSetChanged.
			cityid = PrefsUtils.getInt2(act, "cityid2", -1);

			if (list2.get(position).id == cityid) {
				view.setEnabled(false);
			} else {
				view.setEnabled(true);
			}

			return view;
		}
	}

	/**
	 * 产品种类适配器
	 */
	class ProductAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				convertView = LayoutInflater.from(act).inflate(
						R.layout.item_pop2, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(act
						.getResources().getDimensionPixelSize(R.dimen.city_widht),
						act.getResources().getDimensionPixelSize(
								R.dimen.city_height)));
				view = (TextView) convertView;
			} else {
				view = (TextView) convertView;
			}

			// 绑定数据
			view.setText(list.get(position).name);

			productid = PrefsUtils.getInt2(act, "productid2", -1);

			if (list.get(position).id == productid) {
				view.setEnabled(false);
			} else {
				view.setEnabled(true);
			}

			return view;
		}
	}

}
