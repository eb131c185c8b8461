/*
 * Collects bank details and an amount for a withdrawal and sends them as one text message through
 * SellerApi.saveMessage. initView shows the balance that the starting Intent passes under
 * "extra_cash". submitWithdrawal checks the fields in a fixed order, stops at the first empty one
 * with a toast, and otherwise sends the request and shows the server's message whatever the
 * result.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.SuccessMessageEntity;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import util2.ToastUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

@ContentView(R.layout.activity_cash)
public class CashActivity extends BaseActivity {


    @ViewInject
    private ImageView iv_back;

    @ViewInject
    private Button btn_widthdraw;
    private EditText et_bank_card;
    private EditText et_bank_address;
    private EditText et_account_name;
    private EditText et_with_draw_money;
    private EditText et_phone_number;

    private RelativeLayout rl_outer;


    private TextView tv_account_money;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_widthdraw:
                submitWithdrawal();
                break;
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
        //把账户金额传过来并显示
        Intent intent = getIntent();
        String cash = intent.getStringExtra("extra_cash");
        tv_account_money.setText(cash);


    }

    private void submitWithdrawal() {
        String phone = et_phone_number.getText().toString().trim();
        String name = et_account_name.getText().toString().trim();
        String card = et_bank_card.getText().toString().trim();
        String address = et_bank_address.getText().toString().trim();
        String money = et_with_draw_money.getText().toString().trim();
        // The message is built before the checks. It joins the name, card, address and amount with
        // semicolons after a fixed label, while the phone number is sent as a separate argument.
        String message = "【提现】" + name + ";" + card + ";" + address + ";" + money;

        // The checks run in order name, card, address, phone, amount, and only the first empty
        // field is reported.
        if (TextUtils.isEmpty(name.trim())) {
            ToastUtils.showMessageToast(context, "请输入账户名称");
            return;
        }

        if (TextUtils.isEmpty(card.trim())) {
            ToastUtils.showMessageToast(context, "请输入银行卡号");
            return;
        }

        if (TextUtils.isEmpty(address.trim())) {
            ToastUtils.showMessageToast(context, "请输入开户行地址");
            return;
        }

        if (TextUtils.isEmpty(phone.trim())) {
            ToastUtils.showMessageToast(context, "请输入有效电话号码");
            return;
        }
        if (TextUtils.isEmpty(money.trim())) {
            ToastUtils.showMessageToast(context, "请输入提现金额");
            return;
        }


        // The phone number goes in as its own parameter, and the combined details go in as the
        // message text.
        SellerApi.saveMessage(phone, message, new ResponseCallback() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                SuccessMessageEntity result = gson.fromJson(response, SuccessMessageEntity.class);

                // Both branches show result.message, so success and failure differ to the user
                // only by the text the server returns.
                if(result.success == 0){
                    ToastUtils.showMessageToast(context,result.message);
                }else{
                    ToastUtils.showMessageToast(context,result.message);
                }
            }

            @Override
            public void onNetworkError(HttpRequest request, Exception ex) {
                ToastUtils.showMessageToast(context, "网络请求失败！");
            }
        });
    }



}
