/*
 * Lists sales volume per province for the product id stored in preferences under "productid1", and
 * opens the price trend screen for a tapped province. initViews sets up the refresh layout and the
 * adapter, then loads the list once. Pull-to-refresh reloads it after a one-second delay.
 * Load-more ends after one second without fetching, so the list stays a single page.
 */
package com.obberex.seller.quotation;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.obberex.seller.R;
import com.obberex.seller.base.BaseFragment;
import com.obberex.seller.bean.HttpResultObj;
import com.obberex.seller.bean.QuotesListNewObj;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import api.SellerApi;
import app.adapter.SalesVolumeAdapter;
import http.HttpRequest;
import callback.QuotesListCallback;
import util2.PrefsUtils;

/**
 * <p>报价菜单</p>
 */
public class QuotationListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.my_recycler_view)
    RecyclerView mRecyclerView;

    private SalesVolumeAdapter mAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qutation_content_list;
    }

    @Override
    protected void initViews() {

        mSwipeRefreshLayout.setColorSchemeResources(R.color.tabbar_bg);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(createAdapter());
        mRecyclerView.addOnItemTouchListener(new QuotationItemClickListener());
        // The preference defaults to -1 when nothing is stored, and that value is sent as the id.
        loadQuotationList(PrefsUtils.getInt2(getActivity(),"productid1",-1)+"");

    }

    private SalesVolumeAdapter createAdapter() {
        mAdapter = new SalesVolumeAdapter(R.layout.item_quotation_list, null);
        // load more
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this);
        return mAdapter;
    }


    public void loadQuotationList(String productid) {
        SellerApi.getQuotesList(productid, new QuotesListCallback<QuotesListNewObj>() {
            @Override
            public void onError(HttpRequest request, Exception e) {

            }

            @Override
            public void onResponse(HttpResultObj<QuotesListNewObj> result) {
                // A null result or a non-zero success code is ignored, leaving the current rows;
                // errors are ignored as well.
                if (result == null || result.getSuccess() != 0) {
                    return;
                }
                // setNewData replaces every row, while a null SalesVolume keeps the old rows.
                if (null != result.getData().get(0).SalesVolume)
                    mAdapter.setNewData(result.getData().get(0).SalesVolume);
            }

        });
    }

    @Override
    public void onLoadMoreRequested() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.loadMoreEnd();
            }
        }, 1000);
    }

    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner stops before the reload starts, so it is not shown while the request
                // runs.
                mSwipeRefreshLayout.setRefreshing(false);
                loadQuotationList(PrefsUtils.getInt2(getActivity(),"productid1",-1)+"");
            }
        }, 1000);
    }

    class QuotationItemClickListener extends OnItemClickListener {


        @Override
        public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
            //收到省份的id和name
            String province_id = mAdapter.getData().get(position).Volume.province_id;
            String province_name = mAdapter.getData().get(position).Volume.province_name;
            //跳到多线界面
            Intent i = new Intent(getActivity(), PriceTrendMultilineActivity.class);
            i.putExtra("province_id", province_id);
            i.putExtra("province_name", province_name);

            i.putExtra("product_id", PrefsUtils.getInt2(getActivity(),"productid1",-1));
            i.putExtra("product_name", PrefsUtils.getString2(getActivity(),"productname1",""));
            getActivity().startActivity(i);
        }
    }


}
