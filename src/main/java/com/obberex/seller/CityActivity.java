/*
 * Shows a pickable list of cities. The list starts with a "全部" entry of id 0, followed first by
 * cities from a JSON string cached in preferences and then by a network fetch that replaces them
 * and refreshes the cache. The intent extras set the mode: citytype decides whether the screen
 * returns a result code or opens MainActivity, and cityid marks the current choice, whose row is
 * drawn disabled. A tapped row's id and name are saved to preferences before the screen leaves.
 * The list field is shared by the loaders, the adapter and the click handler, so the adapter shows
 * whatever the last load put there.
 */
package com.obberex.seller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import callback.ResponseCallback;
import util2.AppUtils;
import util2.PrefsUtils;

@ContentView(R.layout.a_city)
public class CityActivity extends BaseActivity
{

	@ViewInject
	private ImageView iv_back;
	private TextView tv_title;
	@ViewInject
	private TextView tv_done;
	private ListView listview;
	private SwipeRefreshLayout swiperefreshlayout;
	
	private FragmentActivity act;
	private CityListAdapter mAdapter;
	
	public static final int CITY2 = 1;	//市
	public static final int CITY1 = 0;	//省
	/**
	 * In CITY3 mode the back arrow is hidden, back presses do nothing, and both the done button
	 * and a row tap open MainActivity instead of returning a result.
	 */
	public static final int CITY3 = -1;
	
	private int citytype = CITY1;	//这个表示选择的城市类型
	/**
	 * Compared against each row's id to disable that row, and against the tapped row's id to pick
	 * the result code; the default 0 matches the "全部" row.
	 */
	private int cityid = 0;		//这个表示当前选择了那个ID
	public static final String CITYTYPE = "citytype";
	public static final String CITYID = "cityid";
	
	/**
	 * After any load, index 0 holds the "全部" entry and the fetched cities follow in the order the
	 * data array gives them.
	 */
	private List<Select> list = new ArrayList<Select>();
	
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.iv_back:
			cancelAndFinish();
			break;
		case R.id.tv_done:
			// The done button only acts in CITY3 mode, where it resets the stored "cityid1" to 0
			// and opens MainActivity.
			if(citytype == CITY3)
			{
				Intent _intent = new Intent(this,MainActivity.class);
				startActivity(_intent);
				PrefsUtils.putInt2(this, "cityid1", 0);
				this.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initView()
	{
		// act must be set before loadCachedCities runs, since that method reads preferences
		// through it.
		act = this;
		tv_title.setText(R.string.str_select_city);
		// With no extras the screen closes at once with RESULT_OK, and none of the adapter or
		// listener setup below runs.
		if(getIntent() != null && getIntent().getExtras() != null)
		{
			Bundle b = getIntent().getExtras();
			citytype = b.getInt(CITYTYPE,CITY1);
			cityid = b.getInt(CITYID,0);
			
			if(citytype == CITY3)
			{
				tv_done.setVisibility(View.VISIBLE);
				tv_done.setText(R.string.go_do_nothing);
				iv_back.setVisibility(View.GONE);
			}
			
			// Cached cities fill the list before the adapter is attached, so rows show while
			// fetchCities runs; a successful fetch then rebuilds the list.
			loadCachedCities();
			mAdapter = new CityListAdapter();
			fetchCities();
			swiperefreshlayout.setColorSchemeResources(R.color.app_main_color);
			swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() 
			{
				
				@Override
				public void onRefresh()
				{
					fetchCities();
				}
			});
			listview.setAdapter(mAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					if(citytype == CITY2)
					{
						// The id argument equals the position because getItemId returns the
						// position, so it indexes list directly; tapping row 0 stores id 0 and the
						// name "全部".
						PrefsUtils.putInt2(act, "cityid2", list.get((int) id).id);
						PrefsUtils.putString2(act, "cityname2", list.get((int) id).name);
					}else
					{
						PrefsUtils.putInt2(act, "cityid2", list.get((int) id).id);
						PrefsUtils.putString2(act, "cityname2", list.get((int) id).name);
					}
					
					if(citytype == CITY3)
					{
						//主页
						Intent q = new Intent(act,MainActivity.class);
						startActivity(q);
						finish();
					}
					else
					{
						// Result code 10 tells the caller the choice changed, and RESULT_OK means
						// it did not; e.g. with cityid 5, tapping the row with id 5 gives
						// RESULT_OK, while tapping "全部" (id 0) gives 10.
						if(cityid != list.get((int) id).id)
							setResult(10);
						else
							setResult(RESULT_OK);
						finish();
					}
					
				}
			});
		}else
		{
			cancelAndFinish();
		}
	}
	
	/**
	 * Parses the cached "city2json" string as a CitySelect; an empty cache, a parse error or null
	 * data leaves only the "全部" row. The adapter is not notified, because this runs before the
	 * adapter is attached.
	 */
	private void loadCachedCities()
	{
		String cityJson = null;
		if(citytype == CITY2)
			cityJson = PrefsUtils.getString2(act, "city2json", null);
		else
			cityJson = PrefsUtils.getString2(act, "city2json", null);
		List<Select> cc = null;
		if(!TextUtils.isEmpty(cityJson))
		{
			//解析
			try
			{
				CitySelect cs = new Gson().fromJson(cityJson, CitySelect.class);
				if(cs != null && cs.data != null)
				{
					cc = cs.data;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// resetCityList clears the list and puts back the "全部" entry, so cached cities follow it
		// and reloads never duplicate rows.
		resetCityList();
		if(cc != null && cc.size() > 0)
		{
			for(Select a : cc)
			{
				list.add(a);
			}
		}
	}
	
	/**
	 * Empties the list and adds the id-0 "全部" row, so every rebuild starts from that single row.
	 */
	private void resetCityList()
	{
		list.clear();
		if(list.size() == 0)
		{
			//默认先加上全部选择
			Select zz = new Select();
			zz.id = 0;
			zz.name = "全部";
			list.add(zz);
		}
	}
	
	class CityListAdapter extends BaseAdapter{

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
			// The recycled view is cast straight to TextView, so v_city_item's root must be a
			// TextView.
			TextView tv = (TextView) convertView;
			if(tv == null) {
				tv = (TextView) LayoutInflater.from(act).inflate(R.layout.v_city_item, null);
			}
			tv.setText(list.get(position).name);
			// The row whose id equals cityid is drawn disabled to mark the current choice; with
			// the default cityid 0 that is "全部".
			if(list.get(position).id == cityid)
				tv.setEnabled(false);
			else
				tv.setEnabled(true);
			return tv;
		}
		
	}	

	/**
	 * Returns RESULT_OK, the same code a tap on the already chosen row gives.
	 */
	private void cancelAndFinish()
	{
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// In CITY3 mode the press is swallowed, so the user has to pick a city or use the done
		// button.
		if(citytype != CITY3)
		{
			setResult(RESULT_OK);
			super.onBackPressed();
		}
	}
	
	private void fetchCities()
	{
		// Always asks for type "2". The refresh spinner is stopped on success and on failure
		// alike.
		SellerApi.getCitiesByType(String.valueOf(2), new ResponseCallback() {
			@Override
			public void onSuccess(String response)
			{
				swiperefreshlayout.setRefreshing(false);
				try
				{
					CitySelect cs = new Gson().fromJson(response, CitySelect.class);
					// success == 0 marks a good reply: the raw response is cached for
					// loadCachedCities, the list is rebuilt behind "全部", and the adapter is
					// notified. Otherwise the server's message is shown as a toast.
					if(cs.success == 0 && cs.data != null)
					{
						if(citytype == CITY2)
							PrefsUtils.putString2(act, "city2json", response);
						else
							PrefsUtils.putString2(act, "city2json", response);
						List<Select> cc = cs.data;
						resetCityList();
						if(cc != null && cc.size() > 0)
						{
							for(Select a : cc)
							{
								list.add(a);
							}
						}
						if(mAdapter != null)
							mAdapter.notifyDataSetChanged();
					}else
					{
						AppUtils.showToast(act, cs.message);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpRequest request, Exception exc)
			{
				swiperefreshlayout.setRefreshing(false);
			}
		});
	}

}
