/*
 * Settings screen with the logged-in user's type and avatar, three preference-backed switches, a
 * cache-clearing confirm panel and logout. initView shows the locally saved user when there is
 * one. Otherwise it fetches the user from the server and saves the result. Every preference, cache
 * and toast call goes through act, which is assigned at the start of initView. Logout wipes the
 * stored credentials and user info and resets three status values before closing.
 */
package com.obberex.seller.mine;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obberex.seller.BaseActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.User;
import com.obberex.seller.bean.UserResult;
import com.obberex.seller.view.ToggleButton;
import com.google.gson.Gson;

import http.HttpRequest;

import api.SellerApi;

import app.log.Logger;

import imageloader.ImageLoaderHolder;

import util2.AppUtils;
import util2.CacheUtils;
import util2.PrefsUtils;

import inject.ContentView;
import inject.ViewInject;

import callback.ResponseCallback;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    public static final String EXTRA_IMAGE = "extra_image";

    /**
     * Assigned to this in initView. Clicks and callbacks rely on it already being set.
     */
    private FragmentActivity act;

    @ViewInject
    private Button btn_logout;
    private TextView tv_title;

    @ViewInject
    private RelativeLayout clear_layout;
    private RelativeLayout about_layout;

    private ToggleButton g3swith;
    private ToggleButton noftifyswith;
    private TextView cache;

    private User userInfo;
    private ImageView info_header;
    private TextView info_type;


    private ToggleButton wifiwith;


    private RelativeLayout qingchu;

    @ViewInject private RelativeLayout cett_qingchu;
    @ViewInject private RelativeLayout sett_quxiao;
    @ViewInject private TextView showabout;

    private String verson_code = "";
    @ViewInject private TextView tv_confirm;
    @ViewInject private ImageView iv_back;
    private RelativeLayout rr;
    @Override
    public void onClick(View v) {
        // tv_confirm hides the about panel. clear_layout and sett_quxiao show and hide the qingchu
        // confirm panel, and only cett_qingchu actually clears the cache.
        switch (v.getId()) {
            case R.id.tv_confirm:
                about_layout.setVisibility(View.GONE);

                break;
            case R.id.btn_logout:
                // Stores null for account, password, appkey and userinfo, sets the three status
                // values to 1, then closes only this screen.
                PrefsUtils.putString2(act, "account", null);
                PrefsUtils.putString2(act, "password", null);
                PrefsUtils.putString2(act, "appkey", null);
                PrefsUtils.putString2(act, "userinfo", null);
                PrefsUtils.putInt2(act, "supplier_status", 1);
                PrefsUtils.putInt2(act, "vip_company_status", 1);
                PrefsUtils.putInt2(act, "delivery_status", 1);

                finish();
                break;

            case R.id.iv_back:
                finish();
                break;
            case R.id.clear_layout:
                //让清除框显示
                qingchu.setVisibility(View.VISIBLE);
                break;
            case R.id.sett_quxiao:
                qingchu.setVisibility(View.GONE);
                break;
            case R.id.cett_qingchu:
                Logger.info(getClass(), "click clear cache");

                // The cache is cleared first, then its size is recomputed for the label. If
                // reading the size fails, the error is only logged, and the panel still closes and
                // the toast still shows.
                CacheUtils.clearCache(act);
                try {
                    cache.setText(CacheUtils.getCacheSize(act));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                qingchu.setVisibility(View.GONE);
                AppUtils.showToast(act, getResources().getString(R.string.qccg));
                break;
        }
    }

    @Override
    public void initView() {

        act = this;

        // On API 19 and up, pads rr's top by the status bar height on every layout pass.
        if (Build.VERSION.SDK_INT >= 19) {
            rr.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int statusHeight = AppUtils
                                    .getStatusBarHeight(SettingActivity.this);
                            rr.setPadding(0, statusHeight, 0, 0);
                        }
                    });
        }

        if (Build.VERSION.SDK_INT >= 19) {
            rr.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int statusHeight = AppUtils
                                    .getStatusBarHeight(SettingActivity.this);
                            rr.setPadding(0, statusHeight, 0, 0);
                        }
                    });
        }

        tv_title.setText(R.string.str_setting);
        // When logged out, no user fields are filled in. When logged in, a stored user is shown at
        // once, and otherwise loadUserInfo fetches one asynchronously.
        boolean logined = AppUtils.isLoggedIn(act);
        if (logined) {
            userInfo = AppUtils.getUser(act);
            if (userInfo == null) {
                loadUserInfo();
            } else {
                showUserInfo();
            }
        }

        // These preferences default to true, so a switch is turned off only when false has been
        // stored. Only wifiwith is set in both directions here; each switch writes its state back
        // to its own preference.
        if (PrefsUtils.getBoolean2(act, "g3enable", true) == false) {
            g3swith.toggleOff();
        }

        g3swith.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean state) {
                PrefsUtils.putBoolean2(act, "g3enable", state);
            }
        });

        if (PrefsUtils.getBoolean2(act, "wifiupdate", true) == false) {
            wifiwith.toggleOff();
        } else {

            wifiwith.toggleOn();
        }

        wifiwith.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean state) {
                if (state) {
                    PrefsUtils.putBoolean2(act, "wifiupdate", true);
                } else {
                    PrefsUtils.putBoolean2(act, "wifiupdate", false);
                }
            }
        });

        if (PrefsUtils.getBoolean2(act, "shownotify", true) == false) {
            noftifyswith.toggleOff();
        }

        noftifyswith.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggle(boolean state) {
                PrefsUtils.putBoolean2(act, "shownotify", state);
            }
        });
    }

    private void showUserInfo() {
        // user_type is shown as given. An empty or null avatar falls back to the bundled head
        // image.
        info_type.setText(userInfo.user_type);

        if (!TextUtils.isEmpty(userInfo.avatar)) {
            //如果存在,加载网络图片
            ImageLoaderHolder.getInstance().displayUri(info_header, userInfo.avatar);
        } else {
            info_header.setImageResource(R.drawable.head);
        }
    }

    private void loadUserInfo() {
        // Uses the stored account and appkey, or empty strings when they are absent.
        SellerApi.getUserInfo(PrefsUtils.getString2(act, "account", ""),
                PrefsUtils.getString2(act, "appkey", ""), new ResponseCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // The whole parse sits in a try, so a malformed body or a failing get(0)
                        // is only logged and the screen stays as it was.
                        try {
                            UserResult result = new Gson().fromJson(data, UserResult.class);
                            // Only success 0 is used. The first user in data is shown and saved
                            // with AppUtils.saveUser. Its referee_key is stored only when
                            // non-empty, so an existing stored key is never cleared with a blank
                            // one.
                            if (result.success == 0) {
                                userInfo = result.data.get(0);
                                if (userInfo != null) {
                                    showUserInfo();
                                    AppUtils.saveUser(act, userInfo);
                                    if (!TextUtils.isEmpty(userInfo.referee_key)) {
                                        PrefsUtils.putString2(act, "referee_key", userInfo.referee_key);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Failure is ignored, so the header keeps whatever the layout shows.
                    @Override
                    public void onFailure(HttpRequest callback, Exception exception) {

                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
