/*
 * Shows sales statistics: a total and today's figure, a curve chart and a paged list of per-date
 * sales, with the chart and list driven by the selected period mType. initView starts three
 * requests. loadTotalAmount fills the two figures, loadChart feeds the reversed all_list to the
 * curve view, and loadListPage appends list rows to the adapter. Choosing a period in the popup
 * resets mPageNum to 1, clears the adapter and reruns the chart and list loads. Scrolling to the
 * bottom raises mPageNum and loads the next list page, and tapping a row opens SalesDetailActivity
 * with that row's date.
 */
package com.obberex.seller.home;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.SaleDataAdapter;
import app.popup.SaleDateTypePopup;

import api.SellerApi;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.SalesDetailActivity;
import com.obberex.seller.bean.SaleDateListEntity;
import com.obberex.seller.bean.SaleStaticsticPriceAmount;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import http.HttpRequest;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;
import callback.ResponseCallback;

import util2.AppSettings;
import util2.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * @Title: SalesDataActivity.java
 * @Description: 销售统计页面
 */
@ContentView(value = R.layout.activity_sale_data)
public class SalesDataActivity extends BaseActivity {

    /**
     * Intent key under which the tapped row's date is passed to SalesDetailActivity.
     */
    public static final String EXTRA_DATE = "extra_date";
    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private TextView tv_date_type;

    private TextView tv_title;
    private TextView tv_total_sale;
    private TextView tv_today_sale;
    private SaleCurveGraphicView saleCurveGraphicView;
    private XListView listView;
    private RelativeLayout rl_outer;

    private int mSaleType = 0; // 销售额度的类型

    private SaleDataAdapter mAdapter = null;
    /**
     * 1-based page index sent with both the chart and the list request; onLoadMore raises it and a
     * failed list load steps it back.
     */
    private int mPageNum = 1; //分页
    /**
     * Rows requested per page.
     */
    private static final int PAGE_LENGTH = 10;

    private int mType = 1; //销售统计的时间类型：1、近一周；2、一个月；3、三个月

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_date_type:
                SaleDateTypePopup datePopup = new SaleDateTypePopup(this, new SaleDateTypePopup.OnDateTypeListener() {
                    @Override
                    public void onDateTypeSelected(int code) {
                        // mType takes any code before the branch. Each of the three known codes
                        // resets paging and clears the adapter before reloading, so the new
                        // period's first page replaces the old rows instead of extending them. Any
                        // other code changes mType but leaves the label and data as they were.
                        mType = code;
                        if (code == 1) {
                            tv_date_type.setText("近一周");
                            mPageNum = 1;
                            mAdapter.clear();
                            loadChart();
                            loadListPage();
                        } else if (code == 2) {
                            tv_date_type.setText("一个月");
                            mPageNum = 1;
                            mAdapter.clear();
                            loadChart();
                            loadListPage();
                        } else if (code == 3) {
                            tv_date_type.setText("三个月");
                            mPageNum = 1;
                            mAdapter.clear();
                            loadChart();
                            loadListPage();
                        }
                    }
                });
                datePopup.setAnimationStyle(R.style.PopupAnimation);
                // The popup is anchored at the bottom centre of the outer layout.
                datePopup.showAtLocation(rl_outer, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
        tv_title.setText("销售统计");
        loadTotalAmount();
        loadListPage(); //设置近七天的使用，默认
        loadChart();
        mAdapter = new SaleDataAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, SalesDetailActivity.class);
                // The list reports positions one higher than the adapter index, so position 1
                // reads item 0.
                intent.putExtra(EXTRA_DATE, mAdapter.getItems().get(position - 1).date);
                startActivity(intent);
            }
        });
        // Only load-more is enabled, so onRefresh below stays empty.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page number is raised before the request; loadListPage's failure handler
                // lowers it again so the same page is asked for on the next scroll.
                mPageNum++;
                loadListPage();
            }
        });
    }

    /**
     * 第一个option 展开折线图
     */
    private void loadChart() {
        // Sends the same sales request as loadListPage, with the current page and period, but
        // reads all_list instead of list.
        SellerApi.getSelectedDaySales(AppSettings.getAccount(context), AppSettings.getAppKey(context), mPageNum,
                PAGE_LENGTH, mType, new ActionCallback(SalesDataActivity.this) {
                    @Override
                    public void onSuccess(String t) {
                        SaleDateListEntity statistics_statistics = new Gson().fromJson(t, SaleDateListEntity.class);
                        // Only the first data element is read; if either list is missing, the
                        // chart keeps its previous data and only the load-more indicator is
                        // stopped.
                        if (statistics_statistics.data.get(0).list == null || statistics_statistics.data.get(0).all_list == null) {
                            listView.stopLoadMore();
                        } else {
                            List<SaleDateListEntity.SaleTotalData.SalePriceAmountData> beans = statistics_statistics.data.get(0).all_list;
                            // all_list is reversed in place before it reaches the chart, so the
                            // entry the server sends last is drawn first: points A, B, C reach the
                            // chart as C, B, A.
                            Collections.reverse(beans); //倒序
                            saleCurveGraphicView.setData(beans, mType);
                            listView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception tr) {
                        listView.stopLoadMore();
                        ToastUtils.showMessageToast(context, "网络请求失败！");
                    }
                });
    }

    /**
     * 第二个option list数据
     */
    private void loadListPage() {
        SellerApi.getSelectedDaySales(AppSettings.getAccount(context), AppSettings.getAppKey(context), mPageNum,
                PAGE_LENGTH, mType, new ResponseCallback() {
                    @Override
                    public void onSuccess(String t) {
                        SaleDateListEntity statistics_statistics = new Gson().fromJson(t, SaleDateListEntity.class);
                        // Rows are appended only when both lists are present, the same check as
                        // the chart load; the page's list goes after the rows already in the
                        // adapter.
                        if (statistics_statistics.data.get(0).list == null || statistics_statistics.data.get(0).all_list == null) {
                            listView.stopLoadMore();
                        } else {
                            List<SaleDateListEntity.SaleTotalData.SalePriceAmountData> beans = statistics_statistics.data.get(0).list;
                            mAdapter.addItems(beans);
                            listView.stopLoadMore();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception tr) {
                        listView.stopLoadMore();
                        // A failed page beyond the first is undone so the next load-more asks for
                        // it again, and page 1 is never lowered. Failing on page 3 sets mPageNum
                        // back to 2, and the next scroll requests 3 again.
                        if (mPageNum > 1) {
                            mPageNum--;
                        }
                        ToastUtils.showMessageToast(context, "网络请求失败！");
                    }
                });
    }

    /**
     * 加载数据
     */
    private void loadTotalAmount() {
        // Requests the account's overall figures once; mType and paging play no part.
        SellerApi.getUserSalesStatistics(AppSettings.getAccount(context), AppSettings.getAppKey(context), new ResponseCallback() {
            @Override
            public void onSuccess(String t) {
                SaleStaticsticPriceAmount statJson = new Gson().fromJson(t, SaleStaticsticPriceAmount.class);
                // Only the first element is shown, and an absent or empty data list leaves both
                // text views unchanged. sell_price is labelled in units of ten thousand yuan,
                // today_sales in yuan.
                if (statJson.data != null && statJson.data.size() != 0) {
                    tv_total_sale.setText("￥" + statJson.data.get(0).sell_price + "（万元）");
                    tv_today_sale.setText("￥" + statJson.data.get(0).today_sales + "（元）");
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception tr) {
                ToastUtils.showMessageToast(context, "网络请求失败！");
            }
        });
	}

}
