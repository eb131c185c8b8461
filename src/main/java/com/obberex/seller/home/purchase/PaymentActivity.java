/*
 * Asks the buyer to confirm payment for an order that has just been submitted, and sends the
 * payment request. initView reads the submitted order from the "json" extra and the amount text
 * from "pay_money", shows the amount, and keeps the order fields that pay needs. The continue
 * button calls pay, whose callback opens PaymentSuccessActivity with type 1 or 0 depending on the
 * reply; the cancel button only finishes. The back key does nothing on this screen.
 */
package com.obberex.seller.home.purchase;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.PayResult;
import com.obberex.seller.bean.SubmitOrderResult;
import com.google.gson.Gson;

import http.HttpRequest;

import util2.AppUtils;
import util2.PrefsUtils;

import api.SellerApi;

import inject.ViewInject;
import inject.ContentView;

import callback.ActionCallback;

/**
 * @Description: 确认付款界面，继续支付或者取消支付
 */
@ContentView(R.layout.activity_payment)
public class PaymentActivity extends BaseActivity {
    @ViewInject
    private TextView payment_cancer; // 取消支付
    @ViewInject
    private TextView payment_ok; // 继续支付
    @ViewInject
    private TextView pay_money; // 付款金额
    @ViewInject
    private TextView tv_title; // 确认付款Activity标题
    @ViewInject
    private ImageView iv_back;
    private String id, price, pid, wrid;
    /**
     * Sent to the server as a decimal string; for example 1 becomes "1".
     */
    private int isUseDiscount;
    private FragmentActivity act;
    private double money;
    private RelativeLayout rr;
    private String paymoney;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.payment_cancer: // 取消支付
                finish();
                break;
            case R.id.payment_ok: // 继续支付
                pay();
                break;
        }
    }

    /**
     * Left empty so the back key does nothing; the cancel button is the way out before paying.
     */
    @Override
    public void onBackPressed() {//不能返回

    }

    @Override
    public void initView() {
        // On API 19 and above the header gets top padding equal to the status bar height,
        // recomputed on each global layout pass. act is assigned further down, but the listener
        // runs only on a later layout pass, by which time act is set.
        if (Build.VERSION.SDK_INT >= 19) {
            rr.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int statusBarHeight = AppUtils.getStatusBarHeight(act);
                            rr.setPadding(0, statusBarHeight, 0, 0);
                        }
                    });
        }
        iv_back.setVisibility(View.INVISIBLE); // 不显示返回按钮
        act = this;
        tv_title.setText(R.string.payment_qrfk); // 标题
        // All four order values sent by pay come from the first element of data in the
        // "json" extra.
        SubmitOrderResult res = new Gson().fromJson(getIntent().getStringExtra("json"), SubmitOrderResult.class); // 付款中间界面传过来的数据--》下单后的信息
        paymoney = getIntent().getStringExtra("pay_money"); // 付款中间界面传过来的付款总金额
        // The amount is wrapped in a coloured font tag, inserted into the payment string resource,
        // and rendered with Html.fromHtml.
        pay_money.setText(Html.fromHtml(AppUtils.formatRes(act, R.string.payment, "<font color=\"#F66967\">" + "" + paymoney + "</font>"))); // 显示付款金额
        id = res.data.get(0).id; // 确认付款需要用到
        pid = res.data.get(0).pid; // 确认付款需要用到
        wrid = res.data.get(0).wrid; // 确认付款需要用到
        isUseDiscount = res.data.get(0).isUseDiscount; // 确认付款需要用到
    }

    // 确认付款
    public void pay() {
        SellerApi.upOnlineWarehouseRecord(PrefsUtils.getUserId(act), // 获取当前用户的id号
                PrefsUtils.getAccessToken(act), // 获取当前用户的access_token
                id,pid,
                wrid,
                isUseDiscount + "",
                new ActionCallback(act) {
                    @Override
                    public void onSuccess(String json) {
                        PayResult r = null;
                        try {
                            r = new Gson().fromJson(json, PayResult.class);
                            // Type 1 is sent only when success is 0 and the first data element has
                            // can_not_pay equal to 2; any other parsed reply, including a non-zero
                            // success code, opens the result screen with type 0.
                            if (r.success == 0 && r.data.get(0).can_not_pay == 2) {
                                Intent intent = new Intent(act, PaymentSuccessActivity.class); // 跳转至付款结果界面
                                intent.putExtra("type", 1);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(act, PaymentSuccessActivity.class); // 跳转至付款结果界面
                                intent.putExtra("type", 0);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            // A reply that cannot be parsed, or a success reply with no data,
                            // opens neither result screen and leaves the user here.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest request, Exception e) {

                    }
                });
    }

}
