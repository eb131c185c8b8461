/*
 * Shows a paged, pull-to-refresh list of mall products titled 补货. It is filtered by a city id and
 * a product id read from preferences. loadData sends the current page number with a page size of
 * 10, and onResponse merges each page into data, which backs the adapter. Refresh resets the page
 * to 1, load-more advances it, and a failed request steps it back. onResume re-reads the stored
 * names into the title and refreshes, so preference values changed elsewhere appear when the
 * fragment returns.
 */
package com.obberex.seller.home.stock;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obberex.seller.EmptyLayout;
import com.obberex.seller.ProductCityActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.bean.ShareObj;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapter.PurchaseListAdapter;
import api.SellerApi;
import util2.AppUtils;
import app.common.ShareDialog;
import http.HttpRequest;
import task.RequestTask;
import util2.PrefsUtils;
import util2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补货
 */
public class ReplenishmentFragment extends BaseTitleFragment implements
        XListView.XListViewListener, RequestTask.ApiListener {

    private View contentView;
    private TextView emptyTip;
    private XListView listview;
    private PurchaseListAdapter adapter;
    private EmptyLayout empty;

    /**
     * This is the same list the adapter was built with. Pages are added to or cleared from it in
     * place, and the list is then redrawn with notifyDataSetChanged.
     */
    private List<ReleaseProducts> data = new ArrayList<ReleaseProducts>();

    private static final int REQUESTCODE_GETMALLLIST = 100;

    /**
     * The page number is one-based. onRefresh sets it to 1 and onLoadMore adds 1. onError takes
     * back an increment but never goes below 1.
     */
    private int currentPageNo = 1;

    @Override
    protected View createView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_replenishment, null,
                false);
        emptyTip = (TextView) contentView.findViewById(R.id.no_price);
        listview = (XListView) contentView.findViewById(R.id.listview);
        empty = (EmptyLayout) contentView.findViewById(R.id.empty);

        // The empty layout starts visible and is hidden in onResponse only when success is 0.
        empty.setVisibility(View.VISIBLE);
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(ReplenishmentFragment.this);

        return contentView;

    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getActivity().getResources().getDrawable(R.drawable.city_dowm),
                null);
        tvTitle.setCompoundDrawablePadding(10);
        ivRight.setVisibility(View.VISIBLE);
        adapter = new PurchaseListAdapter(data, getActivity());
        listview.setAdapter(adapter);
        loadData();
    }

    private void loadData() {
        // An id that is 0 or below, including the -1 default when nothing is stored, is sent as an
        // empty string instead of a number. For example, a city id of 12 is sent as "12", and -1
        // is sent as "".
        int cityID = PrefsUtils.getInt2(getActivity(), "cityid2", -1);
        int productID = PrefsUtils.getInt2(getActivity(),
                "productid2", -1);
        SellerApi.getMallList(PrefsUtils.getAccount(getActivity()),
                cityID > 0 ? String.valueOf(cityID) : "",
                productID > 0 ? String.valueOf(productID) : "", currentPageNo,
                10, null, new RequestTask(getActivity(), false,
                        REQUESTCODE_GETMALLLIST, this));
    }

    /**
     * The title shows the product name followed by either the stored city name or 地区. The fallback
     * is used when the stored city name equals the all string resource.
     */
    private void updateTitle() {
        if (PrefsUtils.getString2(getActivity(), "cityname2", "全部")
                .equals(getResources().getString(R.string.all))) {
            tvTitle.setText(PrefsUtils.getString2(getActivity(), "productname2", "全部") + "  地区");
        } else {
            tvTitle.setText(PrefsUtils.getString2(getActivity(), "productname2", "全部") + "  " + PrefsUtils.getString2(getActivity(), "cityname2", "地区"));

        }
    }

    @Override
    protected String getTitle() {
        return "补货";
    }

    @Override
    public void onResponse(String jsonStr, int requestCode) {
        listview.stopRefresh();
        listview.stopLoadMore();
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            // Here a success value of 0 means the request worked. Any other value shows the server
            // message and puts the empty layout in its failed state.
            if (json.getInt("success") == 0) {
                empty.hide();
                switch (requestCode) {
                    case REQUESTCODE_GETMALLLIST:
                        Gson gson = new Gson();
                        // The page details are read from the first element of the data array. page
                        // and pagecount drive paging, and releaseProducts holds a JSON string that
                        // Gson parses into the list.
                        JSONObject jsonObj = json.getJSONArray("data")
                                .getJSONObject(0);
                        int page = jsonObj.getInt("page");
                        int pageCount = jsonObj.getInt("pagecount");
                        List<ReleaseProducts> list = gson.fromJson(
                                jsonObj.getString("releaseProducts"),
                                new TypeToken<List<ReleaseProducts>>() {
                                }.getType());
                        // An empty page shows the tip. An empty first page also clears the rows in data.
                        if (list == null || list.isEmpty()) {
                            emptyTip.setVisibility(View.VISIBLE);
                            if (page == 1) {
                                data.clear();
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            emptyTip.setVisibility(View.GONE);
                            // Page 1 replaces the rows, and later pages are appended.
                            if (page == 1) {
                                data.clear();
                            }
                            data.addAll(list);
                            // Load-more stays on only while pages remain. For example, page 2 of 3
                            // enables it, and page 3 of 3 disables it.
                            if (page >= pageCount) {
                                listview.setPullLoadEnable(false);
                            } else {
                                listview.setPullLoadEnable(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            } else {
                ToastUtils.showToast(getActivity(), json.getString("message"));
                empty.setErrorType(EmptyLayout.STATE_LOAD_FAILED);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(HttpRequest request, Exception e) {
        // This undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again.
        if (currentPageNo > 1) {
            currentPageNo--;
        }
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onFinish(int requestCode) {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes onResponse clear the old rows before adding the new ones.
        currentPageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Load-more is only enabled after a page that reported more pages to come, so this never
        // goes past pagecount by that route.
        currentPageNo++;
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_title_bar_title:
                // CITYTYPE is stored as 2 before ProductCityActivity opens.
                PrefsUtils.putInt2(getActivity(), "CITYTYPE", 2);
                startActivity(new Intent(getActivity(), ProductCityActivity.class));
                break;
            case R.id.iv_title_bar_right:
                ShareObj obj = new ShareObj();
                // The shared image is built from the list view, so it shows the rows as they are
                // currently displayed.
                obj.setBmp(
                        AppUtils.createShareImage(
                                getActivity(),
                                listview));
                obj.setText(getActivity().getResources().getString(
                        R.string.new_share_title2));
                obj.setType(0);
                ShareDialog dialog = new ShareDialog(getActivity(), obj);

                dialog.showIfNotShowing(v);
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is updated before the refresh, so the title and the request both use the same
        // stored preference values.
        updateTitle();
        onRefresh();
    }
}
