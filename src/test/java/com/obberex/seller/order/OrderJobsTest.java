/*
 * Robolectric tests that drive the seller's order screens against the in-process server and check
 * both what the rows show and what the server then holds. Before each test the seller logs in over
 * HTTP, so the app's requests carry that seller's credentials. Each test opens the order record
 * screen through the main screen's Mine page, then works on one pager tab at a time. The server's
 * order list is read and changed only while its monitor is held. Those reads go through order(),
 * which returns copies.
 */
package com.obberex.seller.order;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.Order;
import com.obberex.seller.home.BLadingActivity;
import com.obberex.seller.home.purchase.PurchaseAgreementActivity2;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import support.AppTest;
import support.PostingWebView;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seller's sales orders, from Mine → 我的订单 as the seeded seller 13800138002
 * (orders 7001-7006 of seed.json) against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppTest {

    @Before
    public void loginSeller() {
        // login asserts a success code of 0 and stores the user's id and appkey in the prefs
        // before any screen starts, so the first list request already belongs to this seller.
        login("13800138002", "123456");
    }

    /** Each order in the tab of its status, ten to a page, the next page from the list's end. */
    @Test
    public void ordersShowInTheTabOfTheirStatus() {
        // The ten extra orders are added before any screen opens, so the completed tab's first
        // request already sees them.
        synchronized (server) {
            JsonObject done = order("7005");
            for (int i = 0; i < 10; i++) {
                // Each pass needs its own copy: adding one shared object ten times would leave ten
                // entries that all end as id 809.
                JsonObject o = done.deepCopy();
                // Gives ids 800 to 809, order numbers SP201703010000 to SP201703010009 and times
                // 10:00:00 to 10:00:09; the single digit i keeps each date well formed only while
                // i stays below ten.
                o.addProperty("id", "80" + i);
                o.addProperty("order_id", "SP20170301000" + i);
                o.addProperty("date", "2017-03-01 10:00:0" + i);
                server.orders.orders.add(o);
            }
        }
        OrderRecordActivity records = openOrders();
        // orderIds checks the adapter's data; the await on a row's text that follows checks that
        // the rows were actually bound and shown.
        assertEquals(List.of("SP201704050001", "SP201704050002"), orderIds(records, 0));
        await(tab(records, 0), text("添加运费"));
        assertEquals(List.of("SP201704040003"), orderIds(records, 1));
        await(tab(records, 1), text("待发货"));
        assertEquals(List.of("SP201704030004"), orderIds(records, 2));
        await(tab(records, 2), text("可提货10吨"));
        assertEquals(10, orderIds(records, 3).size());
        await(tab(records, 3), text("已完成"));

        // the list's end: its footer 查看更多
        ListView done = (ListView) tab(records, 3).findViewById(R.id.lv_order_record);
        // The footer is built afresh from the adapter at the last position instead of being found
        // on screen. A ListView binds only the rows that are visible, so the footer may not exist
        // as a shown view.
        View footer = done.getAdapter().getView(done.getCount() - 1, null, done);
        find(footer, v -> v instanceof TextView && "查看更多".equals(((TextView) v).getText().toString())).performClick();
        // After the second page the tab holds twelve orders. The last of them, at index 11, is the
        // copy made with i = 0, which has the earliest time.
        await(() -> orderIds(records, 3).size() == 12);
        assertEquals("SP201703010000", orderIds(records, 3).get(11));
    }

    /** 添加运费 on an order awaiting payment, through the inline dialog: the row shows the new freight and total. */
    @Test
    public void freightAddedInTheListShowsInTheOrder() {
        OrderRecordActivity records = openOrders();
        await(tab(records, 0), text("添加运费")).performClick();
        // Lets the dialog from the click be shown before ShadowDialog is asked for the latest one.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_logistic_money)).setText("80");
        dialog.findViewById(R.id.tv_confirm).performClick();

        // The server's answer arrives asynchronously; await idles the main looper for up to 10 s
        // until the row shows the new freight.
        await(tab(records, 0), text("送货（含卸）：80元/吨"));
        await(tab(records, 0), text("合计：￥158300"));
        // is_change moves from "1", as the seeded 7002 still shows after a refused entry in the
        // detail test, to "2" once freight is added.
        assertEquals("2", order("7001").get("is_change").getAsString());
        assertEquals("158300", order("7001").get("discount_pay_bond").getAsString());
    }

    /** 提货单 on an order that can pick up: the bill shows the pickup, which then shows in the take-goods records. */
    @Test
    public void pickupNoteRecordsThePickup() {
        OrderRecordActivity records = openOrders();
        await(tab(records, 2), text("提货单")).performClick();
        // startNext checks that the screen asked for is BLadingActivity, then starts it with the
        // very intent the list built.
        BLadingActivity bill = startNext(records, BLadingActivity.class);
        awaitText(bill, "桂A12345");
        assertEquals("赵六", ((TextView) bill.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("10", ((TextView) bill.findViewById(R.id.tv_num)).getText().toString());
        // Issuing the bill is expected to leave order 7004 at status 3 on the server.
        assertEquals(3, order("7004").get("status").getAsInt());

        ListView list = (ListView) tab(records, 2).findViewById(R.id.lv_order_record);
        // Position 1 is the tab's only order, 7004: in tab 0, position 2 opens its second order,
        // SP201704050002.
        list.performItemClick(list.getChildAt(1), 1, 1);
        OrderDetailActivity detail = startNext(records, OrderDetailActivity.class);
        awaitText(detail, "待提货");
        click(detail, R.id.btn_self_delivery_record);
        TakeGoodsRecordActivity takes = startNext(detail, TakeGoodsRecordActivity.class);
        // Two pickup records are expected: the one just made, dated today, and a seeded one from
        // 2017-04-03.
        awaitText(takes, "提货时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        awaitText(takes, "提货时间：2017-04-03");
        awaitText(takes, "10吨");
    }

    /** A row opens its detail; 待确定物流 refuses an empty freight, then takes one; the call button dials. */
    @Test
    public void orderDetailTakesFreightAndDials() {
        OrderRecordActivity records = openOrders();
        await(tab(records, 0), text("添加运费"));
        ListView list = (ListView) tab(records, 0).findViewById(R.id.lv_order_record);
        // Position 2 opens SP201704050002, which is order 7002 on the server.
        list.performItemClick(list.getChildAt(2), 2, 2);
        OrderDetailActivity detail = startNext(records, OrderDetailActivity.class);
        awaitText(detail, "待确定物流");
        awaitText(detail, "SP201704050002");
        click(detail, R.id.btn_remind_seller);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText freight = dialog.findViewById(R.id.edt_logistic_money);
        // An empty freight must be refused by a toast, with no request sent, so is_change stays
        // "1".
        freight.setText("");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入物流费", ShadowToast.getTextOfLatestToast());
        assertEquals("1", order("7002").get("is_change").getAsString());

        freight.setText("50");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Waits for the server's answer; the freight and total are read only after it.
        awaitToast("成功");
        assertEquals("50", order("7002").get("freight").getAsString());
        assertEquals("101000", order("7002").get("discount_pay_bond").getAsString());

        click(detail, R.id.tv_order_detail_tel);
        // The call goes through a confirm dialog, and its tv_ok starts the ACTION_CALL intent from
        // the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:"));
    }

    /** 查看合同 posts the order's fields to the contract page; its share hands on the contract link. */
    @Test
    @Config(shadows = PostingWebView.class)
    public void contractIsLoadedAndShared() {
        OrderRecordActivity records = openOrders();
        await(tab(records, 1), text("查看合同")).performClick();
        PurchaseAgreementActivity2 contract = startNext(records, PurchaseAgreementActivity2.class);
        WebView page = contract.findViewById(R.id.webview);
        PostingWebView web = Shadow.extract(page);
        // userid is the seller's id; the appkey is the one login stored in the prefs, which the
        // contract screen is expected to post first.
        String credentials = "userid=1003&appkey=" + PrefsUtils.getAppKey(contract);
        assertEquals("https://www.agri-trade.example/api4_orders/OrderContract", web.postedUrl);
        assertEquals(credentials + "&rp_id=11&tag=2&order_id=SP201704040003", web.postedData);

        page.layout(0, 0, 320, 400);
        click(contract, R.id.iv_more);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        assertEquals("https://www.agri-trade.example/api4_orders/OrderContract?" + credentials + "&rp_id=11&tag=2&order_id=SP201704040003",
                ShareAction.getLastShare().getTargetUrl());
    }

    /** 分享 on a completed order hands a picture of its row to the share stand-in. */
    @Test
    public void completedOrderIsSharedAsAnImage() {
        OrderRecordActivity records = openOrders();
        await(tab(records, 3), text("分享")).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        assertNotNull(ShareAction.getLastShare().getMedia().getBitmap());
    }

    /** Mine → 我的订单. */
    private OrderRecordActivity openOrders() {
        // The Mine click switches the pager to position 3, whose page holds the entry to the
        // seller's orders.
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        page(main, 3).findViewById(R.id.sl_my_order).performClick();
        // Idles so the click's start request is recorded before startNext reads it.
        idle();
        return startNext(main, OrderRecordActivity.class);
    }

    private static View tab(OrderRecordActivity records, int position) {
        ViewPager vp = records.findViewById(R.id.vp);
        // Returns the view of the fragment the adapter gives for this position. Positions 0 to 3
        // are the tabs whose rows show 添加运费, 待发货, pickup and 已完成.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(position).getView();
    }

    /** The order numbers a tab lists, waiting for its first answer. */
    private static List<String> orderIds(OrderRecordActivity records, int position) {
        ListView list = (ListView) tab(records, position).findViewById(R.id.lv_order_record);
        List<String> ids = new ArrayList<>();
        // More than two adapter rows are awaited because the list also holds rows that are not
        // orders, such as the 查看更多 footer. The loop keeps only the Order items.
        await(() -> list.getAdapter().getCount() > 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Order) ids.add(((Order) item).order_id);
        }
        return ids;
    }

    private static JsonObject order(String id) {
        // Holds the server's monitor while scanning and returns a deep copy, so later changes on
        // the server cannot alter a value a test asserts on.
        synchronized (server) {
            for (JsonObject o : server.orders.orders) {
                if (o.get("id").getAsString().equals(id)) return o.deepCopy();
            }
        }
        // An unknown id fails the test rather than returning null.
        throw new AssertionError("no order " + id);
    }
}
