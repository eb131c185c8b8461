package com.obberex.seller;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.bean.Order;
import com.obberex.seller.home.OrderRecordActivity2;
import com.obberex.seller.home.ProfitStatisticsActivity;
import com.obberex.seller.home.SalesDataActivity;
import com.obberex.seller.view.xlistview.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import support.AppTest;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;

/**
 * The older sales, profit and order-record screens, each started with the
 * intent its code reads, as the seeded seller 13800138002: sold orders 7003-7006 of seed.json,
 * plus order 7101 sold today at 5300 元/吨 × 20 吨 with a cost price of 5000.
 */
@RunWith(RobolectricTestRunner.class)
public class SalesJobsTest extends AppTest {
    private static final String TODAY = LocalDate.now().toString();
    private static final String SOLD_TODAY = "SP" + TODAY.replace("-", "") + "0101";

    @Before
    public void loginAndSellToday() {
        login("13800138002", "123456");
        synchronized (server) {
            for (JsonObject o : server.orders.orders) {
                if (o.get("id").getAsString().equals("7101")) return;
            }
            JsonObject o = order("7003");
            o.addProperty("id", "7101");
            o.addProperty("order_id", SOLD_TODAY);
            o.addProperty("pname", "一级白糖");
            o.addProperty("brand", "南华");
            o.addProperty("price", "5300元/吨");
            o.addProperty("amount", "20吨");
            o.addProperty("date", TODAY + " 08:00:00");
            o.addProperty("cost_price", "5000");
            server.orders.orders.add(o);
        }
    }

    /** SalesActivity: the total sales (万元) and tons, and one row per sold order. */
    @Test
    public void salesShowTheSoldOrders() {
        SalesActivity sales = start(SalesActivity.class, null);
        awaitText(sales, "61.00");
        awaitText(sales, "150");
        awaitText(sales, SOLD_TODAY);
        awaitText(sales, "106000");
        assertEquals(5, ((ListView) sales.findViewById(R.id.listview)).getAdapter().getCount() - 2);
    }

    /** SalesDataActivity: totals and the days with sales; a day opens SalesDetailActivity with that day's orders. */
    @Test
    public void salesDataDayOpensItsDetail() {
        SalesDataActivity data = start(SalesDataActivity.class, null);
        awaitText(data, "￥61.00（万元）");
        awaitText(data, "￥106000.00（元）");
        awaitText(data, TODAY);
        ListView days = data.findViewById(R.id.listView);
        days.performItemClick(days.getChildAt(1), 1, 1);
        SalesDetailActivity detail = startNext(data, SalesDetailActivity.class);
        awaitText(detail, SOLD_TODAY);
        awaitText(detail, "106000");
        awaitText(detail, "61.00");
    }

    /** OutStorageActivity: the outgoing stock flow, one row per sold order with its warehouse, and the tons out. */
    @Test
    public void outStorageListsTheOutgoingStock() {
        OutStorageActivity out = start(OutStorageActivity.class, null);
        awaitText(out, SOLD_TODAY);
        awaitText(out, "88");
        awaitText(out, "150");
    }

    /** ProfitActivity: a new cost price changes the order's profit; 利润统计 opens the profit by product and brand. */
    @Test
    public void costPriceChangesTheProfit() {
        ProfitActivity profit = start(ProfitActivity.class, null);
        awaitText(profit, "6000元/吨");
        View row = awaitText(profit, SOLD_TODAY);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ((EditText) row.findViewById(R.id.profit_cb)).setText("5100");
        row.findViewById(R.id.profit_count).performClick();
        awaitText(profit, "4000元/吨");
        assertEquals("5100", order("7101").get("cost_price").getAsString());

        click(profit, R.id.text_more);
        ProfitStatisticsActivity statistics = startNext(profit, ProfitStatisticsActivity.class);
        awaitText(statistics, "白糖");
        assertEquals("4000", ((TextView) statistics.findViewById(R.id.tv_total_profit)).getText().toString());
        assertEquals("20.0", ((TextView) statistics.findViewById(R.id.tv_total_amount)).getText().toString());
    }

    /** ProfitActivity: every pull to refresh reloads the profits, so a cost price entered since shows its profit. */
    @Test
    public void everyPullRefreshesTheProfits() {
        ProfitActivity profit = start(ProfitActivity.class, null);
        XListView list = profit.findViewById(R.id.listview);
        awaitText(profit, SOLD_TODAY);
        pull(list);
        await(list, text("下拉刷新"));
        post("api4_orders/upOrderInfoCostPrice", "userid", "1003", "appkey", appKey(), "id", "7101", "cost_price", "5250");
        pull(list);
        awaitText(profit, "1000元/吨");
        post("api4_orders/upOrderInfoCostPrice", "userid", "1003", "appkey", appKey(), "id", "7101", "cost_price", "5000"); // as the other tests find it
    }

    /** ProfitTjActivity: each sold order's profit, with the total and the average per ton. */
    @Test
    public void profitStatisticsSumTheProfits() {
        assertEquals(0, post("api4_orders/upOrderInfoCostPrice", "userid", "1003", "appkey", appKey(), "id", "7006",
                "cost_price", "5000").get("success").getAsInt());
        double today = (5300 - Double.parseDouble(order("7101").get("cost_price").getAsString())) * 20;
        ProfitTjActivity tj = start(ProfitTjActivity.class, null);
        awaitText(tj, plain(today));
        awaitText(tj, plain(8000 + today));
        awaitText(tj, plain((8000 + today) / 60));
    }

    /** OrderRecordActivity2: the orders in one list with its tabs; 添加运费 sends the freight and the row shows it. */
    @Test
    public void orderRecordsInOneListTakeTheFreight() {
        OrderRecordActivity2 records = start(OrderRecordActivity2.class, null);
        ListView list = records.findViewById(R.id.lv_order_record);
        awaitText(records, "添加运费").performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_logistic_money)).setText("70");
        dialog.findViewById(R.id.tv_confirm).performClick();
        awaitText(records, "送货（含卸）：70元/吨");
        assertEquals("70", order("7001").get("freight").getAsString());

        click(records, R.id.rl_ok);
        await(() -> orderIds(list).contains("SP201704020005"));
        assertEquals(List.of("SP201704020005", "SP201704010006"), orderIds(list));
    }

    private static List<String> orderIds(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof Order) ids.add(((Order) list.getAdapter().getItem(i)).order_id);
        }
        return ids;
    }

    /** Pulls the list down past its refresh threshold and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.onTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
        idle();
    }

    /** As the server writes amounts: at most 2 decimals, no trailing zeros. */
    private static String plain(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String appKey() {
        return PrefsUtils.getAppKey(context());
    }

    private static JsonObject order(String id) {
        synchronized (server) {
            for (JsonObject o : server.orders.orders) {
                if (o.get("id").getAsString().equals(id)) return o.deepCopy();
            }
        }
        throw new AssertionError("no order " + id);
    }
}
