/*
 * Shows the seller's three certification entries (company, supplier, delivery) and marks each as
 * done or not done from status integers stored in preferences. Taps on an entry open the matching
 * form or status screen. initView calls refreshAuthStatus to set the markers and the tip text,
 * then pads the root layout by the status bar height. onClick dispatches by view id, and each
 * entry's opener reads its stored status again before starting a sub-activity with that entry's
 * request code. The contact row shows a TelPopup, and confirming it calls onTelConfirmed, which
 * places a phone call.
 */
package com.obberex.seller.mine;

import app.popup.TelPopup;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.VipCompanyActivity;
import com.obberex.seller.VipCompanyStatusActivity;
import com.obberex.seller.bean.User;

import util2.AppUtils;
import util2.PrefsUtils;

import inject.ContentView;
import inject.ViewInject;

@ContentView(value = R.layout.activity_authentication)
public class AuthenticActivity extends BaseActivity implements TelPopup.OnTelConfirmListener {

    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private TextView tv_title;

    @ViewInject
    private RelativeLayout vip_company;
    /**
     * Request code passed to startActivityForResult when the company screens are opened;
     * GOSUPPLIER and GODELIVERYER play the same role for the supplier and delivery entries.
     */
    private final static int VIPCOMPANYER = 14;

    @ViewInject
    private RelativeLayout supplies;// 处理供货商
    private final static int GOSUPPLIER = 11;
    @ViewInject
    private RelativeLayout apply_delivery;// 货运
    private final static int GODELIVERYER = 15;

    // vip公司认证状态
    @ViewInject
    private TextView vip_ok;

    // 供货商认证状态
    @ViewInject
    private TextView sup_ok;

    // 货运认证状态
    @ViewInject
    private TextView del_ok;
    private User userInfo;
    private RelativeLayout rootLayout;
    @ViewInject
    private TextView rz_tip;
    @ViewInject
    private RelativeLayout lianxi_fang;
    private LinearLayout main;
    private RelativeLayout top;
    @ViewInject
    private ImageView img1;
    @ViewInject
    private ImageView img2;
    @ViewInject
    private ImageView img3;

    public static final String VIP_COMPANYFLAG = "vip_companyflag";
    public static final String SUPPLIERFLAG = "supplierflag";
    public static final String DELIVERYFLAG = "deliveryflag";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.vip_company:
                openVipCompanyAuth();
                break;
            case R.id.supplies:
                openSupplierAuth();
                break;

            case R.id.apply_delivery:
                goDelivery();
                break;

            case R.id.lianxi_fang:
                // The popup gets this activity as its OnTelConfirmListener, so confirming it calls
                // onTelConfirmed below; it is shown centred over rootLayout using the tel_pop
                // animation style.
                popupWindow = new TelPopup(
                        AuthenticActivity.this, this);
                popupWindow.setAnimationStyle(R.style.tel_pop);
                popupWindow
                        .showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                break;
        }
    }

    private void openVipCompanyAuth() {
        // A missing key reads as 1 here, so an entry with no stored status opens the application
        // form. A stored -1 opens the status screen instead. Any other value, such as 2, matches
        // no case, and the tap does nothing.
        int vip_company_status = PrefsUtils.getInt2(this, "vip_company_status",
                1);
        switch (vip_company_status) {
            case -1:
                startActivityForResult(new Intent(this,
                        VipCompanyStatusActivity.class), VIPCOMPANYER);
                break;
            case 1:
                startActivityForResult(new Intent(this, VipCompanyActivity.class),
                        VIPCOMPANYER);
                break;
        }
    }

    private void openSupplierAuth() {
        // Same mapping as the company entry: 1 or a missing key opens the supplier form, -1 opens
        // SupplierAuthenticingActivity, and other values are ignored.
        int issupplier = PrefsUtils.getInt2(this, "supplier_status", 1);
        switch (issupplier) {
            case 1:
                startActivityForResult(new Intent(this,
                                SupplierAuthenticActivity.class),
                        GOSUPPLIER);
                break;
            case -1:
                startActivityForResult(new Intent(this,
                                SupplierAuthenticingActivity.class),
                        GOSUPPLIER);
                break;
        }

    }

    private void goDelivery() {
        // Same mapping again for delivery: 1 or a missing key opens the form, -1 opens
        // DeliveryAuthenticingActivity, and other values do nothing.
        int delivery_status = PrefsUtils.getInt2(this, "delivery_status", 1);
        switch (delivery_status) {
            case 1:
                startActivityForResult(new Intent(this,
                                DeliveryAuthenticActivity.class),
                        GODELIVERYER);
                break;
            case -1:
                startActivityForResult(new Intent(this,
                                DeliveryAuthenticingActivity.class),
                        GODELIVERYER);
                break;
        }

    }

    TelPopup popupWindow;

    @Override
    public void initView() {
        refreshAuthStatus();
        tv_title.setText(R.string.rz_zx);
        // Only on API 19 and above. The listener runs on every global layout pass and sets the top
        // padding to the status bar height each time, so the content starts below the status bar.
        if(Build.VERSION.SDK_INT>=19){
            rootLayout
            .getViewTreeObserver()
            .addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {


                        @Override
                        public void onGlobalLayout() {
                            int statusBarHeight = AppUtils.getStatusBarHeight(AuthenticActivity.this);
                            rootLayout.setPadding(0, statusBarHeight, 0, 0);
                        }
                    });
        }
    }

    private void refreshAuthStatus() {
        // Here a missing key reads as 2, not 1 as in the click handlers, so an entry with no
        // stored status is displayed as certified.
        int issupplier = PrefsUtils.getInt2(this, "supplier_status", 2);
        int vip_company_status = PrefsUtils.getInt2(this, "vip_company_status",
                2);
        int is_delivery = PrefsUtils.getInt2(this, "delivery_status", 2);
        // A status of 2 counts as certified: the status text is shown and img2 is hidden. Any
        // other value does the reverse. The two blocks below apply the same rule with img1 and
        // img3.
        if (issupplier == 2) {
            sup_ok.setVisibility(View.VISIBLE);
            img2.setVisibility(View.GONE);
        } else {
            sup_ok.setVisibility(View.GONE);
            img2.setVisibility(View.VISIBLE);
        }
        if (vip_company_status == 2) {
            vip_ok.setVisibility(View.VISIBLE);
            img1.setVisibility(View.GONE);
        } else {
            vip_ok.setVisibility(View.GONE);
            img1.setVisibility(View.VISIBLE);
        }
        if (is_delivery == 2) {
            del_ok.setVisibility(View.VISIBLE);
            img3.setVisibility(View.GONE);
        } else {
            del_ok.setVisibility(View.GONE);
            img3.setVisibility(View.VISIBLE);
        }

        // If at least one of the three statuses is 2, the tip shows ts_con2; only when none is 2
        // does it show ts_con.
        if (issupplier == 2 || vip_company_status == 2 || is_delivery == 2) {
            rz_tip.setText(getResources().getText(R.string.ts_con2));
        } else {
            rz_tip.setText(getResources().getText(R.string.ts_con));
        }
    }

    @Override
    public void onTelConfirmed() {
        // ACTION_CALL dials straight away without first showing the dialer, and Android allows
        // this only when the app holds the CALL_PHONE permission.
        startActivity(new Intent("android.intent.action.CALL",
                Uri.parse("tel:400-000-0000")));
    }

}
