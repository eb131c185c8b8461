/*
 * Full-screen city picker popup: a grid of cities plus up to three recently chosen cities shown as
 * quick slots. City lists come from a cached JSON string in preferences, then are replaced by a
 * server response, and both paths rebuild cityList with a leading 全部 entry. Picking a city, from
 * the grid or a slot, writes cityid2 and cityname2 to preferences, moves that city to the front of
 * the persisted followed list, and dismisses the popup, which notifies the DismissListener.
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
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import inject.ViewInject;
import util2.AppUtils;
import util2.PrefsUtils;
import util2.ScreenUtil;

public class CityPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface DismissListener {
		void onDismissed();
	}

	/**
	 * Binds cityList to the grid; each cell is a TextView sized to a fixed width from resources.
	 */
	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public Object getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_pop, parent, false);
				convertView.setLayoutParams(new AbsListView.LayoutParams(activity.getResources()
						.getDimensionPixelSize(R.dimen.city_widht), ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			final TextView tv = (TextView) convertView;
			tv.setText(cityList.get(position).name);
			selectedCityId = PrefsUtils.getInt2(activity, "cityid2", -1);

			// The listener is reattached on every bind so a recycled cell captures its current
			// position; a click stores the city as the selection, records it as followed, then
			// closes the popup.
			tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PrefsUtils.putInt2(activity, "cityid2", cityList.get(position).id);
					PrefsUtils.putString2(activity, "cityname2", cityList.get(position).name);
					adapter.notifyDataSetChanged();
					addFollowedCity(cityList.get(position));
					dismiss();
				}
			});

			return convertView;
		}
	}

	private DismissListener dismissListener;
	@ViewInject
	private RelativeLayout disLayout;
	private CityAdapter adapter;
	private GridView gridView;
	private FragmentActivity activity;
	private View contentView;
	private RelativeLayout backLayout;
	private TextView addText, cityView1, cityView2, cityView3;
	/**
	 * Grid data; after any load its first entry is the id 0 全部 item.
	 */
	private List<Select> cityList = new ArrayList<Select>();
	private int selectedCityId = -1;
	/**
	 * Persisted under followcity, most recently chosen first; only the first three are shown.
	 */
	private List<Select> followedCities = new ArrayList<Select>();

	public CityPopupWindow(FragmentActivity activity, DismissListener dismissListener) {
		super(activity);
		this.activity = activity;
		this.dismissListener = dismissListener;

		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.city_pop, null);
		this.setContentView(contentView);

		gridView = (GridView) contentView.findViewById(R.id.gridview2);
		cityView1 = (TextView) contentView.findViewById(R.id.tv1);
		cityView1.setOnClickListener(this);
		cityView2 = (TextView) contentView.findViewById(R.id.tv2);
		cityView2.setOnClickListener(this);
		cityView3 = (TextView) contentView.findViewById(R.id.tv3);
		cityView3.setOnClickListener(this);

		disLayout = (RelativeLayout) contentView.findViewById(R.id.rl_dis);
		disLayout.setOnClickListener(this);
		addText = (TextView) contentView.findViewById(R.id.add);
		addText.setText(PrefsUtils.getString2(this.activity, "local", " "));
		backLayout = (RelativeLayout) contentView.findViewById(R.id.back_up);
		backLayout.setOnClickListener(this);

		cityView1.setOnClickListener(this);
		cityView2.setOnClickListener(this);
		cityView3.setOnClickListener(this);

		selectedCityId = PrefsUtils.getInt2(this.activity, "cityid2", 0);

		// Cached cities fill the grid before the network request so it has content right away;
		// loadCities later replaces them when a valid response arrives.
		loadCachedCities();

		loadCities();

		// Followed cities must be read before updateFollowedViews, which sizes the slots from that
		// list.
		loadFollowedCities();
		updateFollowedViews();

		// The adapter is created after the loads; loadCities checks for null in case its callback
		// runs before this point, and the adapter then reads the already filled list.
		adapter = new CityAdapter();
		this.gridView.setAdapter(adapter);

		// 设置弹出窗体的View
		this.setContentView(contentView);
		// 设置弹出窗体的宽
		this.setWidth(ScreenUtil.getScreenWidth(activity));
		// 设置弹出窗体的高
		this.setHeight(ScreenUtil.getScreenHeight(activity));
		// 设置弹出窗体可点击
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}

	private void loadCities() {
		// The city type comes from CITYTYPE, defaulting to 1.
		SellerApi.getCitiesByType(String.valueOf(PrefsUtils.getInt2(activity, "CITYTYPE", 1)), new ResponseCallback() {

			@Override
			public void onFailure(HttpRequest request, Exception e) {

			}

			@Override
			public void onSuccess(String result) {
				try {
					CitySelect select = new Gson().fromJson(result, CitySelect.class);

					// A success code of 0 with data is the only case that caches the raw response
					// and replaces the grid; otherwise the server message is toasted and the
					// current list stays.
					if (select.success == 0 && select.data != null) {
						PrefsUtils.putString2(activity, "city2json", result);
						List<Select> clist = select.data;

						resetCityList();

						if (clist != null && clist.size() > 0) {
							for (Select c : clist) {
								cityList.add(c);
							}
						}

						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						AppUtils.showToast(activity, select.message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Reads the last successful response from city2json; an empty, missing or unparsable value
	 * leaves cityList holding only the 全部 entry.
	 */
	private void loadCachedCities() {
		final String cityJsonString = PrefsUtils.getString2(activity, "city2json", null);

		List<Select> clist = null;

		if (!TextUtils.isEmpty(cityJsonString)) {
			try {
				CitySelect select = new Gson().fromJson(cityJsonString, CitySelect.class);
				clist = select != null && select.data != null ? select.data : null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		resetCityList();

		if (clist != null && clist.size() > 0) {
			for (Select c : clist) {
				cityList.add(c);
			}
		}
	}

	/**
	 * Empties cityList and puts back the id 0 全部 entry, so the grid always begins with it.
	 */
	private void resetCityList() {
		cityList.clear();

		if (cityList.size() == 0) {
			Select select = new Select();
			select.id = 0;
			select.name = "全部";
			cityList.add(select);
		}
	}

	/**
	 * Every selection path writes the preferences before calling this, so the listener can read
	 * the new cityid2 and cityname2 when notified.
	 */
	@Override
	public void dismiss() {
		if (dismissListener != null) {
			dismissListener.onDismissed();
		}

		super.dismiss();
	}

	/**
	 * Shows one slot per followed city up to three, leaving unused slots INVISIBLE, which keeps
	 * their space in the layout; the first slot, the most recently chosen city, is disabled.
	 */
	private void updateFollowedViews() {
		PrefsUtils.getString2(activity, "cityname2", null);

		if (followedCities != null && followedCities.size() != 0) {
			cityView1.setVisibility(View.VISIBLE);
			cityView2.setVisibility(View.VISIBLE);
			cityView3.setVisibility(View.VISIBLE);

			if (followedCities.size() == 1) {
				cityView1.setText(followedCities.get(0).name);
				cityView2.setVisibility(View.INVISIBLE);
				cityView3.setVisibility(View.INVISIBLE);
			} else if (followedCities.size() == 2) {
				cityView1.setText(followedCities.get(0).name);
				cityView2.setText(followedCities.get(1).name);
				cityView3.setVisibility(View.INVISIBLE);
			} else {
				cityView1.setText(followedCities.get(0).name);
				cityView2.setText(followedCities.get(1).name);
				cityView3.setText(followedCities.get(2).name);
			}
			cityView1.setEnabled(false);
		} else {
			cityView1.setVisibility(View.INVISIBLE);
			cityView2.setVisibility(View.INVISIBLE);
			cityView3.setVisibility(View.INVISIBLE);
		}
	}

	public void loadFollowedCities() {
		final String jsonFs = PrefsUtils.getString2(activity, "followcity", null);

		if (jsonFs != null) {
			Gson gson = new Gson();
			try {
				CitySelect select = gson.fromJson(jsonFs, CitySelect.class);
				this.followedCities = select.data;
			} catch (Exception e) {
				e.printStackTrace();
				followedCities = new ArrayList<Select>();
			}
		}
	}

	/**
	 * Moves newCity to the front, removing any earlier entry with the same id, and saves the list
	 * as followcity JSON. Example: [B, C] plus C finds index 1, removes it, and yields [C, B].
	 */
	public void addFollowedCity(Select newCity) {
		if (followedCities.size() == 0) {
			followedCities.add(newCity);

			Gson gson = new Gson();
			CitySelect select = new CitySelect();
			select.data = followedCities;
			PrefsUtils.putString2(activity, "followcity", gson.toJson(select));
		} else {
			// move the city to the front, removing an existing entry first
			int find = -1;
			for (int i = 0; i < followedCities.size(); i++) {
				// No break, so the last matching index is used.
				if (followedCities.get(i).id == newCity.id) {
					find = i;
				}
			}

			if (find >= 0) {
				followedCities.remove(find);
			}

			List<Select> newList = new ArrayList<Select>();
			newList.add(newCity);

			for (Select select : followedCities) {
				newList.add(select);
			}

			followedCities = newList;

			Gson gson = new Gson();
			CitySelect select = new CitySelect();
			select.data = followedCities;
			PrefsUtils.putString2(activity, "followcity", gson.toJson(select));
		}
	}

	@Override
	public void onClick(View v) {
		// Slots tv1 to tv3 map to followedCities indexes 0 to 2, matching the text set in
		// updateFollowedViews; the back and backdrop areas only close the popup.
		switch (v.getId()) {
		case R.id.tv1:
			cityView1.setEnabled(false);
			PrefsUtils.putInt2(activity, "cityid2", followedCities.get(0).id);
			PrefsUtils.putString2(activity, "cityname2", followedCities.get(0).name);
			addFollowedCity(followedCities.get(0));
			dismiss();
			break;
		case R.id.tv2:
			cityView2.setEnabled(false);
			PrefsUtils.putInt2(activity, "cityid2", followedCities.get(1).id);
			PrefsUtils.putString2(activity, "cityname2", followedCities.get(1).name);
			addFollowedCity(followedCities.get(1));
			dismiss();
			break;
		case R.id.tv3:
			cityView3.setEnabled(false);
			PrefsUtils.putInt2(activity, "cityid2", followedCities.get(2).id);
			PrefsUtils.putString2(activity, "cityname2", followedCities.get(2).name);
			addFollowedCity(followedCities.get(2));
			dismiss();
			break;

		case R.id.back_up:
			dismiss();
			break;
		case R.id.rl_dis:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * Redraws the grid and the followed slots from the current lists.
	 */
	private void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateFollowedViews();
	}

}
