/*
 * Shows the user's collected news as a paged list and opens a detail screen for a tapped item.
 * initView sets up the adapter and loads page 1, and each pull-up-to-load-more advances
 * mCurrentPage and fetches again after 500 ms. loadCollectedNews appends each returned page to the
 * adapter, or moves the page counter back on an error or a failed request. Paging turns off once
 * the server reports its last page.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.CollectNewsEntity;
import com.obberex.seller.bean.NewsListItemObj;
import com.obberex.seller.news.detail.NewsDetailActivity;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import http.HttpRequest;

import app.adapter.NewsCollectAdapter;

import java.util.ArrayList;
import java.util.List;

import util2.PrefsUtils;
import util2.ToastUtils;

import api.SellerApi;
import inject.ViewInject;
import inject.ContentView;

import callback.ResponseCallback;

/**
 * 动态资讯收藏页
 *
 * */
@ContentView(R.layout.activity_collect_news)
public class CollectNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject
    private ImageView iv_back;

    /**
     * Sent with each request, after the page number, as the page size.
     */
    private static final String PAGE_NUM = "10";
    /**
     * A 1-based page index; the rollback paths never take it below 1.
     */
    private int mCurrentPage = 1;
    private List<CollectNewsEntity.MyData.MyNewsCollect> mListData = new ArrayList<>();
    /**
     * One object is reused for every tap; its id, title and type are overwritten before each
     * detail launch.
     */
    private NewsListItemObj mNewTopObj = new NewsListItemObj();
    private NewsCollectAdapter mAdapter = null;
    private XListView listview;
    private RelativeLayout rl_outer;
    private TextView tv_title;

    @ViewInject
    private ImageView iv_collection_empty;


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The list position is shifted down by one before the lookup, so position 1 reads the
        // adapter's item 0.
        CollectNewsEntity.MyData.MyNewsCollect obj = mAdapter.getNews(i-1);
        mNewTopObj.setId(obj.id);
        mNewTopObj.setTitle(obj.title);
        mNewTopObj.setType_id(Integer.valueOf(obj.type_id));
        Intent mIntent = new Intent(CollectNewsActivity.this,NewsDetailActivity.class);
        mIntent.putExtra("EXTRA_TABLE_ID", 1);
        mIntent.putExtra("EXTRA_NEWITEM", mNewTopObj);
        startActivity(mIntent);
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(CollectNewsActivity.this, rl_outer);
        mAdapter = new NewsCollectAdapter(this);
        listview.setAdapter(mAdapter);
        // The first fetch uses page 1, because mCurrentPage has not been advanced yet.
        loadCollectedNews();
        listview.setOnItemClickListener(this);
        // Only load-more is active; the empty onRefresh below is never reached while refresh stays
        // disabled.
        listview.setPullLoadEnable(true);//加载更多
        listview.setPullRefreshEnable(false);//刷新
        listview.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // The page number is advanced before the delayed fetch, which always requests
                // mCurrentPage. A failed fetch moves it back.
                mCurrentPage++;

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadCollectedNews();
                    }
                }, 500);

            }
        });

    }

    private void loadCollectedNews() {
        // Account and app key come from preferences and default to empty strings when not stored.
        SellerApi.getCollectNewsList(PrefsUtils.getString2(CollectNewsActivity.this,"account",""),
                PrefsUtils.getString2(CollectNewsActivity.this,"appkey", ""), mCurrentPage, PAGE_NUM, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("xxx", ">>>>>>response ="+response);
                CollectNewsEntity collectNewsEntity = new Gson().fromJson(response,CollectNewsEntity.class);
                // A success code of 0 with at least one data entry counts as a good page; anything
                // else goes to the error branch and shows the server's message.
                if(collectNewsEntity.success==0&&collectNewsEntity.data.size()!=0){
                    if(collectNewsEntity.data.get(0).NewsCollect==null){
                        iv_collection_empty.setVisibility(View.VISIBLE);
                    }else{
                        iv_collection_empty.setVisibility(View.GONE);
                    }
                    List<CollectNewsEntity.MyData.MyNewsCollect> newslists = collectNewsEntity.data.get(0).NewsCollect;
                    // Pages are appended rather than replaced, so earlier pages stay visible as
                    // more load.
                    mAdapter.addNews(newslists);
                    listview.stopLoadMore();

                    // For example, when page 3 arrives and pagecount is 3, load-more is switched
                    // off so no page 4 is requested.
                    if(collectNewsEntity.data.get(0).page == collectNewsEntity.data.get(0).pagecount){
                        listview.setPullLoadEnable(false);
                    }
                }else{
                    // If a request for page 2 fails, the counter returns to 1, so the next pull
                    // asks for page 2 again.
                    if (mCurrentPage > 1) mCurrentPage--;
                    listview.stopLoadMore();
                    ToastUtils.showMessageToast(context,collectNewsEntity.message);
                }
            }

            @Override
            public void onFailure(HttpRequest request, Exception e) {
                // Network failures use the same rollback, and stopLoadMore ends the loading state
                // so the user can pull again.
                if (mCurrentPage > 1) mCurrentPage--;
                listview.stopLoadMore();
            }
        });
    }
}
