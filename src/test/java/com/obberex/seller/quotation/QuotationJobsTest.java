package com.obberex.seller.quotation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Select;
import com.obberex.seller.mine.AboutUsActivity;
import com.obberex.seller.mine.MessageActivity;
import com.obberex.seller.news.detail.NewsDetailActivity;
import com.obberex.seller.message.SystemMsgActivity;
import com.obberex.seller.update.UpdateService;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import server.Downloads;
import sharing.SharePlatform;
import support.AppTest;
import util2.PrefsUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The quotation tab (list, product switch, map, price trend, share), the update check
 * and the unread-message badge, each from MainActivity against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotationJobsTest extends AppTest {

    /** MainActivity on its 行情 tab, the first product's list loaded. */
    private MainActivity quotationTab() {
        return quotationTab("广西壮族自治区");
    }

    /** MainActivity on its 行情 tab, once the list shows this province. */
    private MainActivity quotationTab(String province) {
        MainActivity main = startMain();
        click(main, R.id.market_condition);
        await(page(main, 1), text(province));
        return main;
    }

    /** Taps the list row showing this text, as a finger does (the list reacts to touches). */
    private static void tapRow(View tab, String text) {
        View row = await(tab, text(text));
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** One row per province for the first product (白糖), as the server sums the deals. */
    @Test
    public void quotationTabListsTheProvinces() {
        MainActivity main = quotationTab();
        View tab = page(main, 1);
        assertEquals("白糖", ((TextView) tab.findViewById(R.id.title)).getText().toString());
        // 广西 on 04-02: 5200 x 200 and 5100 x 100 average 5167, 13 below 04-01's 5180
        await(tab, text("5167"));
        await(tab, text("-13"));
        await(tab, text("成交300吨"));
        await(tab, text("广东省"));
        await(tab, text("5350"));
    }

    /** btn_product, pick 玉米: the list shows 玉米's deals, and a new start keeps 玉米. */
    @Test
    public void switchProductReloadsAndIsKept() {
        MainActivity main = quotationTab();
        click(main, R.id.btn_product);
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.listview);
        int corn = 0;
        while (!"玉米".equals(((Select) list.getAdapter().getItem(corn)).name)) corn++;
        list.performItemClick(null, corn, corn);
        idle();
        assertFalse(popup.isShowing());
        await(page(main, 1), text("1880"));
        assertNull(find(page(main, 1), text("广西壮族自治区")));
        assertEquals(1, PrefsUtils.getInt2(main, "productid1", -1));

        MainActivity again = quotationTab("广东省");
        assertEquals("玉米", ((TextView) page(again, 1).findViewById(R.id.title)).getText().toString());
        await(page(again, 1), text("1880"));
    }

    /** iv_map loads the product's map page; its province link opens the price trend of that province. */
    @Test
    public void mapLoadsProductPageAndProvinceLinkOpensTrend() {
        MainActivity main = quotationTab();
        click(main, R.id.iv_map);
        WebView web = (WebView) find(page(main, 1), v -> v instanceof WebView);
        assertTrue(web.isShown());
        assertEquals("https://www.quote-market.example/m/#/quotateCity/5", shadowOf(web).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://www.quote-market.example/m/provinceid=20=%E5%B9%BF%E8%A5%BF%E5%A3%AE%E6%97%8F%E8%87%AA%E6%B2%BB%E5%8C%BA");
        PriceTrendMultilineActivity trend = startNext(main, PriceTrendMultilineActivity.class);
        assertEquals("广西壮族自治区", textOf(trend, R.id.tv_province_name));
        assertEquals("白糖", textOf(trend, R.id.tv_product_name));
        awaitText(trend, "柳州市");
    }

    /** A row opens the trend: tabs of the province and its cities, levels, latest price, deals and news. */
    @Test
    public void priceTrendShowsTabsChartDealsAndNews() {
        MainActivity main = quotationTab();
        tapRow(page(main, 1), "广西壮族自治区");
        PriceTrendMultilineActivity trend = startNext(main, PriceTrendMultilineActivity.class);
        TabLayout tabs = trend.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() == 3);
        assertEquals("南宁市", tabs.getTabAt(1).getText().toString());
        // 一级 in 广西: 5180 on 04-01, 5200 on 04-02
        await(() -> "5200".equals(textOf(trend, R.id.tv_first)));
        assertEquals("+20.00", textOf(trend, R.id.tv_second));
        assertEquals("0.38%", textOf(trend, R.id.tv_third));
        assertEquals("5200.00", textOf(trend, R.id.tv_month_max));
        assertEquals("5180.00", textOf(trend, R.id.tv_month_min));
        awaitText(trend, "二级");
        // recent deals of the province, newest first
        awaitText(trend, "二级白糖");
        awaitText(trend, "(东亚)");
        awaitText(trend, "+20.0");

        tabs.getTabAt(2).select(); // 柳州市: its one deal
        await(() -> find(trend.getWindow().getDecorView(), text("一级白糖")) == null);
        awaitText(trend, "5100");

        click(trend, R.id.rl_right_news);
        awaitText(trend, "广西新糖榨季收官 糖价小幅上涨");
    }

    /** The tab's share hands a screenshot to WeChat, the trend's share its link to Moments. */
    @Test
    public void shareScreenshotAndTrendLink() {
        MainActivity main = quotationTab();
        click(main, R.id.iv_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_wechat).performClick();
        ShareAction shared = ShareAction.getLastShare();
        assertEquals(SharePlatform.WEIXIN, shared.getPlatform());
        assertTrue(shared.getMedia().getBitmap().getHeight() > page(main, 1).findViewById(R.id.fl_content).getHeight());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        tapRow(page(main, 1), "广西壮族自治区");
        PriceTrendMultilineActivity trend = startNext(main, PriceTrendMultilineActivity.class);
        click(trend, R.id.iv_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wxcircle).performClick();
        assertEquals(SharePlatform.WEIXIN_CIRCLE, ShareAction.getLastShare().getPlatform());
        assertEquals("https://www.quotes.example/m/#/quotateInfo/5/20", ShareAction.getLastShare().getTargetUrl());
    }

    /**
     * The older trend screen, started with the extras an older quotation row puts
     * (QuotationFragment): the chart's figures, and its top news item opening the news detail.
     */
    @Test
    public void olderPriceTrendShowsFiguresAndOpensTopNews() {
        Intent intent = new Intent(context(), PriceTrendActivity.class);
        intent.putExtra("extra_product", "一级白糖");
        intent.putExtra("extra_different_price", "20");
        intent.putExtra("extra_percent", "0.39%");
        intent.putExtra("extra_transaction_price", "5200");
        intent.putExtra("extra_city", "南宁市");
        intent.putExtra("extra_product_id", "5");
        intent.putExtra("extra_product_level_id", "51");
        intent.putExtra("extra_city_id", "45");
        intent.putExtra("extra_product_type", "5");
        intent.putExtra("extra_city_name", "南宁市");
        PriceTrendActivity trend = start(PriceTrendActivity.class, intent);
        // 一级 in 南宁: 5180 on 04-01, 5200 on 04-02
        await(() -> "5200".equals(textOf(trend, R.id.tv_current_price)));
        assertEquals("5200-5200", textOf(trend, R.id.tv_today_price_between));
        assertEquals("5180", textOf(trend, R.id.tv_month_min));
        assertEquals("20", textOf(trend, R.id.tv_different_price));
        assertEquals("0.39%", textOf(trend, R.id.tv_percent));

        awaitText(trend, "广西新糖榨季收官 糖价小幅上涨");
        click(trend, R.id.rl_info);
        NewsDetailActivity detail = startNext(trend, NewsDetailActivity.class);
        awaitText(detail, "广西新糖榨季收官 糖价小幅上涨");
    }

    /**
     * A higher version code: the start asks, 确定 downloads the APK the version file names and
     * opens its install; About us → 版本更新 offers it too; on Wi-Fi the start downloads at once. An
     * equal one: no question, "已是最新版本".
     */
    @Test
    public void updateCheckAtStartAndByHand() throws Exception {
        setVersion(26, "3.0.2");
        try {
            MainActivity main = startMain();
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修复若干问题\n优化体验", shadowOf(ask).getMessage().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertApkInstalled(shadowOf(main).getNextStartedService());

            click(main, R.id.mine);
            page(main, 3).findViewById(R.id.sl_about_us).performClick();
            AboutUsActivity about = startNext(main, AboutUsActivity.class);
            await(() -> about.findViewById(R.id.iv_updata).isShown());
            click(about, R.id.rl_updata);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("发现新版本v3.0.2", ((TextView) offer.findViewById(R.id.tv_version)).getText().toString());
            offer.findViewById(R.id.btn_updata).performClick();
            assertApkInstalled(shadowOf(about).getNextStartedService());

            // on Wi-Fi (wifiupdate on by default) the start downloads without asking
            ShadowAlertDialog.reset();
            shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            MainActivity onWifi = startMain();
            await(() -> shadowOf(onWifi).peekNextStartedService() != null);
            assertApkInstalled(shadowOf(onWifi).getNextStartedService());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            setVersion(25, "3.0.1");
        }
        ShadowAlertDialog.reset();
        startMain();
        AboutUsActivity about = start(AboutUsActivity.class, null);
        click(about, R.id.rl_updata);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(about.findViewById(R.id.iv_updata).isShown());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    private static void setVersion(int code, String name) {
        synchronized (server) {
            server.downloads.version.addProperty("versioncode", code);
            server.downloads.version.addProperty("versionname", name);
        }
    }

    /** Runs the started UpdateService and checks it opened the install of the server's APK. */
    private static void assertApkInstalled(Intent service) throws Exception {
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf((Application) context()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(Downloads.APK, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    /** The badge shows while the server holds messages newer than the last check, not after reading them. */
    @Test
    public void unreadBadgeShownUntilMessagesRead() {
        JsonObject user = login();
        MainActivity main = startMain();
        await(() -> main.msg_count.isShown());

        click(main, R.id.mine);
        page(main, 3).findViewById(R.id.iv_message).performClick();
        MessageActivity messages = startNext(main, MessageActivity.class);
        click(messages, R.id.r3);
        SystemMsgActivity system = startNext(messages, SystemMsgActivity.class);
        awaitText(system, "欢迎使用卖家版");
        await(() -> PrefsUtils.getInt2(system, "lastcheckmsgtime", 0) > 0);

        MainActivity read = startMain();
        long until = System.currentTimeMillis() + 1000; // the status answer comes meanwhile; the badge stays hidden
        while (System.currentTimeMillis() < until) {
            idle();
            assertFalse(read.msg_count.isShown());
        }

        JsonObject message = new JsonObject();
        message.addProperty("id", 99);
        message.addProperty("user_id", user.get("id").getAsString());
        message.addProperty("title", "订单通知");
        message.addProperty("message", "新消息");
        message.addProperty("created", "刚刚");
        message.addProperty("date", System.currentTimeMillis() / 1000 + 1);
        message.addProperty("tag", "order");
        message.addProperty("pack_type", 0);
        message.addProperty("orderTime", "");
        synchronized (server) {
            server.messages.messages.add(message);
        }
        MainActivity again = startMain();
        await(() -> again.msg_count.isShown());
    }
}
