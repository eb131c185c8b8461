/*
 * Lets the user pick a brand from a locally cached brand list by typing a search term, then
 * returns the chosen brand to the caller. Typing runs SearchTextWatcher, which swaps between the
 * history panel and the result list and reruns search. search filters the cached list into two
 * index-aligned lists: names for the ArrayAdapter and KeyValue objects for the result. Picking a
 * row saves the name to a ###-separated history in preferences, which showHistory renders as tags
 * that rerun a search.
 */
package com.obberex.seller.home.stock;

import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util2.PrefsUtils;
import util2.KeyboardUtils;

import inject.ContentView;
import inject.ViewInject;

@ContentView(R.layout.activity_stock_brand_search)
public class StockSearchBrandActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Key for the chosen KeyValue in the result intent, which is returned with result code
	 * RESULTCODE_BRAND.
	 */
	public static final String EXTRA_BRAND = "RESULTCODE_BRAND";
	public static final int RESULTCODE_BRAND=2000;
	private EditText edt_search;
	private TextView tv_result_count;
	private LinearLayout ll_history, ll_result;
	private FlowLayout flowlayout_history;
	@ViewInject
	private TextView tv_back, tv_search, tv_clear_history;
	private XListView lv_result;

	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Brands parsed by loadBrands; stays null until a cached list parses.
	 */
	private List<KeyValue> list;
	/**
	 * result holds the names shown by arrayAdapter and result_list the matching brand objects at
	 * the same indices, which onItemClick reads.
	 */
	private List<KeyValue> result_list = new ArrayList<KeyValue>();
	private List<String> result = new ArrayList<String>();
	
	@Override
	public void initView() {
		ll_history.setVisibility(View.VISIBLE);
		ll_result.setVisibility(View.GONE);

		lv_result.setPullLoadEnable(false);
		lv_result.setPullRefreshEnable(false);
		lv_result.setOnItemClickListener(this);
		edt_search.addTextChangedListener(new SearchTextWatcher());

		arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_home_searching, R.id.tv_name, result);
		lv_result.setAdapter(arrayAdapter);
		
		loadBrands();
		showHistory(getHistory());
	}
	
	// 从本地缓存读取品牌列表
	private void loadBrands(){
		try {
			// Parses the data array of the JSON object cached under brandjson; with nothing
			// cached, list stays unchanged.
			String brandJson = PrefsUtils.getString2(this, "brandjson", null);
			if(!TextUtils.isEmpty(brandJson)){
				JSONObject jsonObject = new JSONObject(brandJson);
				list = new Gson().fromJson(jsonObject.getString("data"), new TypeToken<List<KeyValue>>() {}.getType());
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.tv_search:
			if (!TextUtils.isEmpty(edt_search.getText()))
				search(edt_search.getText().toString());
			break;
		case R.id.tv_clear_history:
			// Clearing removes the stored history and hides the history panel.
			PrefsUtils.putString2(this, "PREF_KEY_SEARCH_BRAND_HISTORY", null);
			showHistory((List<String>) null);
			break;
		}

	}

	private void search(String key) {
		// Without a brand list, this call only retries loading and filters nothing; the next
		// search uses the loaded list.
		if (list == null) {
			loadBrands();
		} else {
			result.clear();
			result_list.clear();
			for (KeyValue brand : list) {
				// Matching works in both directions: the key Nik matches the brand Nike, and the
				// key Nike Air also matches Nike. An empty key matches every brand.
				if (brand.name.contains(key) || key.contains(brand.name)) {
					result.add(brand.name);
					result_list.add(brand);
				}
			}
			if (result.isEmpty()) {
				tv_result_count.setText("搜索结果");
			} else {
				// The match count is shown in the highlight colour; with no matches the header
				// shows only the plain label.
				tv_result_count.setText(Html.fromHtml("搜索出<font color=\"#91C226\">" + result.size() + "</font>个相关结果"));
			}
			arrayAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions run one ahead of result_list indices, so position 1 selects index 0.
		saveHistory(result_list.get(position - 1).name);
		Intent data = new Intent();
		data.putExtra(EXTRA_BRAND, result_list.get(position - 1));
		setResult(RESULTCODE_BRAND, data);
		finish();
		KeyboardUtils.hideSoftInput(edt_search, this);
	}

	private void saveHistory(String searchText) {
		if (!TextUtils.isEmpty(searchText)) {

			String oldSearch = PrefsUtils.getString2(this, "PREF_KEY_SEARCH_BRAND_HISTORY", null);
			if (!TextUtils.isEmpty(oldSearch)) {
				List<String> oldList = Arrays.asList(oldSearch.split("###"));
				List<String> newList = new ArrayList<String>();

				if (oldList != null && !oldList.isEmpty()) {
					// Earlier copies of the term are skipped and the term is then put first.
					// Example: the stored history a###b plus b gives b###a.
					for (String old : oldList) {
						if (!searchText.equals(old)) {
							newList.add(old);
						}
					}
					newList.add(0, searchText);

					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < newList.size(); i++) {
						if (i >= newList.size() - 1) {
							sb.append(newList.get(i));
						} else {
							sb.append(newList.get(i) + "###");
						}
					}

					oldSearch = sb.toString();

				}
				// With more than 8 entries, the text after the last separator is cut off, which
				// drops one entry per save: nine entries become eight.
				if (newList.size() > 8) {
					int index = oldSearch.lastIndexOf("###");
					searchText = oldSearch.substring(0, index);
				} else {
					searchText = oldSearch;
				}

			}
			// With no prior history the term is stored alone; otherwise searchText now holds the
			// rebuilt and possibly trimmed string.
			PrefsUtils.putString2(this, "PREF_KEY_SEARCH_BRAND_HISTORY", searchText);

		}
	}

	private List<String> getHistory() {
		String history = PrefsUtils.getString2(this, "PREF_KEY_SEARCH_BRAND_HISTORY", null);
		if (!TextUtils.isEmpty(history)) {
			return Arrays.asList(history.split("###"));
		}
		return null;
	}

	private void showHistory(List<String> hisList) {
		flowlayout_history.removeAllViews();

		if (hisList == null) {
			ll_history.setVisibility(View.GONE);
		} else {
			ll_history.setVisibility(View.VISIBLE);
			for (String string : hisList) {
				TextView tvType = (TextView) LayoutInflater.from(context).inflate(R.layout.item_search_tag, null);
				FlowLayout.LayoutParams param = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
						FlowLayout.LayoutParams.WRAP_CONTENT);
				param.rightMargin = 30;
				param.topMargin = 20;
				tvType.setLayoutParams(param);
				tvType.setPadding(15, 10, 15, 10);
				tvType.setText(string);

				// Setting the tag text fires the watcher's search, and the tv_search click then
				// searches again.
				tvType.setOnClickListener(new android.view.View.OnClickListener() {

					@Override
					public void onClick(View view) {
						TextView textView = (TextView) view;
						edt_search.setText(textView.getText().toString());
						tv_search.performClick();
					}
				});

				flowlayout_history.addView(tvType);
			}
		}
	}

	class SearchTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// An empty box shows the history panel; any text shows the results instead.
			if (TextUtils.isEmpty(s)) {
				ll_history.setVisibility(View.VISIBLE);
				ll_result.setVisibility(View.GONE);
			} else {
				ll_history.setVisibility(View.GONE);
				ll_result.setVisibility(View.VISIBLE);
			}

			search(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
