/*
 * Lets the user pick a brand from the brand list cached in preferences under "brandjson",
 * filtering it while they type and returning the choice as an activity result. Each text change
 * switches between the history panel (empty text) and the results panel and reruns searchBrand,
 * which refills the index-aligned result and result_list lists behind arrayAdapter. Choosing a row
 * saves the brand name to a "###"-joined history in preferences, returns the KeyValue under
 * EXTRA_BRAND with RESULTCODE_BRAND, and finishes. History tags are rebuilt from that stored
 * string on start and after clearing.
 */
package com.obberex.seller.home;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.KeyValue;
import com.obberex.seller.view.flowlayout.FlowLayout;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import annotation.ContentView;
import annotation.ViewInject;
import util.KeyboardUtil;
import util.PrefsUtils;

@ContentView(value = R.layout.activity_stock_brand_search)
public class StockSearchBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String EXTRA_BRAND = "RESULTCODE_BRAND";
	public static final int RESULTCODE_BRAND = 2000;
	@ViewInject TextView tv_search;
	@ViewInject private TextView tv_clear_history;
	@ViewInject private TextView tv_back;
	EditText edt_search;
	private LinearLayout ll_history;
	private LinearLayout ll_result;
	private FlowLayout flowlayout_history;
	private XListView lv_result;
	private TextView tv_result_count;
	/**
	 * Brands parsed by loadBrandList; stays null when the preference is empty or unparsable, and
	 * searchBrand then retries loading.
	 */
	private List<KeyValue> list;
	private ArrayAdapter<String> arrayAdapter;
	private List<KeyValue> result_list = new ArrayList<>();
	/**
	 * Names shown by arrayAdapter, index-aligned with result_list so a clicked row maps back to
	 * its KeyValue.
	 */
	private List<String> result = new ArrayList<>();

	@Override
	public void init() {
		ll_history.setVisibility(View.VISIBLE);
		ll_result.setVisibility(View.GONE);

		lv_result.setPullLoadEnable(false);
		lv_result.setPullRefreshEnable(false);
		lv_result.setOnItemClickListener(this);
		edt_search.addTextChangedListener(new SearchTextWatcher());
		
		arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_home_searching, R.id.tv_name, result);
		lv_result.setAdapter(arrayAdapter);

		loadBrandList();
		showHistory(loadSearchHistory());
	}

	private void loadBrandList() {
		try {
			String jsonstr = PrefsUtils.getString(this, "brandjson", null);
			if (!TextUtils.isEmpty(jsonstr)) {
				JSONObject jo = new JSONObject(jsonstr);

				Gson gson = new Gson();
				// Gson builds the list with the Type from BrandListTypeToken(this); the stored
				// JSON must hold a "data" field.
				list = (List<KeyValue>) gson.fromJson(jo.getString("data"),
						new BrandListTypeToken(this).getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_search:
			if (!TextUtils.isEmpty(edt_search.getText())) {
				searchBrand(edt_search.getText().toString());
			}
			break;
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_clear_history:
			// Clearing stores null and hides the history panel.
			PrefsUtils.putString(this, "PREF_KEY_SEARCH_BRAND_HISTORY", null);
			showHistory((List<String>) null);
			break;
		}
	}

	private void searchBrand(String strtobesearched) {
		if (list != null) {
			result.clear();
			result_list.clear();
			for (KeyValue kv : list) {
				// Matches either way: query "ab" matches "abc", and query "abcd" matches "bc"; an
				// empty query matches every brand.
				if (kv.name.contains(strtobesearched) || strtobesearched.contains(kv.name)) {
					result.add(kv.name);
					result_list.add(kv);
				}
			}
			if (result.isEmpty()) {
				tv_result_count.setText("搜索结果");
			} else {
				tv_result_count.setText(Html.fromHtml("搜索出<font color=\"#91C226\">" + result.size() + "</font>个相关结果"));
			}
			arrayAdapter.notifyDataSetChanged();
		} else {
			// While the list is missing, this call only loads it; results appear on the next
			// search.
			loadBrandList();
		}
	}

	class SearchTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				ll_history.setVisibility(View.VISIBLE);
				ll_result.setVisibility(View.GONE);
			} else {
				ll_history.setVisibility(View.GONE);
				ll_result.setVisibility(View.VISIBLE);
			}
			// Runs on every change, including clearing, so the results for "" (every brand) sit
			// behind the hidden results panel.
			searchBrand(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of result_list indexes, so the first result is clicked at
		// position 1.
		saveSearchHistory(result_list.get(position - 1).name);
		Intent data = new Intent();
		data.putExtra(EXTRA_BRAND, result_list.get(position - 1));
		setResult(RESULTCODE_BRAND, data);
		finish();
		KeyboardUtil.hideKeyboard(edt_search, this);
	}

	private void saveSearchHistory(String str) {
		if (!TextUtils.isEmpty(str)) {

			String str_temp = PrefsUtils.getString(this, "PREF_KEY_SEARCH_BRAND_HISTORY", null);
			// History is kept newest first without duplicates: stored "A###B" plus saving "B"
			// gives "B###A"; with nothing stored, str is saved alone.
			if (!TextUtils.isEmpty(str_temp)) {
				List<String> list = Arrays.asList(str_temp.split("###"));
				List<String> arr_list = new ArrayList<>();

				if (list != null && !list.isEmpty()) {
					for (String item : list) {
						if (!str.equals(item)) {
							arr_list.add(item);
						}
					}
					arr_list.add(0, str);

					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < arr_list.size(); i++) {
						if (i >= (arr_list.size() - 1)) {
							sb.append(arr_list.get(i));
						} else {
							sb.append(arr_list.get(i) + "###");
						}
					}
					str_temp = sb.toString();
				}
				// 删除超出部分
				if (arr_list.size() > 8) {
					str = str_temp.substring(0, str_temp.lastIndexOf("###"));
				} else {
					str = str_temp;
				}
			}
			PrefsUtils.putString(this, "PREF_KEY_SEARCH_BRAND_HISTORY", str);
		}
	}

	/**
	 * Returns null when nothing is stored, which showHistory treats as hiding the panel.
	 */
	private List<String> loadSearchHistory() {
		String str = PrefsUtils.getString(this, "PREF_KEY_SEARCH_BRAND_HISTORY", null);
		if (!TextUtils.isEmpty(str)) {
			List<String> list = Arrays.asList(str.split("###"));
			return list;
		}
		return null;
	}

	private void showHistory(List<String> list) {
		// Rebuilds the tags from scratch each call; every entry becomes a wrap-content tag with
		// fixed margins and padding and a HistoryTagClickListener.
		flowlayout_history.removeAllViews();
		if (list == null) {
			ll_history.setVisibility(View.GONE);
		} else {
			ll_history.setVisibility(View.VISIBLE);
			for (String s : list) {
				TextView tv_temp = (TextView) LayoutInflater.from(context).inflate(
						R.layout.item_search_tag, null);
				FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 30;
				params.topMargin = 20;
				tv_temp.setLayoutParams(params);
				tv_temp.setPadding(15, 10, 15, 10);
				tv_temp.setText(s);
				tv_temp.setOnClickListener(new HistoryTagClickListener(this));
				flowlayout_history.addView(tv_temp);
			}
		}
	}
}
