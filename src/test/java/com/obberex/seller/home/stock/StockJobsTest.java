package com.obberex.seller.home.stock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.ImageDetailActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.OutStorageActivity;
import com.obberex.seller.ProductCityActivity;
import com.obberex.seller.R;
import com.obberex.seller.StorageActivity;
import com.obberex.seller.TheLineDownActivity;
import com.obberex.seller.home.purchase.ConfirmOrderActivity;
import com.obberex.seller.home.purchase.OrderDetailActivity;
import com.obberex.seller.home.purchase.OrderPayVoucherActivity;
import com.obberex.seller.home.purchase.PaymentActivity;
import com.obberex.seller.home.purchase.PurchaseActivity;
import com.obberex.seller.home.purchase.PaymentSuccessActivity;
import com.obberex.seller.mine.AddressManagerActivity;
import com.obberex.seller.order.OrderRecordActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.io.File;
import java.time.LocalDate;

import sharing.SharePlatform;
import support.AppTest;
import support.Gallery;
import util2.AppUtils;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My stock, registering stock, stock records, replenishing from the market, sharing an
 * offer; and the older screens on the same server state: StorageActivity with
 * TheLineDownActivity and PurchaseActivity, PaymentActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StockJobsTest extends AppTest {

    /** 我的库存: the user's stock with a price for every lot; a warning amount is set on stock on the market, refused on stock that is not. */
    @Test
    @Config(shadows = TypingKeyboard.class)
    public void myStockSetsAStockWarning() {
        JsonObject user = login();
        post("api4_warehouseStocks/publishQuoteProduct", "userid", "1001", "appkey", user.get("appkey").getAsString(),
                "id", "88", "price", "5300", "amount", "10", "undercarriage", "3");
        StockActivity stock = openStock();
        MyStockFragment mine = tab(stock, R.id.rb_my_stock, MyStockFragment.class);
        await(mine.getView(), text("售价 ￥4800.0")); // not on sale: its lowest price

        enter(warningOf(mine, "库存量 200"), "50");
        awaitToast("设置成功");
        assertEquals("50", record("88").get("stock_waring").getAsString());

        enter(warningOf(mine, "库存量 100"), "30");
        awaitToast("操作有误，请重新设置");
        assertEquals("0", record("89").get("stock_waring").getAsString());
    }

    /** 入库: each picker fills the form, a missing field is refused; submitted, the stock shows in 我的库存 and 库存记录. */
    @Test
    public void registeredStockShowsInMyStockAndTheRecords() {
        login();
        StockActivity stock = openStock();
        StockStorageFragment form = tab(stock, R.id.rb_storage, StockStorageFragment.class);
        View v = form.getView();

        // the brand search reads the brands the form fetched (getBrands) from the preferences
        await(() -> PrefsUtils.getString2(context(), "brandjson", null) != null);
        v.findViewById(R.id.tv_brand).performClick();
        StockSearchBrandActivity search = startNext(stock, StockSearchBrandActivity.class);
        type(search, R.id.edt_search, "湘桂");
        ListView results = search.findViewById(R.id.lv_result);
        results.performItemClick(null, 1, 1);
        back(search, stock);
        assertEquals("湘桂", ((TextView) v.findViewById(R.id.tv_brand)).getText().toString());
        awaitText(start(StockSearchBrandActivity.class, null), "湘桂");

        pick(v, R.id.tv_lever, "白糖-一级");
        v.findViewById(R.id.tv_authenticate).performClick();
        assertEquals("请选择产地", ShadowToast.getTextOfLatestToast());
        pick(v, R.id.tv_city, "广东省-广州市");
        pick(v, R.id.tv_jiaogedi, "广东省-广州市");
        pick(v, R.id.tv_cangchudi, "广东省-广州市");
        ((EditText) v.findViewById(R.id.tv_pdate)).setText("2017-03");
        ((EditText) v.findViewById(R.id.edt_storage)).setText("120");
        ((EditText) v.findViewById(R.id.edt_address)).setText("广州市黄埔区港前路6号");
        ((EditText) v.findViewById(R.id.edt_lowprice)).setText("5100");
        v.findViewById(R.id.rl1).performClick();
        takePhoto(stock);
        assertEquals(View.INVISIBLE, v.findViewById(R.id.tv_tips1).getVisibility());

        v.findViewById(R.id.tv_authenticate).performClick();
        awaitToast("已提交认证");
        JsonObject added = server.stock.records.get(server.stock.records.size() - 1);
        assertEquals("湘桂", added.get("brand").getAsString());
        assertEquals(120, added.get("amount").getAsInt());
        assertEquals(1, added.getAsJsonArray("reports").size());

        MyStockFragment mine = tab(stock, R.id.rb_my_stock, MyStockFragment.class);
        assertTrue(mine.isVisible());
        await(mine.getView(), text("湘桂"));
        StorageRecordFragment records = tab(stock, R.id.rb_stock_record, StorageRecordFragment.class);
        await(records.getView(), text("(湘桂)"));
        await(records.getView(), text("+120"));
    }

    /** 库存记录: a date range picked (2016-1-1 to 2016-1-31) with no movement in it shows "数据为空". */
    @Test
    public void storageRecordsOfARangeWithoutMovementAreEmpty() {
        login();
        StockActivity stock = openStock();
        StorageRecordFragment records = tab(stock, R.id.rb_stock_record, StorageRecordFragment.class);
        records.getView().findViewById(R.id.tv_date).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        DatePicker from = (DatePicker) find(dialog.getWindow().getDecorView(), p -> p instanceof DatePicker);
        DatePicker to = (DatePicker) find(dialog.getWindow().getDecorView(), p -> p instanceof DatePicker && p != from);
        from.updateDate(2016, 0, 1);
        to.updateDate(2016, 0, 31);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("数据为空");
    }

    /**
     * 补货: the market's offers (yesterday's prices cannot be bought), filtered by product and city;
     * an offer bought with delivery to an address, paid from the balance less the vouchers at the
     * delivered price; the seller finds it with its freight among the orders to be paid, and its
     * stock record in 出库.
     */
    @Test
    public void replenishBuysAnOfferPaidFromTheBalance() {
        JsonObject buyer = login("13800138001", "123456");
        server.funds.flow("1002", 20000, "线下充值");
        post("Api4SignIns/AddUserAddress", "userid", "1002", "appkey", buyer.get("appkey").getAsString(), "consignee", "李四",
                "mobile", "13800138001", "city_id", "45", "address", "民族大道8号", "is_default", "2");
        StockActivity stock = openStock();
        ReplenishmentFragment market = tab(stock, R.id.rb_purchase, ReplenishmentFragment.class);
        Button expired = buyButtonOf(market.getView(), "一等玉米");
        assertEquals("已过期", expired.getText().toString());
        assertFalse(expired.isEnabled());

        OrderDetailActivity detail = buy(stock, market);
        click(detail, R.id.img1);
        awaitText(startNext(detail, ImageDetailActivity.class), "1/1");
        click(detail, R.id.tv_jia);
        click(detail, R.id.rbtn_delivery);
        click(detail, R.id.btn_confirm_purchase);

        ConfirmOrderActivity confirm = startNext(detail, ConfirmOrderActivity.class);
        click(confirm, R.id.rl_address);
        AddressManagerActivity addresses = startNext(confirm, AddressManagerActivity.class);
        ListView list = addresses.findViewById(R.id.list_addr);
        await(() -> list.getAdapter() != null && list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        back(addresses, confirm);
        awaitText(confirm, "广西壮族自治区南宁市民族大道8号");
        click(confirm, R.id.rl_distribution_time);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text("确定")).performClick();
        assertEquals(LocalDate.now().plusDays(1).toString(), ((TextView) confirm.findViewById(R.id.tv_time)).getText().toString());
        click(confirm, R.id.rl_purchase_agreement);
        assertEquals("401", shadowOf(confirm).getNextStartedActivity().getStringExtra("EXTRA_PRODUCTID"));
        awaitText(confirm, "-50.00");
        awaitText(confirm, "￥11522.00");

        click(confirm, R.id.qr_but);
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        awaitText(startNext(confirm, PaymentSuccessActivity.class), "付款成功");
        JsonObject order = lastOrder();
        assertEquals(2, order.get("status").getAsInt());
        assertEquals("1009", order.get("seller_id").getAsString());
        assertEquals("11吨", order.get("amount").getAsString());
        assertEquals("广西壮族自治区南宁市民族大道8号", order.get("address").getAsString());
        assertEquals(LocalDate.now().plusDays(1).toString(), order.get("delivery_date").getAsString());
        assertEquals("8478.00", server.accounts.users.get("1002").get("fund_price").getAsString());
        assertEquals("0.00", server.accounts.users.get("1002").get("discount_price").getAsString());

        // the seller finds it, paid and in review, with the orders to be paid; its stock record shows in 出库
        login("13800138009", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        page(main, 3).findViewById(R.id.sl_my_order).performClick();
        awaitText(startNext(main, OrderRecordActivity.class), "送货（不含卸）：60元/吨");
        awaitText(start(OutStorageActivity.class, null), "190");
    }

    /**
     * 补货 without the balance to pay: the transfer voucher screen; the seller finds the order to be
     * paid in its order records; the uploaded voucher then shows.
     */
    @Test
    public void replenishWithoutBalanceUploadsATransferVoucher() {
        login();
        StockActivity stock = openStock();
        OrderDetailActivity detail = buy(stock, tab(stock, R.id.rb_purchase, ReplenishmentFragment.class));
        click(detail, R.id.btn_confirm_purchase);
        ConfirmOrderActivity confirm = startNext(detail, ConfirmOrderActivity.class);
        click(confirm, R.id.qr_but);
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        OrderPayVoucherActivity pay = startNext(confirm, OrderPayVoucherActivity.class);
        awaitText(pay, "10400.00");
        JsonObject order = lastOrder();
        assertEquals(1, order.get("status").getAsInt());

        login("13800138009", "123456");
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        page(main, 3).findViewById(R.id.sl_my_order).performClick();
        OrderRecordActivity records = startNext(main, OrderRecordActivity.class);
        awaitText(records, "南华・一级白糖");
        awaitText(records, "合计：￥52000");

        login();
        click(pay, R.id.btn_upload);
        takePhoto(pay);
        await(() -> pay.findViewById(R.id.ll_imgs).isShown());
        assertFalse(pay.findViewById(R.id.rl_btn).isShown());
        assertEquals(1, server.mall.vouchers.size());
        assertEquals(2, order.get("status").getAsInt());
    }

    /** 补货 filtered to a product and city without offers (白糖 in 深圳市): no offer is listed. */
    @Test
    public void replenishFilterWithoutOffersListsNone() {
        login();
        StockActivity stock = openStock();
        ReplenishmentFragment market = tab(stock, R.id.rb_purchase, ReplenishmentFragment.class);
        await(market.getView(), text("一级白糖"));
        filter(stock, market, 1, 2);
        await(market.getView(), text("白糖  深圳市"));
        await(() -> market.getView().findViewById(R.id.no_price).isShown());
        assertNull(find(market.getView(), text("一级白糖")));
    }

    /** 补货 → share: the list goes to WeChat as a picture. */
    @Test
    public void shareTheOffersToWechat() {
        login();
        StockActivity stock = openStock();
        ReplenishmentFragment market = tab(stock, R.id.rb_purchase, ReplenishmentFragment.class);
        await(market.getView(), text("一级白糖"));
        market.getView().findViewById(R.id.iv_title_bar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        assertEquals(SharePlatform.WEIXIN, ShareAction.getLastShare().getPlatform());
        assertEquals(stock.getString(R.string.new_share_title2), ShareAction.getLastShare().getTitle());
        assertTrue(ShareAction.getLastShare().getMedia() != null);
    }

    /**
     * 我的仓库 (StorageActivity) → 入库产品: the certification form refuses a form without a
     * photo, keeps the photo through a rotation, refuses one with a field missing, and sends a
     * full one.
     */
    @Test
    public void storageCertifiesStock() {
        login();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageActivity storage = start(StorageActivity.class, new Intent().putExtra("pid", "5"));
        awaitText(storage, "南华");
        click(storage, R.id.rkcp);
        TheLineDownActivity first = startNext(storage, TheLineDownActivity.class);
        for (String list : new String[]{"brandjson", "productjosn", "cityjson"}) {
            await(() -> PrefsUtils.getString2(context(), list, null) != null);
        }
        click(first, R.id.ljrz);
        assertEquals("请至少上传一张仓库照片", ShadowToast.getTextOfLatestToast());
        click(first, R.id.canku1);
        takePhoto(first);
        // a rotation keeps the photo, and does not take it in a second time
        TheLineDownActivity form = recreate(first);
        assertEquals(1, new File(AppUtils.getBricDirectory(), "company").list().length);
        click(form, R.id.tv_brand);
        click(form, R.id.brand_confirm);
        click(form, R.id.tv_lever);
        click(form, R.id.product_confirm);
        click(form, R.id.tv_city);
        click(form, R.id.tv_confirm);
        awaitText(form, "白糖-一级");
        awaitText(form, "广东省-广州市");
        type(form, R.id.et_kc, "80");
        click(form, R.id.ljrz);
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_address, "南宁市江南区2号");
        click(form, R.id.ljrz);
        await(form::isFinishing);
        assertEquals("入库成功", ShadowToast.getTextOfLatestToast());
        JsonObject added = server.stock.records.get(server.stock.records.size() - 1);
        assertEquals("南华", added.get("brand").getAsString());
        assertEquals(80, added.get("amount").getAsInt());
        assertEquals(1, added.getAsJsonArray("reports").size());
    }

    /** 我的仓库 → 销售计划 (PurchaseActivity): the market's offers; 购买 opens the order screen. */
    @Test
    public void purchaseListOpensTheOrderScreen() {
        login();
        StorageActivity storage = start(StorageActivity.class, new Intent().putExtra("pid", "5"));
        await(() -> storage.findViewById(R.id.xsjh).isShown());
        click(storage, R.id.xsjh);
        PurchaseActivity market = startNext(storage, PurchaseActivity.class);
        buyButtonOf(market.getWindow().getDecorView(), "￥5200").performClick();
        awaitText(startNext(market, OrderDetailActivity.class), "仓库：柳州市柳南区9号");
    }

    /** 确认付款 (PaymentActivity) of an order just placed: paid from the balance, the success page opens. */
    @Test
    public void paymentPaysAPlacedOrder() {
        JsonObject buyer = login("13800138002", "123456");
        server.funds.flow("1003", 5000, "线下充值");
        JsonObject placed = post("api4_warehouseStocks/addOnlineWarehouseRecord", "userid", "1003", "appkey",
                buyer.get("appkey").getAsString(), "rp_id", "401", "amount", "10", "isUseDiscount", "1");
        PaymentActivity pay = start(PaymentActivity.class, new Intent().putExtra("json", placed.toString()).putExtra("pay_money", "10400.00"));
        click(pay, R.id.payment_ok);
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        awaitText(startNext(pay, PaymentSuccessActivity.class), "付款成功");
        assertEquals(2, lastOrder().get("status").getAsInt());
        assertEquals("2600.00", server.accounts.users.get("1003").get("fund_price").getAsString());
    }

    /** 付款成功 → 客服 call: back from the call the orders open once; back from them the page stays. */
    @Test
    public void paymentSuccessOpensTheOrdersOnceAfterACall() {
        ActivityController<PaymentSuccessActivity> page =
                Robolectric.buildActivity(PaymentSuccessActivity.class, new Intent().putExtra("type", 1)).setup();
        PaymentSuccessActivity success = page.get();
        click(success, R.id.kefu);
        assertEquals(Intent.ACTION_CALL, shadowOf(success).getNextStartedActivity().getAction());
        page.pause().resume(); // back from the call
        assertEquals(OrderRecordActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        page.pause().resume(); // back from the orders
        assertNull(shadowOf(success).getNextStartedActivity());
        page.pause().stop().destroy();
    }

    // ---- helpers ----

    /** In 补货: picks 白糖 in 柳州市 (ProductCityActivity) and taps 购买 on its offer; the order screen has loaded the offer. */
    private OrderDetailActivity buy(StockActivity stock, ReplenishmentFragment market) {
        filter(stock, market, 1, 4);
        await(market.getView(), text("白糖  柳州市"));
        await(() -> find(market.getView(), text("一等玉米")) == null);
        buyButtonOf(market.getView(), "一级白糖").performClick();
        OrderDetailActivity detail = startNext(stock, OrderDetailActivity.class);
        awaitText(detail, "仓库：柳州市柳南区9号");
        return detail;
    }

    /** In 补货: the filter (ProductCityActivity) with the product and the city at these positions. */
    private void filter(StockActivity stock, ReplenishmentFragment market, int product, int city) {
        market.getView().findViewById(R.id.tv_title_bar_title).performClick();
        ProductCityActivity filter = startNext(stock, ProductCityActivity.class);
        GridView products = filter.findViewById(R.id.gridview1);
        GridView cities = filter.findViewById(R.id.gridview2);
        await(() -> products.getCount() == 3 && cities.getCount() == 5);
        products.performItemClick(null, product, product);
        cities.performItemClick(null, city, city);
        click(filter, R.id.select_ok);
        back(filter, stock);
    }

    /** The 购买 button of the offer row that shows this text. */
    private static Button buyButtonOf(View list, String shown) {
        View row = await(list, text(shown));
        while (row.findViewById(R.id.btn_buy) == null) row = (View) row.getParent();
        return row.findViewById(R.id.btn_buy);
    }

    private static JsonObject lastOrder() {
        synchronized (server) {
            return server.orders.orders.get(server.orders.orders.size() - 1);
        }
    }


    /** Mine → 库存管理. */
    private StockActivity openStock() {
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        page(main, 3).findViewById(R.id.sl_stock_manager).performClick();
        return startNext(main, StockActivity.class);
    }

    /** Taps the bottom tab of this id and returns its fragment. */
    private static <T extends Fragment> T tab(StockActivity stock, int id, Class<T> type) {
        stock.findViewById(id).performClick();
        idle();
        for (Fragment f : stock.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The warning-amount field of the stock row that shows this text. */
    private static EditText warningOf(MyStockFragment mine, String shown) {
        View row = await(mine.getView(), text(shown));
        while (row.findViewById(R.id.edt_quantity) == null) row = (View) row.getParent();
        return row.findViewById(R.id.edt_quantity);
    }

    /** Types into the field and presses the soft keyboard's action key. */
    private static void enter(EditText field, String text) {
        ((ShadowViewRootImpl) Shadow.extract(field.getViewRootImpl())).callWindowFocusChanged(true); // the screen in front
        idle();
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /** Opens the picker of this field (its lists loaded) and takes its first entry, which must read `shown`. */
    private static void pick(View form, int id, String shown) {
        for (String list : new String[]{"productjosn", "cityjson", "PRODUCTAREAJSON"}) {
            await(() -> PrefsUtils.getString2(context(), list, null) != null);
        }
        form.findViewById(id).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), text("确定")).performClick();
        idle();
        assertEquals(shown, ((TextView) form.findViewById(id)).getText().toString());
    }

    /** The soft keyboard, up while the user types into a field (Robolectric's is never active). */
    @Implements(InputMethodManager.class)
    public static class TypingKeyboard extends ShadowInputMethodManager {
        @Implementation
        @Override
        protected boolean isActive() {
            return true;
        }
    }

    /** In the open BottomMenuPopup: 拍照, and the camera gives back its photo. */
    private static void takePhoto(Activity screen) {
        Gallery.setUp();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pz).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        idle();
    }

    private static JsonObject record(String id) {
        synchronized (server) {
            return server.stock.records.stream().filter(r -> r.get("id").getAsString().equals(id)).findFirst().get();
        }
    }
}
