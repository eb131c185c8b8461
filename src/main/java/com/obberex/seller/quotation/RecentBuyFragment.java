/*
 * Loads the recent deals for an area and product and shows them in a list. loadByNameId turns the
 * area id into text and calls requestRecentBuy, which picks the province or city form of the API
 * call. The callbacks parse the reply with Gson and pass the realtime quotes to RecentBuyAdapter.
 * The list is shown when quotes arrive and hidden on failure or empty data.
 */
package com.obberex.seller.quotation;

import android.util.Log;
import android.view.View;

import com.obberex.seller.R;
import com.obberex.seller.bean.RecentBuyInfoListEntity;
import com.obberex.seller.fragment.AnnotatedBaseFragment;
import com.obberex.seller.view.NoScrollListView;
import com.google.gson.Gson;

import inject.ContentView;
import api.SellerApi;
import callback.ResponseCallback;
import http.HttpRequest;

@ContentView(R.layout.fragment_recent_buy)
public class RecentBuyFragment extends AnnotatedBaseFragment {

    /**
     * isProvinceTag decides whether areaId is sent as the second or the first argument of
     * getQuotationsListByCity.
     */
    public void loadByNameId(int areaId,String productId, boolean isProvinceTag){
        requestRecentBuy(String.valueOf(areaId),productId, isProvinceTag);
    }


    /* *
    * 最近成交信息适配器
    * */
    private RecentBuyAdapter mAdapter = null;

    private NoScrollListView list_view;

    @Override
    protected void initViews() {
        // 设置listview 相关的
        mAdapter = new RecentBuyAdapter(getContext());
        // The adapter is created and attached once here, so each later reply only replaces its
        // items through setItems.
        list_view.setAdapter(mAdapter);
        Log.e("xxx",">>>>>>>>>>>>>>>>>>>>>RecentBuyFragment onCreateActivityFinish");
        list_view.setFocusable(false);
    }

    @Override
    public void onClick(View v) {
    }


    // 请求最近成交数据
    public void requestRecentBuy(String areaId,String productId, boolean isProvinceTag){
        Log.e("xxx",">>>>>>>>>>>nameId = "+areaId);
        Log.e("xxx",">>>>>>>>>>>productId = "+productId);
        if(isProvinceTag){
            // Province form: the area id goes in the second argument and the first is null.
            SellerApi.getQuotationsListByCity(null, areaId, productId, new ResponseCallback() {
                @Override
                public void onFailure(HttpRequest request, Exception e) {
                    // Failures are printed, and the list is hidden so earlier items are not shown.
                    e.printStackTrace();
                    list_view.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String response) {

                    Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> RecentBuyFragment province response = " + response);

                    Gson gson = new Gson();
                    // Gson maps the JSON reply onto RecentBuyInfoListEntity. When success is not
                    // 0, neither branch below runs, so the list keeps its earlier rows and
                    // visibility.
                    RecentBuyInfoListEntity recentBuyInfoListEntity = gson.fromJson(response, RecentBuyInfoListEntity.class);

                    // A success value of 0 is the accepted case. Only the first data element is
                    // shown, and empty data hides the list.
                    if (recentBuyInfoListEntity.getSuccess() == 0) {
                        if (recentBuyInfoListEntity.getData().size() != 0) {
                            mAdapter.setItems(recentBuyInfoListEntity.getData().get(0).getRealtimeQuote());
                            list_view.setVisibility(View.VISIBLE);
                        } else {
                            list_view.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }else{
            // City form: the area id goes in the first argument and the second is null, and the
            // reply is handled exactly as in the province branch.
            SellerApi.getQuotationsListByCity(areaId, null, productId, new ResponseCallback() {
                @Override
                public void onFailure(HttpRequest request, Exception e) {
                    e.printStackTrace();
                    list_view.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(String response) {

                    Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> RecentBuyFragment city response = " + response);

                    Gson gson = new Gson();
                    RecentBuyInfoListEntity recentBuyInfoListEntity = gson.fromJson(response, RecentBuyInfoListEntity.class);

                    if (recentBuyInfoListEntity.getSuccess() == 0) {
                        if (recentBuyInfoListEntity.getData().size() != 0) {
                            mAdapter.setItems(recentBuyInfoListEntity.getData().get(0).getRealtimeQuote());
                            list_view.setVisibility(View.VISIBLE);
                        } else {
                            list_view.setVisibility(View.GONE);
                        }
                    }

                }
            });
        }
    }

}
