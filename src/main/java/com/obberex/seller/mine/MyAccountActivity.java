/*
 * Shows the seller's funds and verification state, with links to recharge, cash withdrawal, bill
 * records, a support-call dialog and supplier verification. initView calls loadFund once; it
 * fetches the fund record for the stored account and appkey. From the first data entry it shows
 * the balance and sets the verification badge and whether the badge can be tapped. The balance
 * kept in mMoney is passed to CashActivity under EXTRA_CASH.
 */
package com.obberex.seller.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.MyFundEntity;
import com.obberex.seller.view.PhoneCallDialog;
import com.obberex.seller.view.SettingLable;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import http.HttpRequest;

import api.SellerApi;

import util2.AppSettings;
import util2.PrefsUtils;
import util2.ToastUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ActionCallback;

@ContentView(R.layout.activity_my_account)
public class MyAccountActivity extends BaseActivity {

    /**
     * Key under which the balance string is handed to CashActivity.
     */
    public static final String EXTRA_CASH = "extra_cash";
    @ViewInject
    private ImageView iv_back, iv_verify_status;

    @ViewInject
    private SettingLable sl_recharge, sl_cash, sl_bank_card, sl_record;

    private TextView tv_title, tv_money;

    @ViewInject
    private TextView tv_account_tel;

    private RelativeLayout rl_outer;


    /**
     * Balance text from the last successful load; it is null until then, and that null is what
     * CashActivity receives if opened first.
     */
    private String mMoney;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_verify_status:
                // A stored supplier_status of -1 opens the in-progress screen; any other value, or
                // a missing key (default 2), opens the verification form.
                if (PrefsUtils.getInt2(this, "supplier_status", 2)==-1){
                    startActivity(new Intent(this, SupplierAuthenticingActivity.class));
                } else
                startActivity(new Intent(this, SupplierAuthenticActivity.class));
                break;
            case R.id.sl_recharge:
               Intent intent=new Intent(this,RechargeActivity.class);
                // Passes FLAG 2; what that value selects is decided inside RechargeActivity.
                intent.putExtra("FLAG",2);
                startActivity(intent);
                break;
            case R.id.sl_cash:
                startActivity(new Intent(this, CashActivity.class).putExtra(EXTRA_CASH,mMoney));
                break;
            case R.id.sl_record:
                startActivity(new Intent(this, BillsActivity.class));
                break;
            case R.id.tv_account_tel:
                new PhoneCallDialog(this).showDialog();
                break;
        }
    }

    @Override
    public void initView() {
        super.applyStatusBarPadding(this, rl_outer);
        tv_title.setText("我的资金");
        loadFund();

    }

    private void loadFund() {
        SellerApi.getMyFund(AppSettings.getAccount(this), AppSettings.getAppKey(this),
                new ActionCallback(this) {
                    @Override
                    public void onResponse(String content) {
                        Log.e("xxx", ">>>>>>>>>>>>>>>>>>>>>>> MyAccount = " + content);
                        // Gson returns null for empty input, and a syntax error also leaves entity
                        // null; either way the check below leaves the screen unchanged.
                        MyFundEntity entity = null;
                        try {
                            entity = new Gson().fromJson(content,
                                    MyFundEntity.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();

                        }
                        if (entity == null) {
                            return;
                        }

                        if (entity.success == 0) {
                            // Only the first data entry is read, for both the balance and the
                            // status.
                            mMoney = entity.data.get(0).account_balance;
                            tv_money.setText(mMoney);

                            // Status "1" shows the unverified badge and keeps it tappable; "2"
                            // (verified) and "3" (in progress) show their badges untappable; any
                            // other value leaves the badge as it was.
                            if (TextUtils.equals("1", entity.data.get(0).status)) {
                                //未认证
                                iv_verify_status.setImageResource(R.drawable.ic_not_verify);
                                iv_verify_status.setClickable(true);
                            } else if (TextUtils.equals("2", entity.data.get(0).status)) {
                                iv_verify_status.setImageResource(R.drawable.ic_had_verify);
                                iv_verify_status.setClickable(false);
                            } else if (TextUtils.equals("3", entity.data.get(0).status)) {
                                iv_verify_status.setImageResource(R.drawable.ic_in_verifying);
                                iv_verify_status.setClickable(false);
                            }
                        } else {
                            ToastUtils.showMessageToast(MyAccountActivity.this, entity.message);
                            // A rejected request makes the badge untappable, so verification can't
                            // be opened from here.
                            iv_verify_status.setClickable(false);
                        }
                    }

                    @Override
                    public void onError(HttpRequest request, Exception exception) {
                        exception.printStackTrace();
                        // A network failure also disables the badge, and loadFund runs only from
                        // initView, so the badge stays untappable for the rest of this screen.
                        iv_verify_status.setClickable(false);

                    }
                });
    }
}
