/*
 * Shows a pull-to-refresh list of a seller's orders for one fixed order_key and opens the detail
 * screen when a row is tapped. onCreateContent sets the layout, wires the views and loads page 1.
 * onRefresh and onLoadMore change currentpage and call loadOrders again. The shared list backs the
 * adapter, so loadOrders either clears and refills it (page 1) or appends to it (later pages),
 * then notifies the adapter. currentpage is the only paging state, and a failed or rejected
 * request moves it back one step.
 */
package com.obberex.seller.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import base.BaseFragment2;

import com.obberex.seller.EmptyLayout;
import com.obberex.seller.R;
import com.obberex.seller.bean.Order;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.SellerApi;

import app.adapter.OrderRecordAdapter3;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import callback.ResponseCallback;

import util2.PrefsUtils;

public class OrderRecordFragment extends BaseFragment2 implements XListView.XListViewListener {

    private XListView lv_order_record;
    private OrderRecordAdapter3 adapter;
    /**
     * The same instance is handed to the adapter in initViews, so changes made here show up after
     * notifyDataSetChanged.
     */
    private List<Order> list = new ArrayList<>();

    private EmptyLayout empty;

    private ImageView iv_no_data;

    /**
     * Sent as the order filter in every request; it is never changed in this class.
     */
    private int order_key = 3;
    private int currentpage = 1;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentLayout(R.layout.fragment_order);
        initViews();
        lv_order_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // One is subtracted from the row position before the adapter lookup, so tapped
                // position 1 reads the order at index 0.
                Order order = adapter.getOrder(position - 1);
                String order_id = order.order_id;
                int status = order.status;
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("extra_order_id", order_id);
                intent.putExtra("extra_status", status);
                startActivity(intent);
            }
        });
        loadOrders();
    }

    private void initViews() {
        lv_order_record = (XListView) findView(R.id.lv_order_record);
        iv_no_data = (ImageView) findView(R.id.iv_no_data);
        empty = (EmptyLayout) findView(R.id.empty);
        // The loading view stays until the first response hides it, whether that response
        // succeeds, fails or is rejected.
        empty.setErrorType(EmptyLayout.STATE_LOADING);
        // Load-more starts off and is turned on only after a response reports more data.
        lv_order_record.setPullLoadEnable(false);
        lv_order_record.setPullRefreshEnable(true);
        lv_order_record.setXListViewListener(this);
        adapter = new OrderRecordAdapter3(getActivity(), list);
        lv_order_record.setAdapter(adapter);
    }

    private void loadOrders() {
        // Asks for 10 orders per page; the same 10 is the threshold for enabling load-more below.
        SellerApi.getUserOrders(PrefsUtils.getAccount(getActivity().getApplicationContext()),
                PrefsUtils.getAppKey(getActivity().getApplicationContext()),
                10, currentpage, order_key, new ResponseCallback() {

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        // Rolls back the increment made in onLoadMore, so a failed request for
                        // page 3 leaves currentpage at 2; page 1 is never moved below 1.
                        if (currentpage > 1) {
                            currentpage--;
                        }
                        empty.hide();
                        lv_order_record.stopRefresh();
                        lv_order_record.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(String res) {
                        try {
                            empty.hide();
                            JSONObject response = new JSONObject(res);
                            if (response.getInt("success") != 0) {
                                if (currentpage > 1) {
                                    currentpage--;
                                }
                                lv_order_record.stopRefresh();
                                lv_order_record.stopLoadMore();
                                return;
                            }

                            Gson gson = new Gson();

                            // The paging counts and the order array all come from the first
                            // element of the data array.
                            JSONObject dataObj = response.getJSONArray("data").getJSONObject(0);
                            int page = dataObj.getInt("page");
                            int pageCount = dataObj.getInt("pagecount");
                            int count = dataObj.getInt("count");
                            if (page == 1 && count == 0) {//记录数为0
                                iv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                iv_no_data.setVisibility(View.GONE);
                            }
                            if (page >= pageCount) {
                                lv_order_record.setPullLoadEnable(false);//没有更多的数据了
                            } else {
                                lv_order_record.setPullLoadEnable(true);
                            }

                            // Page 1 replaces the list instead of appending, and only then is the
                            // refresh indicator stopped.
                            if (page == 1) {
                                list.clear();
                                lv_order_record.stopRefresh();
                            }
                            lv_order_record.stopLoadMore();

                            List<Order> buyList = gson.fromJson(
                                    dataObj.getString("SpotPurchase"),
                                    new TypeToken<List<Order>>() {
                                    }.getType());
                            // Checked after the clear, so an empty first page shows the no-data
                            // image, while an empty later page keeps it hidden if earlier rows
                            // exist.
                            if ((buyList == null || buyList.isEmpty()) && list.isEmpty()) {
                                iv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                iv_no_data.setVisibility(View.GONE);
                            }

                            // A full page of 10 turns load-more on even when page equals
                            // pagecount, and a short page turns it off; this overrides the earlier
                            // page check.
                            if (buyList != null && buyList.size() >= 10) {
                                lv_order_record.setPullLoadEnable(true);
                            } else {
                                lv_order_record.setPullLoadEnable(false);
                            }
                            list.addAll(buyList);
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        currentpage = 1;
        loadOrders();
    }

    @Override
    public void onLoadMore() {
        // The page number moves before the request and moves back if the request fails.
        currentpage++;
        loadOrders();
    }
}
