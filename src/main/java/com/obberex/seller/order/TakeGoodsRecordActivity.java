/*
 * Lists the pick-up records for one order, read from the intent, along with the remaining quantity
 * and money reported by the server. initView sets the status bar colour and title, reads the order
 * ID, turns off both pull gestures and makes one request. The list is filled once, in the success
 * callback, with no paging or refresh.
 */
package com.obberex.seller.order;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.TakeGoodsRecordEntity;
import com.obberex.seller.view.xlistview.XListView;
import com.google.gson.Gson;

import app.adapter.TakeGoodsRecordAdapter;

import api.SellerApi;

import http.HttpRequest;

import java.util.List;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

import util2.ToastUtils;

@ContentView(R.layout.activity_take_goods_record)
public class TakeGoodsRecordActivity extends BaseActivity {

    /**
     * Intent key the caller must set to the order ID; initView reads it before the request is
     * sent.
     */
    public static final String EXTRA_ORDER_ID = "extra_order_id";

    @ViewInject
    private ImageView iv_back;

    private String mOrderId;

    private TextView tv_title;
    private TextView tv_total_amount;
    private TextView tv_remain_money;

    private XListView xlistview;
    private TakeGoodsRecordAdapter mAdapter = null;

    @Override
    public void onClick(View v) {
        // Only the back arrow is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                finish();
                break;
        }
    }

    @Override
    public void initView() {
        setStatusBarColor(this, getResources().getColor(R.color.tabbar_bg));
        tv_title.setText("提货记录");

        mOrderId = getIntent().getStringExtra(EXTRA_ORDER_ID);

        // Both pull gestures are off, so the records load once per screen creation.
        xlistview.setPullLoadEnable(false);
        xlistview.setPullRefreshEnable(false);

        getDeliveryRecord();
    }

    private void getDeliveryRecord() {
        SellerApi.getDeliveryRecord(TakeGoodsRecordActivity.this, mOrderId, new ResponseCallback() {
            @Override
            public void onFailure(HttpRequest request, Exception e) {
                e.printStackTrace();
                ToastUtils.showMessageToast(TakeGoodsRecordActivity.this.getApplicationContext(), "网络请求失败");
            }

            @Override
            public void onSuccess(String res) {
                Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> TakeGoodsRecordActivity response = " + res);

                TakeGoodsRecordEntity takeGoodsRecordEntity = new Gson().fromJson(res, TakeGoodsRecordEntity.class);
                // A success value of 0 shows the records; any other value shows the server's
                // message and leaves the list without an adapter.
                if (takeGoodsRecordEntity.getSuccess() == 0) {
                    List<TakeGoodsRecordEntity.DataBean.ResultBean> result = takeGoodsRecordEntity.getData().get(0).getResult();
                    // A new adapter is built from the first data entry's result list each time a
                    // response arrives.
                    mAdapter = new TakeGoodsRecordAdapter(TakeGoodsRecordActivity.this, result);
                    xlistview.setAdapter(mAdapter);

                    // 显示剩余吨数和剩余金额
                    tv_total_amount.setText(takeGoodsRecordEntity.getData().get(0).getLast_quantity() + "吨");
                    tv_remain_money.setText(takeGoodsRecordEntity.getData().get(0).getLast_money() + "元");

                } else {
                    ToastUtils.showMessageToast(TakeGoodsRecordActivity.this.getApplicationContext(), takeGoodsRecordEntity.getMessage());
                }
            }
        });
    }
}
