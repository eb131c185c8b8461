/*
 * Shows a paged, pull-to-refresh list of stock records titled 库存记录, limited to a date range.
 * initData sets the range from one month ago to today, shows it in tv_date and loads page 1.
 * Tapping tv_date opens a two-date picker that replaces the range and refreshes. loadData sends
 * the account, app key, page, a page size of 10 and both dates. onResponse fills data, which backs
 * the adapter, and failures step the page number back.
 */
package com.obberex.seller.home.stock;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obberex.seller.R;
import com.obberex.seller.bean.StorageRecordObj;
import com.obberex.seller.view.DatePickerDialog;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.adapter.StorageRecordAdapter;
import api.SellerApi;
import http.HttpRequest;
import task.RequestTask;
import util2.PrefsUtils;
import util2.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存记录
 */
public class StorageRecordFragment extends BaseTitleFragment implements
        XListView.XListViewListener, RequestTask.ApiListener {

    private XListView listview;
    private StorageRecordAdapter adapter;

    private TextView tv_date;

    private String dateStart;// 换日期例如：dateStart~dateEnd时会用到
    private String dateEnd;

    private static final int REQUESTCODE_GETSTORAGERECORD = 100;

    /**
     * The page number is one-based. onRefresh resets it to 1, onLoadMore adds 1, and onError or a
     * parse failure takes back an increment without going below 1.
     */
    private int currentPageNo = 1;
    private List<StorageRecordObj> data = new ArrayList<StorageRecordObj>();

    @Override
    protected View createView(LayoutInflater inflater) {
        View rootView = inflater.inflate(R.layout.fragment_stock_record, null,
                false);
        listview = (XListView) rootView.findViewById(R.id.listview);
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(StorageRecordFragment.this);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        tv_date.setOnClickListener(this);
        return rootView;
    }

    @Override
    protected void initData() {
        super.initData();

        // Calendar months start at 0, so one is added to give 1 to 12. Nothing is zero-padded, so
        // a single-digit month or day is written as one digit.
        Calendar calendar = Calendar.getInstance();
        dateEnd = String.format("%d-%d-%d", calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.DAY_OF_MONTH));

        // Going back one month keeps the day where it can. A day past the end of the earlier month
        // becomes that month's last day.
        calendar.add(Calendar.MONTH, -1);
        dateStart = String.format("%d-%d-%d", calendar.get(Calendar.YEAR),
                (calendar.get(Calendar.MONTH) + 1),
                calendar.get(Calendar.DAY_OF_MONTH));

        tv_date.setText(Html
                .fromHtml("<font color='#AEAEAE'>日期：</font>" + dateStart
                        + " —— " + dateEnd));

        adapter = new StorageRecordAdapter(getActivity(), data);
        listview.setAdapter(adapter);
        loadData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_date:
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date. When both dates are chosen, it replaces the
                // range and reloads from page 1.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        3,
                        new DatePickerDialog.DateSetListener() {
                            @Override
                            public void onDateSet(
                                    android.widget.DatePicker datePickerStart,
                                    int year, int monthOfYear, int dayOfMonth,
                                    android.widget.DatePicker datePicker1,
                                    int year1, int monthOfYear1, int dayOfMonth1) {
                                // The picker also reports zero-based months, so the same +1 is
                                // applied as in initData.
                                dateStart = String.format("%d-%d-%d", year,
                                        monthOfYear + 1, dayOfMonth);
                                dateEnd = String.format("%d-%d-%d", year1,
                                        monthOfYear1 + 1, dayOfMonth1);
                                tv_date.setText(Html
                                        .fromHtml("<font color='#AEAEAE'>日期：</font>"
                                                + dateStart + " —— " + dateEnd));
                                onRefresh();
                            }
                        }, calendar.get(Calendar.YEAR), calendar
                        .get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH), true);
                dialog.show();
                break;

        }
    }

    @Override
    protected String getTitle() {
        return "库存记录";
    }

    /**
     * Each request uses whatever dateStart and dateEnd hold at the moment, so a range change
     * followed by onRefresh loads page 1 of the new range.
     */
    private void loadData() {
        SellerApi.getStorageRecord(
                PrefsUtils.getAccount(getActivity()),
                PrefsUtils.getAppKey(getActivity()), currentPageNo, 10, dateStart,
                dateEnd, new RequestTask(getActivity(), false, "", REQUESTCODE_GETSTORAGERECORD, this));
    }

    @Override
    public void onRefresh() {
        currentPageNo = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        currentPageNo++;
        loadData();
    }

    @Override
    public void onResponse(String jsonStr, int requestCode) {
        listview.stopRefresh();
        listview.stopLoadMore();

        try {
            Gson gson = new Gson();
            JSONObject json = new JSONObject(jsonStr);
            // A value of -5 empties the list. The redraw below then shows it empty.
            if (-5 == json.getInt("success")) {// 没有数据了
                data.clear();
                ToastUtils.showMessageToast(getActivity(), "数据为空");
            }
            // Here a success value of 1 means the request worked. page and pagecount come from the
            // first element of the data array, and its own data field holds the records as a JSON
            // string.
            if (1 == json.getInt("success")) {// 流水成功
                JSONObject jsonDataObj = json.getJSONArray("data").getJSONObject(0);
                int pageCount = jsonDataObj.getInt("pagecount");
                int pageIndex = jsonDataObj.getInt("page");

                List<StorageRecordObj> list = gson.fromJson(
                        jsonDataObj.getString("data"),
                        new TypeToken<List<StorageRecordObj>>() {
                        }.getType());
                // A null parse result leaves the rows and the load-more setting as they were.
                if (list != null) {
                    if (pageIndex == 1) {
                        data.clear();
                    }
                    data.addAll(list);
                    // For example, page 1 of 1 turns load-more off, and page 1 of 4 turns it on.
                    if (pageIndex >= pageCount) {
                        listview.setPullLoadEnable(false);
                    } else {
                        listview.setPullLoadEnable(true);
                    }
                }
            }
            // The list is redrawn for every response that parses, including success values other
            // than -5 and 1, which change nothing else.
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response undoes the page advance, so the next load-more retries the same
            // page.
            if (currentPageNo > 1) {
                currentPageNo--;
            }
            ToastUtils.showMessageToast(getActivity(), "数据异常");
        }
    }

    @Override
    public void onError(HttpRequest request, Exception e) {
        listview.stopRefresh();
        listview.stopLoadMore();
        // This rollback matches the parse-failure path, so a failed page can be requested again.
        if (currentPageNo > 1) {
            currentPageNo--;
        }
    }

    @Override
    public void onFinish(int requestCode) {
        listview.stopRefresh();
        listview.stopLoadMore();
    }

}
