/*
 * Runs product search with an input screen of hot keywords and stored history, and a result screen
 * that shows either typed-ahead suggestions or paged product results. Each keystroke clears the
 * product list and, if text remains, requests suggestions. The search button or a tapped tag saves
 * the term to history and requests page 1 of products. All three request kinds report back through
 * onSuccess, which branches on the request code. History lives in preferences as one string joined
 * by "###", newest first, and ll_search and ll_result are toggled in pairs so one screen shows at
 * a time.
 */
package com.obberex.seller.home;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.PurchaseAdapter;
import app.adapter.SearchHotKeyAdapter;

import api.SellerApi;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.bean.SearchHotKeyObj;
import com.obberex.seller.view.flowlayout.FlowLayout;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http.HttpRequest;

import inject.ContentView;
import inject.ViewInject;

import task.RequestTask;

import util2.ScreenUtil;
import util2.PrefsUtils;
import util2.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for pull events from lv_result, for taps on suggestion rows and for the results
 * of every RequestTask it creates.
 */
@ContentView(value = R.layout.activity_home_search)
public class SearchActivity extends BaseActivity implements XListView.XListViewListener,
        SearchHotKeyAdapter.OnKeyClickListener, RequestTask.ApiListener {
    @ViewInject
    private TextView tv_back;
    @ViewInject
    private TextView tv_search;
    private EditText edt_search;

    /**
     * 搜索热词Declare
     */
    private FlowLayout flowlayout_hot;
    /**
     * 历史搜索Declare
     */
    @ViewInject
    private TextView tv_clear_history;
    private RelativeLayout rl_history;
    private FlowLayout flowlayout_history;

    private TextView tv_result_count;
    private XListView lv_result;
    private EmptyLayout empty;
    private PurchaseAdapter purchaseAdapter;
    /**
     * Backing list shared with purchaseAdapter; it is cleared and filled in place, and the adapter
     * picks up changes after notifyDataSetChanged.
     */
    private List<ReleaseProducts> prods = new ArrayList<ReleaseProducts>();
    /**
     * Backing list shared with tipAdapter, replaced in place when a non-empty suggestion response
     * arrives.
     */
    private List<SearchHotKeyObj> tips = new ArrayList<SearchHotKeyObj>();
    private SearchHotKeyAdapter tipAdapter;

    private LinearLayout ll_search;
    private LinearLayout ll_result;

    /**
     * Request codes tag each RequestTask so onSuccess can tell hot keys, suggestions and product
     * pages apart.
     */
    private static final int REQUESTCODE_GETHOTKEY = 100;
    private static final int REQUESTCODE_GETSEARCHLIST = 200;
    private static final int REQUESTCODE_GETMALLLIST = 300;
    /**
     * Product page last requested; onRefresh resets it to 1 and onLoadMore raises it before the
     * request.
     */
    private int curPage = 1;
    /**
     * Last submitted keyword, reused by refresh and load-more, so paging keeps the submitted term
     * even if the input text changes afterwards.
     */
    String searchCondition;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_search:
                // An empty input does nothing. Pull-refresh is switched back on here because
                // typing turns it off for the suggestion list.
                if (!TextUtils.isEmpty(edt_search.getText())) {
                    lv_result.setPullRefreshEnable(true);
                    searchCondition = edt_search.getText().toString();
                    saveSearchHistory(searchCondition);
                    curPage = 1;
                    searchProducts(1, searchCondition);
                }
                break;
            case R.id.tv_clear_history:
                // Storing null makes getSearchHistory return null, which hides the history section.
                PrefsUtils.putString2(SearchActivity.this, "pre_key_search_history", null);
                showHistory((List) null);
                break;
        }
    }

    @Override
    public void initView() {
        empty.hide();
        ll_search.setVisibility(View.VISIBLE);
        ll_result.setVisibility(View.GONE);
        lv_result.setXListViewListener(this);
        edt_search.addTextChangedListener(new SearchTextWatcher());
        tipAdapter = new SearchHotKeyAdapter(this, tips);
        purchaseAdapter = new PurchaseAdapter(this, prods);
        // History is drawn from preferences at once, while hot keys arrive later from the network.
        showHistory(getSearchHistory());

        loadHotKeys();
    }

    /**
     * 第一个option
     *
     * @return
     */
    private List<String> getSearchHistory() {
        // Splits the stored string on "###"; a missing or empty value gives null rather than an
        // empty list, which showHistory treats as no history. Arrays.asList returns a fixed-size
        // list backed by the split array.
        String temp = PrefsUtils.getString2(SearchActivity.this, "pre_key_search_history", null);
        List<String> historyList = null;
        if (!TextUtils.isEmpty(temp)) {
            historyList = Arrays.asList(temp.split("###"));
        }
        return historyList;
    }

    /**
     * 保存搜索历史
     *
     * @param history
     */
    private void saveSearchHistory(String history) {
        // Blank terms are ignored. When history exists, every stored copy of the term is dropped
        // and the term is inserted at index 0, so a repeated search moves to the front instead of
        // appearing twice: stored "a###b###c" with term "b" becomes "b###a###c".
        if (!TextUtils.isEmpty(history)) {
            String temp = PrefsUtils.getString2(SearchActivity.this, "pre_key_search_history", null);
            if (!TextUtils.isEmpty(temp)) {
                List<String> historyList = null;
                historyList = Arrays.asList(temp.split("###"));
                List<String> finalList = new ArrayList<String>();
                if (historyList != null && !historyList.isEmpty()) {
                    for (String h : historyList) {
                        if (!history.equals(h)) {
                            finalList.add(h);
                        }
                    }
                    finalList.add(0, history);
                    StringBuilder sb = new StringBuilder();
                    // Joins with "###" between entries and none after the last.
                    for (int i = 0; i < finalList.size(); i++) {
                        if (i >= finalList.size() - 1) {
                            sb.append(finalList.get(i));
                        } else {
                            sb.append(finalList.get(i) + "###");
                        }
                    }
                    temp = sb.toString();
                }
                // 超出时去掉最旧的一条
                if (finalList.size() > 8) {
                    // The limit checks the size after deduplication and insertion, and it cuts one
                    // entry at most. With 8 stored and a new term, 9 are joined and the last is
                    // cut, leaving 8. With 8 stored and a repeated term, all 8 are kept.
                    temp = temp.substring(0, temp.lastIndexOf("###"));
                }
                PrefsUtils.putString2(SearchActivity.this, "pre_key_search_history", temp);
            } else {
                // First entry: the term is stored alone, with no separator.
                PrefsUtils.putString2(SearchActivity.this, "pre_key_search_history", history);
            }
			// The stored value is read back and redrawn, so the tags match what was saved.
			List<String> iys = getSearchHistory();
			showHistory(iys);
		}
	}

    /**
     * 获取热词
     */
    private void loadHotKeys() {
        // The result arrives in onSuccess under REQUESTCODE_GETHOTKEY.
        SellerApi.getHotKey(new RequestTask(this, false, REQUESTCODE_GETHOTKEY, this));
    }

    /**
     * 搜索提示列表
     *
     * @param key
     */
    private void loadTips(String key) {
        // Switches to the result screen before the request, so suggestions take the place of the
        // hot-key and history area.
        ll_result.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        SellerApi.getSearchList(key, new RequestTask(this, false, REQUESTCODE_GETSEARCHLIST, this));
    }
    /**
     * 显示搜索热词
     */
    private void showHotKeys(List<SearchHotKeyObj> objs) {
        // Existing tags are removed first so each call replaces rather than adds; a null list
        // leaves the area empty.
        flowlayout_hot.removeAllViews();
        if (objs != null) {
            for (SearchHotKeyObj o : objs) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_search_tag, null);
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins and padding are raw pixel values, not converted from dp.
                params.rightMargin = 30;
                params.topMargin = 20;
                tv.setLayoutParams(params);
                tv.setPadding(10, 10, 10, 10);
                tv.setText(o.getName());
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the tag text into the input and simulates the search button.
                        // setText first fires the text watcher, which also requests suggestions,
                        // then the click requests products and saves history.
                        TextView tvv = (TextView) v;
                        edt_search.setText(tvv.getText().toString());
                        tv_search.performClick();
                    }
                });
                flowlayout_hot.addView(tv);
            }
        }
    }
    /**
     * 显示历史搜索
     */
    private void showHistory(List<String> his) {
        flowlayout_history.removeAllViews();
        // null hides both the header row and the tag area; an empty list would show the header
        // with no tags.
        if (his == null) {
            rl_history.setVisibility(View.GONE);
            flowlayout_history.setVisibility(View.GONE);
        } else {
            rl_history.setVisibility(View.VISIBLE);
            flowlayout_history.setVisibility(View.VISIBLE);
            for (String s : his) {
                TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_search_tag, null);
                FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = 30;
                params.topMargin = 20;
                tv.setLayoutParams(params);
                tv.setPadding(10, 10, 10, 10);
                tv.setText(s);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tvv = (TextView) v;
                        edt_search.setText(tvv.getText().toString());
                        tv_search.performClick();
                    }
                });
                flowlayout_history.addView(tv);
            }
        }
    }

	/**
	 * Drives the screens from the input: each change clears product results, then shows the input
	 * screen for empty text or the result screen with fresh suggestions.
	 */
	class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence query, int start, int add, int count) {
            // Divider and padding are reset for suggestion rows; searchProducts sets them again
            // for product rows.
            lv_result.setDividerHeight(0);
            lv_result.setPadding(0, 0, 0, 0);
            prods.clear();
            purchaseAdapter.notifyDataSetChanged();
            if (TextUtils.isEmpty(query)) {
                ll_search.setVisibility(View.VISIBLE);
                ll_result.setVisibility(View.GONE);
            } else {
                // Pull loading and refresh are turned off because suggestions are not paged.
                tipAdapter.setOnKeyClickListener(SearchActivity.this);
                lv_result.setPullLoadEnable(false);
                lv_result.setPullRefreshEnable(false);
                ll_search.setVisibility(View.GONE);
                ll_result.setVisibility(View.VISIBLE);
                loadTips(query.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

    }

    /**
     * Sets a 5 dp divider and an equal negative top padding, so the first row starts flush while
     * rows stay 5 dp apart. The city id defaults to "-1" when none is stored, pages hold 10
     * products, and the keyword is saved again, so refresh and load-more also move it to the front
     * of history.
     */
    private void searchProducts(int pageIndex, String keyword) {
        lv_result.setDividerHeight(ScreenUtil.dip2px(SearchActivity.this, 5));
        lv_result.setPadding(0, -ScreenUtil.dip2px(SearchActivity.this, 5), 0, 0);
        ll_result.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        SellerApi.getMallList(PrefsUtils.getAccount(SearchActivity.this),
                PrefsUtils.getString2(SearchActivity.this, "pref_key_search_cityid", "-1"), null,
				pageIndex, 10, keyword, new RequestTask(SearchActivity.this, true, REQUESTCODE_GETMALLLIST,
                this));
        saveSearchHistory(keyword);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        try {
            JSONObject json = new JSONObject(result);
            // Only a success value of 0 is handled; any other value shows the server's message.
            // Each payload is read from the first element of the data array.
            if (json.getInt("success") == 0) {
                switch (requestCode) {
                    case REQUESTCODE_GETHOTKEY:
                        Gson gson = new Gson();
                        // Hot keys come as a JSON string inside data[0], so it is read as a string
                        // and parsed a second time with Gson; suggestions below are read the same
                        // way.
                        List<SearchHotKeyObj> hotKeys = gson.fromJson(json.getJSONArray("data")
                                .getString(0), new TypeToken<List<SearchHotKeyObj>>() {
                        }.getType());
                        showHotKeys(hotKeys);
                        break;
                    case REQUESTCODE_GETSEARCHLIST:
                        empty.hide();
                        Gson gson2 = new Gson();
                        List<SearchHotKeyObj> searchTips = gson2.fromJson(json.getJSONArray("data")
                                .getString(0), new TypeToken<List<SearchHotKeyObj>>() {
                        }.getType());
                        // A null or empty suggestion list leaves the previous suggestions and
                        // adapter in place.
                        if (searchTips != null && !searchTips.isEmpty()) {
                            tv_result_count.setText("搜索结果");
                            tips.clear();
                            tips.addAll(searchTips);
                            lv_result.setAdapter(tipAdapter);
                            tipAdapter.notifyDataSetChanged();
                        }
                        break;
                    case REQUESTCODE_GETMALLLIST:
                        empty.hide();
                        Gson gson3 = new Gson();
                        JSONObject jOb = json.getJSONArray("data").getJSONObject(0);
                        int currentpage = jOb.getInt("page");
                        int pageCount = jOb.getInt("pagecount");
                        int c = jOb.getInt("count");
	                        // Load-more stays on only while the returned page is below the page
	                        // count: page 2 of 3 keeps it on, page 3 of 3 turns it off.
	                        if (currentpage >= pageCount) {
		                        lv_result.setPullLoadEnable(false);
	                        } else {
		                        lv_result.setPullLoadEnable(true);
	                        }
	                        if (c > 0) {
                            List<ReleaseProducts> temp = gson3.fromJson(jOb.getString("releaseProducts"),
                                    new TypeToken<List<ReleaseProducts>>() {
                                    }.getType());
							if (temp != null && !temp.isEmpty()) {
								// Page 1 replaces the list; later pages append to it.
								if (currentpage == 1)
									prods.clear();
								prods.addAll(temp);
								// The number shown is the server's total count, not the number of
								// rows loaded so far.
								tv_result_count.setText(Html.fromHtml("搜索出<font color=\"#91C226\">" + c + "</font>个相关结果"));
								lv_result.setAdapter(purchaseAdapter);
								purchaseAdapter.notifyDataSetChanged();
								if (currentpage > 1) {
									// After a later page is appended, the list jumps to its last
									// row.
									lv_result.setSelection(purchaseAdapter.getCount() - 1);
								}
							} else {
								// Both empty cases clear the list and set STATE_NO_DATA on the
								// empty layout.
								prods.clear();
								lv_result.setAdapter(purchaseAdapter);
								purchaseAdapter.notifyDataSetChanged();
								empty.setErrorType(EmptyLayout.STATE_NO_DATA);
							}
						} else {
							prods.clear();
							lv_result.setAdapter(purchaseAdapter);
							purchaseAdapter.notifyDataSetChanged();
							empty.setErrorType(EmptyLayout.STATE_NO_DATA);
						}
						break;
				}
			} else {
				ToastUtils.showToast(this, json.getString("message"));
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing field is only logged, and the screen keeps its previous
			// state.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpRequest request, Exception error) {
		// Shows the exception's text as the message.
		ToastUtils.showMessageToast(SearchActivity.this, error.toString());
	}

    @Override
    public void onFinish(int requestCode) {
        // Stops both pull indicators whichever request finished.
        lv_result.stopRefresh();
        lv_result.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Refresh reloads page 1 of the last submitted term.
        curPage = 1;
        searchProducts(curPage, searchCondition);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request and is not lowered again if the request fails.
        searchProducts(++curPage, searchCondition);
    }

    @Override
    public void onItemClick(SearchHotKeyObj item) {
        // A tapped suggestion is searched the same way as a tapped tag.
        edt_search.setText(item.getName());
        tv_search.performClick();
    }

}
