package com.obberex.seller.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.EmptyLayout;
import com.obberex.seller.ImageDetailActivity;
import com.obberex.seller.LoginActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.RegActivity;
import com.obberex.seller.SellingActivity;
import com.obberex.seller.SoldActivity;
import com.obberex.seller.bean.Tender;
import com.obberex.seller.home.elnenor.ElneNorActivity;
import com.obberex.seller.home.elnenor.detail.DetailActivity;
import com.obberex.seller.home.pendingorder.EmptyOrderFragment;
import com.obberex.seller.home.pendingorder.LoginPromptFragment;
import com.obberex.seller.home.pendingorder.PendingOrderFragment;
import com.obberex.seller.home.quotedprice.PublishPriceActivity;
import com.obberex.seller.home.quotedprice.QuotedPricedActivity;
import com.obberex.seller.home.quotedprice.QuotedPricedActivity2;
import com.obberex.seller.home.stock.StockActivity;
import com.obberex.seller.order.OrderRecordActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.AppTest;
import util2.AppUtils;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs of the home tab: banner, pending orders, my listings and quotes, tenders. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

    /** The carousel holds one page per picture the server lists. */
    @Test
    public void bannerShowsTheServersPictures() {
        MainActivity main = startMain();
        ViewPager pager = (ViewPager) find(page(main, 0).findViewById(R.id.ad_view), v -> v instanceof ViewPager);
        await(() -> pager.getAdapter().getCount() == 2);
        assertTrue(PrefsUtils.getString2(context(), "carousel", "").contains("/files/carousel/2.png"));
    }

    /** Logged out (and the login gate of publishing quotes and of tenders): the prompt's buttons open login and registration. */
    @Test
    public void loggedOutHomePromptsLoginAndRegistration() {
        MainActivity main = startMain();
        View prompt = fragment(main, LoginPromptFragment.class).getView();
        assertTrue(prompt.isShown());
        prompt.findViewById(R.id.btn_login).performClick();
        startNext(main, LoginActivity.class);
        prompt.findViewById(R.id.btn_register).performClick();
        startNext(main, RegActivity.class);
        page(main, 0).findViewById(R.id.rl_grounding).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** No orders gives the empty view; with 12 the list shows 10, the next page at the border, a row opens the orders. */
    @Test
    public void pendingOrdersListPageByPageAndOpenTheOrders() {
        login();
        MainActivity main = startMain();
        await(() -> visible(main, EmptyOrderFragment.class));
        for (int i = 1; i <= 12; i++) addOrder(order(i));
        main.findViewById(R.id.market_condition).performClick();
        main.findViewById(R.id.first_home).performClick();
        await(() -> visible(main, PendingOrderFragment.class));
        View home = page(main, 0);
        ListView list = fragment(main, PendingOrderFragment.class).getView().findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 10 + 1);
        assertEquals("12", ((TextView) home.findViewById(R.id.tv_order_count)).getText().toString());
        await(home, text("订单12"));

        View scroll = home.findViewById(R.id.scv);
        scroll.scrollTo(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        await(() -> list.getAdapter().getCount() == 12);

        list.performItemClick(list.getChildAt(0), 0, 0);
        startNext(main, OrderRecordActivity.class);
    }

    /** Publishing quotes and tenders, error: a user who is not a supplier is stopped at both buttons by the gate's toast. */
    @Test
    public void nonSupplierIsStoppedAtTheGate() {
        server.accounts.users.get("1001").addProperty("supplier_status", 1);
        login();
        MainActivity main = startMain();
        await(() -> AppUtils.getUser(context()) != null);
        page(main, 0).findViewById(R.id.rl_grounding).performClick();
        page(main, 0).findViewById(R.id.rl_quoted_price).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("请先在认证中心完成供应商认证", ShadowToast.getTextOfLatestToast());
    }

    /** Publish a quote (an empty price refused), update its price, withdraw it; the footer opens the stock. */
    @Test
    public void publishUpdateAndWithdrawAQuote() {
        MainActivity main = startAsSupplier();
        page(main, 0).findViewById(R.id.rl_grounding).performClick();
        QuotedPricedActivity2 quotes = startNext(main, QuotedPricedActivity2.class);
        awaitText(quotes, "二级白糖");
        row(quotes, "一级白糖").findViewById(R.id.btn_publish_price).performClick();
        PublishPriceActivity publish = startNext(quotes, PublishPriceActivity.class);
        type(publish, R.id.edt_amount, "10");
        click(publish, R.id.btn_quoted_price);
        assertEquals("请输入自提价", ShadowToast.getTextOfLatestToast());
        assertTrue(onSale().isEmpty());
        type(publish, R.id.edt_price, "5200");
        click(publish, R.id.btn_quoted_price);
        await(publish::isFinishing);

        quotes.onRefresh(); // back on the list, pulled down (onResume reloads the same way)
        awaitText(quotes, "￥5200");
        assertEquals("采购范围：10-200吨", ((TextView) row(quotes, "￥5200").findViewById(R.id.tv_range_purchase)).getText().toString());
        row(quotes, "￥5200").findViewById(R.id.btn_update_price).performClick();
        PublishPriceActivity update = startNext(quotes, PublishPriceActivity.class);
        type(update, R.id.edt_price, "5300");
        click(update, R.id.btn_quoted_price);
        await(update::isFinishing);
        quotes.onRefresh();
        awaitText(quotes, "￥5300");
        assertEquals(1, onSale().size());
        assertEquals("5300", onSale().get(0).get("price").getAsString());

        row(quotes, "￥5300").findViewById(R.id.iv_del).performClick();
        await(() -> onSale().isEmpty() && find(quotes.getWindow().getDecorView(), text("￥5300")) == null);
        awaitText(quotes, "一级白糖");
        assertEquals("下架成功", ShadowToast.getTextOfLatestToast());

        footer(quotes.findViewById(R.id.listview), R.id.tv_storage).performClick();
        Intent stock = shadowOf(quotes).getNextStartedActivity();
        assertEquals(StockActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals(2, stock.getIntExtra(StockActivity.EXTRA_SELECTEDTAB, 0));
    }

    /** Open and won tenders in their tabs; an offer from the detail, which the detail then shows as made. */
    @Test
    public void offerOnAnOpenTender() {
        MainActivity main = startAsSupplier();
        page(main, 0).findViewById(R.id.rl_quoted_price).performClick();
        ElneNorActivity tenders = startNext(main, ElneNorActivity.class);
        View open = tab(tenders, 0).getView();
        View won = tab(tenders, 1).getView();
        await(open, text("一等玉米"));
        await(open, text("一级白糖"));
        await(won, text("二级白糖"));
        await(won, text("5050元/吨"));

        ListView list = open.findViewById(R.id.listview);
        list.getLayoutParams().height = 120; // a short screen, scrolled past the pull-down header:
        list.requestLayout();                // the top row's countdown still ticks
        idle();
        list.scrollListBy(1);
        TextView countdown = list.getChildAt(0).findViewById(R.id.tv_time);
        countdown.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(countdown.getText().toString().isEmpty());
        DetailActivity detail = openTender(tenders, list, "301");
        awaitText(detail, "广州某食品厂");
        click(detail, R.id.btn_quoted_price);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_price)).setText("5150");
        dialog.findViewById(R.id.btn_confirm).performClick();
        await(() -> !dialog.isShowing());
        assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
        JsonObject offer = server.tenders.tenders.stream().filter(t -> t.get("tid").getAsString().equals("301")).findFirst().get()
                .getAsJsonArray("offers").get(0).getAsJsonObject();
        assertEquals("5150", offer.get("price").getAsString());

        DetailActivity again = openTender(tenders, list, "301");
        awaitText(again, "广州某食品厂");
        assertEquals(View.GONE, again.findViewById(R.id.btn_quoted_price).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tv_last_time).getVisibility());
    }

    /** Tenders, error: with no won tenders the server answers -1, and the tab shows its empty state without a toast. */
    @Test
    public void noWonTendersShowTheEmptyStateSilently() {
        JsonObject won = server.tenders.tenders.stream().filter(t -> t.get("tid").getAsString().equals("290")).findFirst().get();
        server.tenders.tenders.remove(won);
        try {
            MainActivity main = startAsSupplier();
            page(main, 0).findViewById(R.id.rl_quoted_price).performClick();
            ElneNorActivity tenders = startNext(main, ElneNorActivity.class);
            EmptyLayout empty = tab(tenders, 1).getView().findViewById(R.id.empty_layout);
            await(() -> empty.getErrorState() == EmptyLayout.STATE_NO_DATA);
            await(tab(tenders, 0).getView(), text("一级白糖"));
            assertFalse(ShadowToast.showedToast("暂无数据"));
        } finally {
            server.tenders.tenders.add(0, won);
        }
    }

    // ---- older screens nothing navigates to, started with the intents their callers build ----

    /** The older quote screen publishes from its panel, updates and withdraws; its footer opens the stock. */
    @Test
    public void olderQuoteScreenPublishesUpdatesAndWithdraws() {
        login();
        QuotedPricedActivity quotes = start(QuotedPricedActivity.class, null);
        awaitText(quotes, "二级白糖");
        row(quotes, "一级白糖").findViewById(R.id.btn_publish_price).performClick();
        assertEquals("南华一级白糖", ((TextView) quotes.findViewById(R.id.update_cp)).getText().toString());
        type(quotes, R.id.update_price, "5200");
        click(quotes, R.id.tv_cangqi);
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), text("确定")).performClick();
        click(quotes, R.id.ok);
        awaitText(quotes, "￥5200");
        assertEquals("1", onSale().get(0).get("initial").getAsString());

        row(quotes, "￥5200").findViewById(R.id.btn_update_price).performClick();
        type(quotes, R.id.update_price, "5300");
        click(quotes, R.id.ok);
        awaitText(quotes, "￥5300");
        assertEquals("5300", onSale().get(0).get("price").getAsString());

        row(quotes, "￥5300").findViewById(R.id.iv_del).performClick();
        await(() -> onSale().isEmpty() && find(quotes.getWindow().getDecorView(), text("￥5300")) == null);
        assertEquals("下架成功~", ShadowToast.getTextOfLatestToast());
        footer(quotes.findViewById(R.id.listview), R.id.tv_storage).performClick();
        assertEquals(StockActivity.class.getName(), shadowOf(quotes).getNextStartedActivity().getComponent().getClassName());
    }

    /** The on-sale list takes a quote off sale and goes on to the quote screen. */
    @Test
    public void sellingListTakesAQuoteOffSale() {
        publish(login(), "88", "5200");
        SellingActivity selling = start(SellingActivity.class, null);
        awaitText(selling, "5200元/吨");
        row(selling, "5200元/吨").findViewById(R.id.shelves).performClick();
        await(selling::isFinishing);
        assertTrue(onSale().isEmpty());
        QuotedPricedActivity quotes = startNext(selling, QuotedPricedActivity.class);
        awaitText(quotes, "一级白糖");
    }

    /** Sold and trading orders in their tabs; a row's reports open in the picture viewer. */
    @Test
    public void soldAndTradingOrdersWithTheirReports() {
        String rpid = publish(login(), "88", "5200");
        JsonObject done = order(1);
        done.addProperty("status", 6);
        done.addProperty("rp_id", rpid);
        done.addProperty("price", "5200元/吨");
        done.addProperty("amount", "30吨");
        done.addProperty("pname", "一级白糖");
        JsonObject trading = order(2);
        trading.addProperty("price", "5100元/吨");
        addOrder(done);
        addOrder(trading);
        SoldActivity sold = start(SoldActivity.class, null);
        awaitText(sold, "￥5200");
        assertTrue(find(sold.getWindow().getDecorView(), text("￥5100")) == null);
        row(sold, "￥5200").findViewById(R.id.btn_check).performClick();
        ImageDetailActivity pictures = startNext(sold, ImageDetailActivity.class);
        assertFalse(pictures.isFinishing());
        awaitText(pictures, "1/1");

        click(sold, R.id.rb_trading);
        awaitText(sold, "￥5100");
    }

    /** Search shows hot keys, refuses an empty search, suggests while typing, finds quotes on sale, keeps the history. */
    @Test
    public void searchFindsQuotesOnSaleAndKeepsTheHistory() {
        login();
        SearchActivity search = start(SearchActivity.class, null);
        await(search.findViewById(R.id.flowlayout_hot), text("南华"));
        click(search, R.id.tv_search);
        assertEquals(View.GONE, search.findViewById(R.id.ll_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.rl_history).getVisibility());

        // typing suggests; the search key then searches (tapping a suggestion would also type it
        // again, and that second suggestion request may answer after the results)
        type(search, R.id.edt_search, "南华");
        await(search.findViewById(R.id.lv_result), text("南华"));
        click(search, R.id.tv_search);
        int count = post("api4_malls/getMallList", "keyword", "南华").getAsJsonArray("data").get(0).getAsJsonObject().get("count").getAsInt();
        assertTrue(count > 0);
        awaitText(search, "搜索出" + count + "个相关结果");
        type(search, R.id.edt_search, "");
        await(search.findViewById(R.id.flowlayout_history), text("南华"));
    }

    // ---- helpers ----

    private final List<JsonObject> addedOrders = new ArrayList<>();

    /** Leaves the server as seeded for the next test: the orders a test added go, the seeded user's goods come off sale. */
    @After
    public void resetStock() {
        server.orders.orders.removeAll(addedOrders);
        for (JsonObject p : onSale()) p.addProperty("on_sale", false);
        for (JsonObject r : server.stock.records) r.addProperty("status", 0);
    }

    private void addOrder(JsonObject order) {
        addedOrders.add(order);
        server.orders.orders.add(order);
    }

    /** Publishes a quote for the user's warehouse record as PublishPriceActivity does; returns its rpid. */
    private static String publish(JsonObject user, String recordId, String price) {
        JsonObject answer = post("Api4WarehouseStocks/publishQuoteProduct", "userid", user.get("id").getAsString(), "appkey",
                user.get("appkey").getAsString(), "id", recordId, "price", price, "amount", "10", "undercarriage", "3");
        assertEquals(answer.toString(), 0, answer.get("success").getAsInt());
        return onSale().get(0).get("id").getAsString();
    }

    /** The seeded user as a certified supplier, logged in, on the home tab once its profile has loaded. */
    private MainActivity startAsSupplier() {
        server.accounts.users.get("1001").addProperty("supplier_status", 2);
        login();
        MainActivity main = startMain();
        await(() -> PrefsUtils.getInt2(context(), "supplier_status", 1) == 2);
        return main;
    }

    private static JsonObject order(int i) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(i));
        o.addProperty("seller_id", "1001");
        o.addProperty("date", String.format("2017-04-%02d 10:00:00", i));
        o.addProperty("status", 1);
        o.addProperty("brand", "南华");
        o.addProperty("pname", "订单" + i);
        o.addProperty("discount_pay_bond", "52000");
        o.addProperty("amount", "10吨");
        o.addProperty("is_change", "0");
        o.addProperty("delivery_type", "1");
        return o;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }

    private static boolean visible(MainActivity main, Class<? extends Fragment> type) {
        Fragment f = fragment(main, type);
        return f != null && f.isVisible();
    }

    private static Fragment tab(ElneNorActivity activity, int position) {
        ViewPager vp = activity.findViewById(R.id.vp);
        return ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(position);
    }

    /** The list row of the screen that shows this text. */
    private static View row(Activity activity, String text) {
        ListView list = activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text(text)) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The view of this id in a footer of the list (below the rows the test screen has room for). */
    private static View footer(ListView list, int id) {
        for (int p = list.getCount() - 1; p >= list.getCount() - list.getFooterViewsCount(); p--) {
            View found = list.getAdapter().getView(p, null, list).findViewById(id);
            if (found != null) return found;
        }
        throw new AssertionError("no footer view " + id);
    }

    /** Taps the tender's row and starts the detail it opens. */
    private DetailActivity openTender(ElneNorActivity tenders, ListView list, String tid) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            Object item = list.getItemAtPosition(p);
            if (item instanceof Tender && ((Tender) item).getTid().equals(tid)) {
                list.performItemClick(null, p, p);
                return startNext(tenders, DetailActivity.class);
            }
        }
        throw new AssertionError("no tender " + tid);
    }

    /** The seeded user's quotes on sale, as the server holds them. */
    private static List<JsonObject> onSale() {
        List<JsonObject> on = new ArrayList<>();
        for (JsonObject p : server.stock.releases) {
            if (p.get("user_id").getAsString().equals("1001") && p.get("on_sale").getAsBoolean()) on.add(p);
        }
        return on;
    }
}
