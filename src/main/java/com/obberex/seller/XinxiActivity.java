/*
 * Account menu screen. The profile and settings rows open their screens when logged in and
 * otherwise open LoginActivity, the about row opens AboutCompanyActivity, and logout clears stored
 * credentials and resets statuses before closing. onCreate sets the title and, on KITKAT and
 * later, adds status-bar padding.
 */
package com.obberex.seller;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.mine.SettingActivity;
import com.obberex.seller.mine.UserInfoActivity;

import inject.ContentView;
import inject.ViewInject;
import util2.AppUtils;
import util2.PrefsUtils;

@ContentView(value = R.layout.a_xinxi_cont)
public class XinxiActivity extends BaseActivity {
    @ViewInject
    private RelativeLayout my_top_layout;
    @ViewInject
    private TextView tv_title;
    @ViewInject
    private ImageView iv_back;
    @ViewInject
    private Button btn_logout;
    @ViewInject
    private RelativeLayout rr;
    @ViewInject
    private RelativeLayout setting;
    @ViewInject
    private RelativeLayout jgaccount;
    @ViewInject
    private RelativeLayout xinxi_renzheng;

    /**
     * Request codes given to LoginActivity from the profile row (1) and the settings row (5).
     */
    private static final int GOINFO = 1;

    private static final int GOSETTING = 5;

    private FragmentActivity act;

    /**
     * Request code used when opening UserInfoActivity; the settings screen is opened with 98.
     */
    public final int INFOCODE = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        tv_title.setText(R.string.xinxi_title);
        // 适配4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // Re-applied on every layout pass, so the top padding always matches the current
            // status bar height.
            rr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int statusBarHeight = AppUtils.getStatusBarHeight(act);
                    rr.setPadding(0, statusBarHeight, 0, 0);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.my_top_layout:
                // The login check is repeated on each tap, so a login made elsewhere takes effect
                // without recreating this screen.
                if (!AppUtils.isLoggedIn(this)) {
                    startLoginForResult(GOINFO);
                } else {
                    startActivityForResult(new Intent(this,
                            UserInfoActivity.class), INFOCODE);
                }
                break;
            case R.id.setting:
                if (!AppUtils.isLoggedIn(this)) {
                    startLoginForResult(GOSETTING);
                } else {
                    startActivityForResult(new Intent(this, SettingActivity.class), 98);
                }
                break;
            case R.id.jgaccount:

                startActivity(new Intent(this, AboutCompanyActivity.class));

                break;
            case R.id.btn_logout:
                // Logout writes null for account, password, appkey and userinfo and sets the three
                // status keys to 1. These are the same keys VipCompanyActivity reads for userid
                // and appkey.
                PrefsUtils.putString2(act, "account", null);
                PrefsUtils.putString2(act, "password", null);
                PrefsUtils.putString2(act, "appkey", null);
                PrefsUtils.putString2(act, "userinfo", null);
                PrefsUtils.putInt2(act, "supplier_status", 1);
                PrefsUtils.putInt2(act, "vip_company_status", 1);
                PrefsUtils.putInt2(act, "delivery_status", 1);
                // Closes the menu after the preferences are written, so any screen shown next
                // already sees them cleared.
                finish();
                break;
        }
    }

    @Override
    public void initView() {

    }

    /**
     * Opens LoginActivity with the given request code.
     */
    private void startLoginForResult(int code) {

        startActivityForResult(new Intent(this, LoginActivity.class), code);
    }

}
