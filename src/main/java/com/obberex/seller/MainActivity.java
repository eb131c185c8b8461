/*
 * Hosts the main pages in a ViewPager behind four text tabs. The tab of the selected page is shown
 * disabled, and tapping a tab jumps straight to its page. On start the activity checks for a newer
 * version, fetches the unread message count for the badge and registers a receiver for push and
 * margin broadcasts, which onDestroy unregisters. Logging out shrinks the pager to its first two
 * pages, and returning from settings while logged out sends the user to the welcome screen. Any
 * launch extras open page 2, and a new intent with item 3 opens page 3.
 */
package com.obberex.seller;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obberex.seller.bean.MsgCountResult;
import com.obberex.seller.bean.ReleaseProducts;
import com.obberex.seller.fragment.HomeFragment2;
import com.obberex.seller.fragment.MineFragment;
import com.obberex.seller.fragment.NewsFragment;
import com.obberex.seller.fragment.QuotationMapAndListFragment;
import com.obberex.seller.update.VersionChecker;
import com.obberex.seller.update.VersionHandler;
import com.obberex.seller.update.VersionInfo;
import com.google.gson.Gson;

import inject.ContentView;
import inject.ViewInject;
import api.SellerApi;
import callback.ResponseCallback;
import http.HttpRequest;
import util2.AppUtils;
import util2.NetworkUtils;
import util2.PrefsUtils;

@ContentView(R.layout.fragment_main)
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject
    private TextView first_home;         //首页
    @ViewInject
    private TextView market_condition;  //行情
    @ViewInject
    private TextView quoted_price;     //报价
    @ViewInject
    private TextView mine;


    //发布
    @ViewInject
    private Button btn_back_edit;//返回修改
    @ViewInject
    private Button btn_confirm;   //确认

    public ViewPager viewpager;
    public ReleaseProducts rp;
    /**
     * The page count the adapter reports: 4 normally, 2 after resetForLogout.
     */
    private int totalpage = 4;         //总共页数
    private int currentpage = 0;       //当前页

    /**
     * Each fragment is created once in initView, and the adapter hands out these same instances.
     */
    private HomeFragment2 homeFragment;              //首页
    private QuotationMapAndListFragment mQuotationFragment;
    private NewsFragment newsfragment;             //新闻
    private MineFragment mineFragment;                   //我的

    private MainPagerAdapter mAdapter;
    private FragmentActivity act;                      //上下文
    public ImageView msg_count;                 //未读消息角标
    /**
     * Set from the count response; the badge itself only toggles visibility.
     */
    public int redcount = 0;
    private VersionChecker appUpdateServer;

    public static final String EXTRA_INT = "extra_int";

    @Override
    public void initView() {
        setStatusBarColor(this, getResources().getColor(R.color.tabbar_bg));      //状态栏背景颜色统一
        act = this;
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        registerMessageReceiver();//注册message监听

        // 实例化ViewPager相关组件
        mQuotationFragment = new QuotationMapAndListFragment();
        newsfragment = new NewsFragment();
        mineFragment = new MineFragment();
        homeFragment = new HomeFragment2();
        mAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);
        viewpager.addOnPageChangeListener(this);
        // Keeps all four pages alive off screen, so switching tabs does not recreate them.
        viewpager.setOffscreenPageLimit(4);
        // 初始状态
        first_home.setEnabled(false);                                      //首页

        // 初始化版本更新
        initUpdater();
        // 获取消息数量
        fetchMsgCount();
        // Any extras at launch open page 2, whatever the extras hold.
        if (getIntent().getExtras() != null) {
            // 前往报价
            viewpager.setCurrentItem(2);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int selected) {
        // 更新选中状态
        currentpage = selected;
        // Page changes from swipes and from tab clicks both arrive here, so the tab state is kept
        // in step in one place.
        updateTabState(currentpage);
    }

    private void updateTabState(int currentPage) {
        // Disables the tab of the current page and enables the other three. Pages map 0 to
        // first_home, 1 to market_condition, 2 to quoted_price and 3 to mine. Any other value
        // leaves the tabs unchanged.
        if (currentPage == 0) {
            first_home.setEnabled(false);
            market_condition.setEnabled(true);
            quoted_price.setEnabled(true);
            mine.setEnabled(true);
        } else if (currentPage == 1) {
            market_condition.setEnabled(false);
            quoted_price.setEnabled(true);
            mine.setEnabled(true);
            first_home.setEnabled(true);
        } else if (currentPage == 2) {
            market_condition.setEnabled(true);
            quoted_price.setEnabled(false);
            mine.setEnabled(true);
            first_home.setEnabled(true);
        } else if (currentPage == 3) {
            market_condition.setEnabled(true);
            quoted_price.setEnabled(true);
            mine.setEnabled(false);
            first_home.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_home:
                // Passing false switches pages without the scroll animation, and onPageSelected
                // then updates the tabs.
                viewpager.setCurrentItem(0, false);
                break;
            case R.id.market_condition:
                viewpager.setCurrentItem(1, false);
                break;

            case R.id.quoted_price:
                viewpager.setCurrentItem(2, false);
                break;
            case R.id.mine:
                viewpager.setCurrentItem(3, false);
                break;
        }
    }

    /**
     * 退出登录
     */
    public void resetForLogout() {
        // With the count at 2, the new adapter offers only the home and quotation pages. The tabs
        // are reset to page 0 and the mine fragment reference is dropped.
        totalpage = 2;
        mAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(mAdapter);
        updateTabState(0);
        mineFragment=null;
    }

    private void updateUnreadBadge() {
        // The badge is shown only for a logged-in user and only when it is GONE; an INVISIBLE
        // badge is left as it is.
        if (AppUtils.isLoggedIn(act)) {
            if (View.GONE == msg_count.getVisibility()) {
                // 显示未读消息
                msg_count.setVisibility(View.VISIBLE);

            }
        }
    }

    public void hideMsgBadge() {
        if (msg_count.getVisibility() == View.VISIBLE) {
            msg_count.setVisibility(View.GONE);
        }
    }

    public void fetchMsgCount() {
        // Nothing is requested when logged out. The query sends the lastcheckmsgtime preference
        // (default 0) formatted as yyyy-MM-dd HH:mm:ss, plus the stored account and appkey.
        if (AppUtils.isLoggedIn(act)) {
            // 获取未读消息数量
            SellerApi.getJpushMessagesStatus(AppUtils.formatTimestamp("yyyy-MM-dd HH:mm:ss", PrefsUtils.getInt2(act, "lastcheckmsgtime", 0)),
                    PrefsUtils.getAccount(act), PrefsUtils.getAppKey(act), new ResponseCallback() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                MsgCountResult mcr = new Gson().fromJson(response, MsgCountResult.class);
                                if (mcr.success == 0) {
                                    if (mcr.data != null) {
                                        // The badge shows when the count is positive, or while the
                                        // isfristintmsg flag is still true, which it is by
                                        // default. Otherwise the badge is hidden, and a null data
                                        // block changes nothing.
                                        if (mcr.data.count > 0 || PrefsUtils.getBoolean2(act, "isfristintmsg", true)) {
                                            redcount = mcr.data.redcount;
                                            updateUnreadBadge();
                                        } else {
                                            hideMsgBadge();
                                        }
                                    }
                                } else {
                                    // A non-zero success shows the server message. Parse errors
                                    // are only printed, and onError does nothing, so the badge
                                    // keeps its current state in both cases.
                                    AppUtils.showToast(act, mcr.message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(HttpRequest r, Exception e) {
                        }
                    });
        }
    }

    //当activity程序没有结束，再次被激活时，会回调onNewIntent
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only item 3 switches pages. A missing extra gives 0 and, like any other value,
            // leaves the current page as it is.
            int item = intent.getIntExtra(EXTRA_INT, 0);
            if (item==3){
                viewpager.setCurrentItem(item);
            }

        }

    }




    @Override
    public void onBackPressed() {
        // Back calls goHome instead of the default finish.
        goHome();
    }


    private void initUpdater() {
        // handler2 is a field initialiser, so it already exists when this runs. The installed
        // versionCode is handed to the checker, and if the package lookup fails the check is
        // skipped.
        appUpdateServer = new VersionChecker(handler2);
        try {
            appUpdateServer.check(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private VersionHandler handler2 = new VersionHandler() {
        @Override
        public void onUpdateAvailable(VersionInfo vi) {
            showUpdateDialog(vi);
        }

        @Override
        public void onNoUpdate() {
        }
    };

    private void showUpdateDialog(VersionInfo vi) {
        // On Wi-Fi with the wifiupdate preference true, its default, the download starts without
        // asking. Otherwise a dialog asks first, and it cannot be closed by back or by touching
        // outside.
        if (NetworkUtils.isWifiConnected(act) && PrefsUtils.getBoolean2(act, "wifiupdate", true)) {
            // 直接更新
            appUpdateServer.startDownload(act);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(R.string.confirmupdate);
            // Turns literal backslash-n pairs in the description into line breaks, so text sent as
            // line1\nline2 shows on two lines.
            builder.setMessage(vi.getDescription().replace("\\n", "\n"));
            builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    appUpdateServer.startDownload(act);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(getString(R.string.cancle), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog pectrumDialog = builder.create();
            pectrumDialog.setCanceledOnTouchOutside(false);
            pectrumDialog.show();
        }
    }

    // 主页适配
    class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Positions 0 to 3 map to the fragments built in initView; any other position returns
            // null.
            Fragment fg = null;
            switch (arg0) {
                case 0:
                    //首页
                    fg = homeFragment;
                    break;

                case 1:
                   //行情
                    fg=mQuotationFragment;
                    break;

                case 2:
                    //报价
                    fg = newsfragment;
                    break;

                case 3:
                    // 我的
                    fg = mineFragment;
                    break;

            }
            return fg;
        }

        @Override
        public int getCount() {
            // Reads totalpage, which is how resetForLogout cuts the page count before it creates a
            // new adapter.
            return totalpage;
        }

    }

    public static final int GOTOSETTING = 0x62;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 这里的requestCode是我们在startActivityForResult中传递的值
        switch (requestCode) {
            // After the settings screen returns, a user who is no longer logged in is sent to
            // Welcome2Activity and this activity finishes.
            case GOTOSETTING:
                if (act != null) {
                    if (!AppUtils.isLoggedIn(act)) {
                        // 跳转至欢迎页
                        startActivity(new Intent(act, Welcome2Activity.class));
                        finish();
                    }
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // A static flag shared by all instances, cleared whenever this activity pauses.
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    public static final String UPDATEMARININFO = "updatemargininfo";
    // Jpush
    public static boolean isForeground = false;
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static boolean ispush = false;
    private MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Listens at priority 1000 for both the push message action and the margin update action.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(UPDATEMARININFO);

        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For a message broadcast, the message and, when non-empty, the extras are written as
            // key : value lines.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!TextUtils.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }
            } else if (UPDATEMARININFO.equals(intent.getAction())) {
                if (homeFragment != null) {
                }
            }
        }
    }
}
