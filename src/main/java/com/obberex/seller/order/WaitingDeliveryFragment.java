/*
 * Loads a seller's orders for order_key 1 into a pull-to-refresh list, ten per page, and opens
 * OrderDetailActivity with the tapped order's ID and status. onCreateContent builds the views and
 * loads page 1. onRefresh resets currentpage to 1 and onLoadMore raises it, each then calling
 * loadOrders. The response handler keeps the shared list, the no-data image and the load-more
 * switch in step. Page 1 replaces the rows and later pages append. A failed or rejected request
 * steps currentpage back, so the next pull asks for the same page again.
 */
package com.obberex.seller.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import app.adapter.OrderRecordAdapter;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import callback.ResponseCallback;

import util2.PrefsUtils;

/**
 * 待发货
 *
 */
public class WaitingDeliveryFragment extends BaseFragment2 implements XListView.XListViewListener {

    private XListView lv_order_record;
    private OrderRecordAdapter adapter;
    /**
     * Shared with the adapter; loadOrders changes this list directly and then calls
     * notifyDataSetChanged.
     */
    private List<Order> list = new ArrayList<>();

    private EmptyLayout empty;

    private ImageView iv_no_data;

    /**
     * Passed unchanged as the order filter on every request.
     */
    private int order_key = 1;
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
        empty.setErrorType(EmptyLayout.STATE_LOADING);
        // Load-more stays off until a response shows more rows may exist.
        lv_order_record.setPullLoadEnable(false);
        lv_order_record.setPullRefreshEnable(true);
        lv_order_record.setXListViewListener(this);
        adapter = new OrderRecordAdapter(getActivity(), list);
        lv_order_record.setAdapter(adapter);
    }

    private void loadOrders() {
        SellerApi.getUserOrders(PrefsUtils.getAccount(getActivity().getApplicationContext()),
                PrefsUtils.getAppKey(getActivity().getApplicationContext()),
                10, currentpage, order_key, new ResponseCallback() {

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {
                        // A failed load-more puts currentpage back, so a failed request for page 4
                        // leaves it at 3; a failed refresh leaves it at 1.
                        if (currentpage > 1) {
                            currentpage--;
                        }
                        empty.hide();
                        lv_order_record.stopRefresh();
                        lv_order_record.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(String res) {
                        Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> WaitingDeliveryFragment response = " + res);

                        try {
                            empty.hide();
                            JSONObject response = new JSONObject(res);
                            // A non-zero success stops processing, leaving the list unchanged. The
                            // indicators stop and the page number moves back.
                            if (response.getInt("success") != 0) {
                                if (currentpage > 1) {
                                    currentpage--;
                                }
                                lv_order_record.stopRefresh();
                                lv_order_record.stopLoadMore();
                                return;
                            }

                            Gson gson = new Gson();

                            // All paging fields and the order array are read from the first
                            // element of the data array.
                            JSONObject dataObj = response.getJSONArray("data").getJSONObject(0);
                            int page = dataObj.getInt("page");
                            int pageCount = dataObj.getInt("pagecount");
                            int count = dataObj.getInt("count");
                            // This first visibility choice is replaced by the list-based check
                            // after parsing.
                            if (page == 1 && count == 0) {//记录数为0
                                iv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                iv_no_data.setVisibility(View.GONE);
                            }
                            // With page 3 of 3 this disables load-more, but the size check further
                            // down has the final say.
                            if(page >= pageCount) {
                                lv_order_record.setPullLoadEnable(false);//没有更多的数据了
                            }else{
                                lv_order_record.setPullLoadEnable(true);
                            }

                            // Only page 1 clears the existing rows and stops the refresh spinner;
                            // later pages append.
                            if (page == 1) {
                                list.clear();
                                lv_order_record.stopRefresh();
                            }
                            lv_order_record.stopLoadMore();

                            // SpotPurchase is read as a JSON string and mapped to Order objects
                            // through a TypeToken, so Gson keeps the element type.
                            List<Order> buyList = gson.fromJson(
                                    dataObj.getString("SpotPurchase"),
                                    new TypeToken<List<Order>>() {
                                    }.getType());
                            // Runs after the page-1 clear, so the image shows only when this page
                            // is empty and nothing is left from earlier pages.
                            if ((buyList == null || buyList.isEmpty()) && list.isEmpty()) {
                                iv_no_data.setVisibility(View.VISIBLE);
                            } else {
                                iv_no_data.setVisibility(View.GONE);
                            }

                            // A full page of 10 enables load-more even on the last page, and 9 or
                            // fewer disables it.
                            if (buyList != null && buyList.size() >= 10) {
                                lv_order_record.setPullLoadEnable(true);
                            } else {
                                lv_order_record.setPullLoadEnable(false);
                            }
                            // The null check keeps a missing array from reaching addAll; the
                            // adapter is still notified, so a cleared page 1 redraws empty.
                            if (buyList != null) {
                                list.addAll(buyList);
                            }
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
        // Incremented before the request and moved back if the request fails.
        currentpage++;
        loadOrders();
    }
}
