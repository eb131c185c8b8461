/*
 * Shows sales income as a header with the total sales amount and order count above a paged
 * XListView of sales records, optionally limited to a date range. initView requests the totals
 * once and then the first page. Pull-to-refresh and choosing a new date range reset currentpage to
 * 0 and reload, while load-more fetches page currentpage+1. loadSalesPage keeps list2, currentpage
 * and totalpage in step with the page numbers in each reply. SalesAdapter reads list2 directly and
 * is notified after each change to it.
 */
package com.obberex.seller;

import android.os.Build;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.bean.Sales;
import com.obberex.seller.bean.SalesResult;
import com.obberex.seller.bean.Salesdetail2;
import com.obberex.seller.bean.SalesdetailResult;
import com.obberex.seller.view.DatePickerDialog;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import app.log.Logger;
import http.HttpRequest;

import callback.ResponseCallback;

import util2.AppUtils;
import util2.PrefsUtils;

/**
 * 销售收益
 */
@ContentView(R.layout.money_selling)
public class SalesActivity extends BaseActivity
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
     * 总收益
     */
    @ViewInject
    private TextView money;
    /**
     * 总发展订单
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
    private boolean flag = false;
    private FragmentActivity act;
    /**
     * Start and end of the chosen range as year-month-day without zero padding, with a 1-based
     * month. They are null until a range is picked and are passed as they are to the list request.
     */
    private String dateString1;
    private String dateString2;
    /**
     * 主超级头部View
     */
    private RelativeLayout rr;
    private Handler mHandler = new Handler();
    private List<Sales> list = new ArrayList<Sales>();
    private List<Salesdetail2> list2 = new ArrayList<Salesdetail2>();
    /**
     * Last page number merged into list2; 0 means nothing is loaded, so the next request asks for
     * page 1.
     */
    private int currentpage = 0;
    /**
     * Page count from the last reply; load-more is enabled only while it exceeds currentpage.
     */
    private int totalpage = 0;
    private SalesAdapter mAdapter;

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
                // The dialog picks a start and an end date, and on confirm the list restarts from
                // page 1 for that range. The totals header is not reloaded.
                final DatePickerDialog pd = new DatePickerDialog(this, 3,
                        new DatePickerDialog.DateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker startDatePicker, int startYear,
                                                  int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker,
                                                  int endYear,
                                                  int endMonthOfYear, int endDayOfMonth)
                            {
                                // Calendar months are 0-based, hence the +1, so March gives month
                                // 3.
                                dateString1 = String.format("%d-%d-%d", startYear, startMonthOfYear + 1,
                                        startDayOfMonth);

                                dateString2 = String.format("%d-%d-%d", endYear, endMonthOfYear + 1,
                                        endDayOfMonth);
                                // Resetting to 0 makes the reply's page 1 replace list2 instead of
                                // being appended to it.
                                currentpage = 0;
                                loadSalesPage();
                            }
                        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH), true);
                pd.show();
        }
    }

    @Override
    public void initView()
    {
        act = this;

        text_more.setVisibility(View.VISIBLE);

        text_more.setText(getResources().getText(R.string.date));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            rr.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        public void onGlobalLayout()
                        {
                            int paddingDP = AppUtils.getStatusBarHeight(act);
                            rr.setPadding(0, paddingDP, 0, 0);
                        }
                    });
        }

        tv_title.setText(R.string.xse);
        loadSalesSummary();
        loadSalesPage();

        // Load-more starts off, and loadSalesPage turns it on once a reply reports more pages.
        listview.setPullLoadEnable(false);
        listview.setPullRefreshEnable(true);
        listview.setXListViewListener(new XListView.XListViewListener()
        {

            @Override
            public void onRefresh()
            {
                currentpage = 0;
                loadSalesPage();
            }

            @Override
            public void onLoadMore()
            {
                // With no pages left, the load-more spinner is only stopped after 500 ms.
                if (totalpage > currentpage)
                {
                    loadSalesPage();
                } else
                {
                    mHandler.postDelayed(new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            listview.stopLoadMore();
                        }
                    }, 500);
                }

            }
        });
        // The adapter is created after the first requests are sent, and the reply callbacks check
        // mAdapter for null before notifying it.
        mAdapter = new SalesAdapter();
        listview.setAdapter(mAdapter);

    }

    /**
     * 设置顶部栏显示的值
     */
    private void showSummary(List<Sales> list)
    {
        // Only the first entry is shown, and the caller passes a non-empty list.
        money.setText(list.get(0).sell_price);
        num.setText(list.get(0).sell_amount);
    }

    private void loadSalesSummary()
    {
        // Account and appkey come from the same preference keys that RegActivity stores after
        // registering, and are empty strings if absent.
        SellerApi.getUserSalesStatistics(PrefsUtils.getString(act, "account", ""),
                PrefsUtils.getString(act, "appkey", ""), new ResponseCallback()
                {

                    @Override
                    public void onSuccess(String resultString)
                    {
                        listview.stopLoadMore();
                        listview.stopRefresh();

                        Logger.info(getClass(), resultString);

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
                        listview.stopLoadMore();
                        listview.stopRefresh();
                    }
                });
    }

    private void loadSalesPage()
    {
        // Requests page currentpage+1, 10 rows per page, for the chosen range.
        SellerApi.getUserSalesStatisticLists(
                PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act),
                String.valueOf(currentpage + 1), 10, dateString1, dateString2,
                new ResponseCallback()
                {
                    @Override
                    public void onSuccess(String result)
                    {
                        listview.stopLoadMore();
                        listview.stopRefresh();

                        try
                        {
                            SalesdetailResult rr2 = new Gson().fromJson(result,
                                    SalesdetailResult.class);
                            // A failed or empty first page clears the list and totalpage, so a
                            // refresh or a new range never keeps stale rows.
                            if (currentpage == 0 && (rr2.success != 0 || rr2.data == null || rr2.data.size() == 0))
                            {
                                list2 = new ArrayList<Salesdetail2>();
                                totalpage = 0;
                                if (mAdapter != null) mAdapter.notifyDataSetChanged();
                            }
                            if (rr2.success == 0)
                            {
                                if (rr2.data != null && rr2.data.size() > 0)
                                {
                                    // Page 1 replaces list2 and the page right after currentpage
                                    // is appended, while any other page number adds no rows. For
                                    // example, with currentpage 2 a reply for page 3 is appended
                                    // and sets currentpage to 3, and a repeated reply for page 3
                                    // is then not added.
                                    if (rr2.data.get(0).page == 1)
                                    {
                                        currentpage = rr2.data.get(0).page;
                                        list2 = rr2.data.get(0).list;
                                    } else if (rr2.data.get(0).page == currentpage + 1)
                                    {
                                        List<Salesdetail2> list3 = rr2.data.get(0).list;
                                        for (Salesdetail2 mm : list3)
                                        {
                                            list2.add(mm);
                                        }
                                        currentpage = rr2.data.get(0).page;
                                    }
                                    totalpage = rr2.data.get(0).pagecount;

                                    // The list inside a page-1 reply can be null, so it is
                                    // replaced by an empty list because getCount calls size on it.
                                    if (list2 == null)
                                    {
                                        list2 = new ArrayList<Salesdetail2>();
                                    }
                                    if (mAdapter != null) mAdapter.notifyDataSetChanged();
                                }
                            }
                            // Runs for every parsed reply, failures included; for example,
                            // totalpage 5 with currentpage 2 enables load-more, and with
                            // currentpage 5 disables it.
                            if (totalpage <= currentpage)
                            {
                                listview.setPullLoadEnable(false);
                            } else
                            {
                                listview.setPullLoadEnable(true);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception error)
                    {
                        listview.stopLoadMore();
                        listview.stopRefresh();
                    }
                });
    }

    /**
     * Backed directly by the activity's list2 field, so replacing that field takes effect on the
     * next notifyDataSetChanged.
     */
    class SalesAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return list2.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list2.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Rows are inflated once and their six text views cached in a ViewHolder tag; recycled
            // rows only receive new text.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(act).inflate(
                        R.layout.item_sellingmoney, null);
                holder.yearLabel = (TextView) convertView
                        .findViewById(R.id.yer);
                holder.monthDayLabel = (TextView) convertView
                        .findViewById(R.id.yue);
                holder.priceText = (TextView) convertView
                        .findViewById(R.id.price);
                holder.amountText = (TextView) convertView.findViewById(R.id.num);
                holder.sumPriceText = (TextView) convertView
                        .findViewById(R.id.success_price);
                holder.orderIdText = (TextView) convertView
                        .findViewById(R.id.order_id);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.yearLabel.setText(list2.get(position).date_year);
            holder.monthDayLabel.setText(list2.get(position).date_md);
            holder.amountText.setText(list2.get(position).amount);
            holder.priceText.setText(list2.get(position).price);
            holder.sumPriceText.setText(list2.get(position).sum_price);
            holder.orderIdText.setText(list2.get(position).order_id);

            return convertView;
        }

        class ViewHolder
        {
            TextView yearLabel;
            TextView monthDayLabel;
            TextView amountText;
            TextView priceText;
            TextView sumPriceText;
            TextView orderIdText;
        }
    }
}
