/*
 * Shows a drop-down list of products whose first row is a fixed entry with id 0, and records the
 * product the user picks. The constructor fills the shared products list from a JSON response
 * cached in preferences, then starts a request whose successful response rebuilds the list,
 * refreshes the adapter and overwrites that cache. A click writes the chosen product's id and name
 * to preferences, gives the listener the row position and name, and dismisses the window. The
 * adapter reads the same products list and disables the row whose id equals the selected id.
 */
package app.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.CitySelect;
import com.obberex.seller.bean.Select;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import api.SellerApi;
import callback.ResponseCallback;
import http.HttpRequest;
import util2.AppUtils;
import util2.PrefsUtils;
import util2.ScreenUtil;

public class ProductPopupWindow extends PopupWindow {
	private FragmentActivity activity;
	private ListView listView;
	/**
	 * Rows in display order; index 0 always holds the id-0 entry from resetWithAllOption, so each
	 * data item sits one position later than in the response.
	 */
	private List<Select> products = new ArrayList<Select>();

	private ProductAdapter adapter;
	private OnProductSelectListener listener;

	private int type = 0;
	private static final int DEFAULT_TYPE = 1;
	/**
	 * Product id whose row is drawn disabled; the default 0 matches the leading entry.
	 */
	private int selectedId = 0;

	public ProductPopupWindow(FragmentActivity act, OnProductSelectListener l,
			int t, int selId) {
		super(act);
		listener = l;
		selectedId = selId;
		type = t;
		activity = act;
		// The cache load reads preferences through activity, so activity must already be assigned
		// at this point.
		loadCachedProducts();

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.v_product_pop, null);
		listView = (ListView) contentView.findViewById(R.id.listview);

		adapter = new ProductAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long id) {
				// The row id equals its position (see getItemId), so it indexes products directly;
				// position 0 stores id 0 and the leading entry's name.
				if (type == DEFAULT_TYPE) {
					PrefsUtils.putInt(activity, "productid2",
							products.get((int) id).id);
					PrefsUtils.putString(activity, "productname2",
							products.get((int) id).name);
				} else {
					PrefsUtils.putInt(activity, "productid2",
							products.get((int) id).id);
					PrefsUtils.putString(activity, "productname2",
							products.get((int) id).name);
				}

				if (listener != null) {
					// The listener gets the row position, not the product id; for example, the
					// first data item arrives as 1.
					listener.onProductSelected((int) id,
							products.get((int) id).name);
				}
				dismiss();
			}
		});
		// Results come back through the callback; until then the list shows the cached items.
		fetchProducts();

		setContentView(contentView);
		// Width is the item width used in getView plus a border, so rows fit inside the window.
		setWidth(activity.getResources().getDimensionPixelSize(
				R.dimen.pop_product_widht)
				+ activity.getResources().getDimensionPixelSize(
						R.dimen.header_border2));
		// Height is the screen minus the tab bar, top bar, top line and status bar, e.g. 1920 -
		// 120 - 96 - 2 - 60 = 1642 px.
		setHeight(ScreenUtil.getScreenHeight(activity)
				- activity.getResources().getDimensionPixelSize(
						R.dimen.tabbar_height_tab)
				- activity.getResources().getDimensionPixelSize(
						R.dimen.top_bar_height)
				- activity.getResources().getDimensionPixelSize(
						R.dimen.top_line_height) - AppUtils.getStatusBarHeight(activity));
		// A transparent background together with outside-touchable and focusable lets a tap
		// outside the window or the back key close it.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		setFocusable(true);
	}

	/**
	 * An empty or missing cache, unparseable JSON or a parsed object with null data all leave only
	 * the leading entry; a cache holding 2 items gives 3 rows.
	 */
	private void loadCachedProducts() {
		String json = null;
		if (type == 0) {
			json = PrefsUtils.getString2(activity,
					"productjson2", null);
		} else {
			json = PrefsUtils.getString2(activity,
					"productjson2", null);
		}

		List<Select> ps = null;
		if (TextUtils.isEmpty(json)) {
			ps = new ArrayList<Select>();
		} else {
			try {
				Gson gson = new Gson();
				CitySelect add = gson.fromJson(json,
						CitySelect.class);
				if (add != null && add.data != null) {
					ps = add.data;
				}
			} catch (Exception e) {
				ps = new ArrayList<Select>();
				e.printStackTrace();
			}
		}

		// The reset runs after parsing, so even a failed parse still leaves the leading entry in
		// place.
		resetWithAllOption();
		if (ps != null && ps.size() > 0) {
			for (Select p : ps) {
				products.add(p);
			}
		}
	}

	/**
	 * Clearing first makes the size check pass, so every call leaves exactly one entry, with id 0,
	 * at the start of the list.
	 */
	private void resetWithAllOption() {
		products.clear();
		if (products.size() == 0) {
			Select s = new Select();
			s.id = 0;
			s.name = "全部";
			products.add(s);
		}
	}

	private void fetchProducts() {
		// Requests products with the type argument "2".
		SellerApi.getProductByType(String.valueOf(2), new ResponseCallback() {

			@Override
			public void onSuccess(String r) {
				try {
					Gson gson = new Gson();
					CitySelect add = gson.fromJson(r,
							CitySelect.class);
					// A success value of 0 counts as success; any other value shows the server
					// message as a toast and leaves the list unchanged.
					if (add.success == 0 && add.data != null) {
						if (type == DEFAULT_TYPE) {
							// Storing the raw response under the key that loadCachedProducts reads
							// lets the next window open with these items before its own request
							// returns.
							PrefsUtils.putString(activity,
									"productjson2", r);
						} else {
							PrefsUtils.putString(activity,
									"productjson2", r);
						}

						List<Select> ds = add.data;
						resetWithAllOption();
						if (ds != null && ds.size() > 0) {
							for (Select s : ds) {
								products.add(s);
							}
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						AppUtils.showToast(activity, add.message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves whatever list is already showing.
			@Override
			public void onFailure(HttpRequest request, Exception e) {

			}
		});
	}

	public interface OnProductSelectListener {
		/**
		 * index is the row position, 0 for the leading entry.
		 */
		public void onProductSelected(int index, String name);
	}

	class ProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returning the position is what lets onItemClick use the id as an index into
			// products.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView t;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.v_textview, null);
				// Only freshly inflated rows get these params; recycled rows keep the params they
				// already have.
				convertView
						.setLayoutParams(new android.widget.AbsListView.LayoutParams(
								activity.getResources().getDimensionPixelSize(
										R.dimen.pop_product_widht),
								activity.getResources()
										.getDimensionPixelSize(
												R.dimen.pop_product_item_height)));
				t = (TextView) convertView;
			} else {
				t = (TextView) convertView;
			}
			t.setText(products.get(position).name);

			// Both branches are needed because a recycled view carries over the previous row's
			// enabled state.
			if (products.get(position).id == selectedId) {
				t.setEnabled(false);
			} else {
				t.setEnabled(true);
			}
			return convertView;
		}

	}
}
