/*
 * Shows the sales records for one day, given by the "extra_date" intent extra, under the same
 * totals header as the sales income screen. initView loads the totals and then the first page of
 * day detail. Each load-more raises mPageNum and appends the next page to SaleDetailAdapter, and a
 * failed request steps mPageNum back so the next load-more asks for the same page again.
 */
package com.obberex.seller;

import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.SaleDetailListEntity;
import com.obberex.seller.bean.Sales;
import com.obberex.seller.bean.SalesResult;
import com.obberex.seller.view.DatePickerDialog;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import app.adapter.SaleDetailAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import http.HttpRequest;

import callback.ActionCallback;
import callback.ResponseCallback;

import util2.AppSettings;
import util2.PrefsUtils;
import util2.ToastUtils;

/**
 * 销售详情Activity
 */
@ContentView(R.layout.activity_sale_detail)
public class SalesDetailActivity extends BaseActivity
{
    /**
     * 标题栏信息
     */
    @ViewInject
    private TextView tv_title;

    /**
     * 标题栏筛选日期
     */
    @ViewInject
    private TextView text_more;

    /**
     * 销售额
     */
    @ViewInject
    private TextView money;
    /**
     * 订单数
     */
    @ViewInject
    private TextView num;
    /**
     * 返回键
     */
    @ViewInject
    private ImageView iv_back;
    /**
     * 销售明细listview
     */
    private XListView listview;
    private FragmentActivity act;
    private String dateString1;
    private String dateString2;
    /**
     * 主超级头部View
     */
    private RelativeLayout rl_outer;
    private Handler mHandler = new Handler();
    private List<Sales> list = new ArrayList<Sales>();
    private String mDate;
    private SaleDetailAdapter mAdapter = null;
    /**
     * 1-based page to request next; it is advanced before each load-more and stepped back on
     * failure, never below 1.
     */
    private int mPageNum = 1;

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            /* 返回 */
            case R.id.iv_back:
                finish();
                break;
            case R.id.text_more:
                /*
                 * 显示日期选择器
                 */
                final Calendar now = Calendar.getInstance();
                final DatePickerDialog pd = new DatePickerDialog(this, 3,
                        new DatePickerDialog.DateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker startDatePicker, int startYear,
                                                  int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker,
                                                  int endYear,
                                                  int endMonthOfYear, int endDayOfMonth)
                            {
                                dateString1 = String.format("%d-%d-%d", startYear, startMonthOfYear + 1,
                                        startDayOfMonth);
                                dateString2 = String.format("%d-%d-%d", endYear, endMonthOfYear + 1,
                                        endDayOfMonth);

                            }
                        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH), true);
                pd.show();

        }
    }

    @Override
    public void initView()
    {
        // Pads the header for the status bar through the BaseActivity helper.
        super.applyStatusBarPadding(this, rl_outer);
        act = this;

        text_more.setVisibility(View.VISIBLE);
        tv_title.setText("销售详情");


        loadSalesSummary();

        // Read before the first detail load below, which passes it as the day to query.
        mDate = getIntent().getStringExtra("extra_date");

        mAdapter = new SaleDetailAdapter(this);
        listview.setAdapter(mAdapter);
        // Pull-to-refresh is off, so load-more is the only way to page through the list.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(new XListView.XListViewListener()
        {

            @Override
            public void onRefresh()
            {

            }

            @Override
            public void onLoadMore()
            {
                // The page number is advanced before the request, and onFailure undoes the step.
                mPageNum += 1;
                loadDetailPage(mDate);

            }
        });

        loadDetailPage(mDate);

    }

    /**
     * 设置顶部栏显示的值
     */
    private void showSummary(List<Sales> list)
    {
        money.setText(list.get(0).sell_price);
        num.setText(list.get(0).sell_amount);
    }

    /**
     * Same totals request as SalesActivity, without touching the list's spinners; a failed request
     * leaves the header unchanged.
     */
    private void loadSalesSummary()
    {
        SellerApi.getUserSalesStatistics(PrefsUtils.getString(act, "account", ""),
                PrefsUtils.getString(act, "appkey", ""), new ResponseCallback()
                {

                    @Override
                    public void onSuccess(String resultString)
                    {
                        try
                        {
                            SalesResult result = new Gson().fromJson(resultString, SalesResult.class);
                            if (result.success == 0)
                            {
                                if (result.data != null && result.data.size() > 0) showSummary(result.data);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception error)
                    {

                    }
                });
    }

    /**
     * 加载明细
     *
     * @param currentDate 当前日期
     */
    private void loadDetailPage(String currentDate)
    {
        // Account and appkey come from AppSettings here, while the totals request reads PrefsUtils
        // keys; 10 rows per page.
        SellerApi.getDaySaleDetail(AppSettings.getAccount(context), AppSettings.getAppKey(context),
                mPageNum, 10, currentDate, new ActionCallback(this)
                {

                    @Override
                    public void onSuccess(String result)
                    {
                        // Starts as null, so a parse failure falls through to the check below and
                        // adds nothing.
                        SaleDetailListEntity saleDetailListEntity = null;
                        try
                        {
                            saleDetailListEntity = new Gson().fromJson(result, SaleDetailListEntity.class);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        // The spinner is stopped whether or not parsing worked.
                        listview.stopLoadMore();
                        // Rows are appended only when every level, down to the first entry's list,
                        // is present and non-empty.
                        if (saleDetailListEntity != null && saleDetailListEntity.data != null
                                && saleDetailListEntity.data.size() > 0 && saleDetailListEntity.data.get(0) != null
                                && saleDetailListEntity.data.get(0).list != null && saleDetailListEntity.data.get(0).list.size() != 0)
                        {
                            mAdapter.addItems(saleDetailListEntity.data.get(0).list);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception error)
                    {
                        // For example, a failed request for page 3 sets mPageNum back to 2, so the
                        // next load-more asks for page 3 again, while a failed first page stays at
                        // 1.
                        if (mPageNum > 1) mPageNum -= 1;
                        listview.stopLoadMore();
                        ToastUtils.showMessageToast(context, "网络请求失败！");
                    }
                });
    }
}
