/*
 * Shows paged profit statistics for a date range passed in the intent. initView sets up the
 * XListView with load-more only, reads the two dates, and requests page 1. Each reply is parsed
 * with Gson; when it has rows, the three totals are updated and the rows are handed to the
 * adapter. mPageNum is shared between onLoadMore, which increments it before a request, and the
 * failure callback, which steps it back. Tapping a row toggles that row's expanded state in the
 * adapter.
 */
package com.obberex.seller.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.ProfitStatisticListEntity;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import http.HttpRequest;

import app.adapter.ProfitStatisticAdapter;

import api.SellerApi;

import util2.AppSettings;
import util2.ToastUtils;

import inject.ContentView;

import callback.ResponseCallback;

@ContentView(R.layout.activity_profit_statistics)
public class ProfitStatisticsActivity extends BaseActivity{
    private TextView tv_title,tv_total_amount,tv_total_profit,tv_total_avg,tv_profit_start_date,tv_profit_end_date;
    private XListView xlistview;

    private ProfitStatisticAdapter mAdapter = null;
    private RelativeLayout rl_outer;

    /**
     * Number of rows asked for in each request, sent with mPageNum.
     */
    private static final int PAGE_LENGTH = 10;
    /**
     * Page numbers start at 1 and only go up through load-more.
     */
    private int mPageNum = 1;

    private String startDate,endDate;

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
        // super.onClick runs after the switch on every click, the back button included.
        super.onClick(v);
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(context,rl_outer);
        tv_title.setText("利润统计表");

        mAdapter = new ProfitStatisticAdapter(context);
        xlistview.setAdapter(mAdapter);
        // Pull-to-refresh is off, so the empty onRefresh below is never needed; new pages arrive
        // only through load-more.
        xlistview.setPullRefreshEnable(false);
        xlistview.setPullLoadEnable(true);

        xlistview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted down by one before reaching the adapter, so list
                // position 1 toggles adapter row 0.
                mAdapter.toggleExpanded(position -1);
            }
        });

        xlistview.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page number advances before the request and steps back if the request
                // fails.
                mPageNum++;// load more
                loadProfitPage();
            }
        });

        // The dates must be read before the first request, because loadProfitPage sends startDate
        // and endDate.
        readDates();
        loadProfitPage();
    }

    private void readDates(){
        Intent intent = getIntent();
        // The dates come from the intent extras "extra_start_date" and "extra_end_date", and the
        // same strings are both shown and sent with each request.
        startDate = intent.getStringExtra("extra_start_date");
        endDate = intent.getStringExtra("extra_end_date");

        tv_profit_start_date.setText(startDate);
        tv_profit_end_date.setText(endDate);
    }

    private void loadProfitPage(){
        // Sends account, app key, page number, page length and both dates. The callback then
        // updates the views from this single reply.
        SellerApi.getNewUserProfitStatistics(AppSettings.getAccount(context),AppSettings.getAppKey(context),mPageNum,
                PAGE_LENGTH, startDate,endDate, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                ProfitStatisticListEntity mEntity = new Gson().fromJson(result,ProfitStatisticListEntity.class);
                // The totals and rows change only when data is non-empty and its first item has a
                // non-empty list. Otherwise the reply changes nothing but ending the load-more
                // state, and mPageNum keeps its increment.
                if(mEntity.data != null && mEntity.data.size() !=0
                        && mEntity.data.get(0).list !=null && mEntity.data.get(0).list.size() !=0){
                    tv_total_amount.setText(""+mEntity.data.get(0).sum_amount);
                    tv_total_profit.setText(mEntity.data.get(0).sum_profit);
                    tv_total_avg.setText(mEntity.data.get(0).avg_profit);
                    mAdapter.addProfits(mEntity.data.get(0).list);
                    // stopLoadMore is called on every path, failure too, to end the load-more
                    // state.
                    xlistview.stopLoadMore();
                }else{
                    xlistview.stopLoadMore();
                }
            }
            @Override
            public void onFailure(HttpRequest request, Exception ex) {
                ToastUtils.showMessageToast(context, "网络请求失败！");
                // Stepping back only above page 1 keeps the number at least 1. For example, a
                // failed load of page 3 returns mPageNum to 2, so the next load-more asks for page
                // 3 again.
                if (mPageNum > 1) {
                    mPageNum--;
                }
                xlistview.stopLoadMore();
            }
        });
    }

}
