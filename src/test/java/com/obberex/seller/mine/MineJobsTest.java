/*
 * Drives the seller app's Mine-tab screens through real clicks under Robolectric, with the
 * PostingWebView shadow on web views, and then checks what each screen shows and what the
 * in-process server recorded. Each test logs in (except the about-us one, which starts without
 * logging in) and walks a chain of screens. startNext takes the activity that the previous screen
 * launched, so the clicks must follow the order in which the app starts screens. Web pages are
 * driven by calling the WebViewClient or the registered JavaScript bridges directly, as the page
 * itself would. Server records are read straight from the shared server object, and test writes to
 * it are wrapped in synchronized(server).
 */
package com.obberex.seller.mine;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.obberex.seller.AboutCompanyActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.VipCompanyActivity;
import com.obberex.seller.VipCompanyStatusActivity;
import com.obberex.seller.message.CustomerServiceActivity;
import com.obberex.seller.message.OrderMsgActivity;
import com.obberex.seller.message.SystemMsgActivity;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import support.AppTest;
import support.Gallery;
import support.PostingWebView;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Messages and feedback, supplier verification, VIP-company and delivery
 * verification, vouchers and invitations, about us; from the Mine tab against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostingWebView.class)
public class MineJobsTest extends AppTest {

    /** The Mine tab of a fresh MainActivity, once it shows the logged-in user's name. */
    private MainActivity mine(String name) {
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        // Waiting for the name means the user-info answer has arrived, so later reads of the tab
        // (the verification entry, the company name) see server data.
        await(page(main, 3), text(name));
        return main;
    }

    private static WebView webView(Activity screen) {
        // Returns whichever WebView find meets first in the decor view, so a screen holding two
        // would need a narrower lookup.
        return (WebView) find(screen.getWindow().getDecorView(), v -> v instanceof WebView);
    }

    /** A link the page shows, tapped. */
    private static void tapLink(Activity screen, String url) {
        WebView web = webView(screen);
        // Calling the client directly runs the app's URL handling without loading anything; idle()
        // then lets the toasts, clipboard writes and started activities it posts happen before the
        // caller asserts.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    /** A method of the page's script bridge, called as the page calls it. */
    private static void callBridge(Activity screen, String bridge, String method, String... args) {
        // The bridge is looked up by the name the app registered it under; callFromScript invokes
        // the named method with the given string arguments.
        callFromScript(shadowOf(webView(screen)).getJavascriptInterface(bridge), method, args);
    }

    /** Answers the gallery pick the screen last asked for with the gallery's picture. */
    private static void pickPhoto(Activity screen) {
        Intent pick = shadowOf(screen).getNextStartedActivity();
        while (!Intent.ACTION_PICK.equals(pick.getAction())) pick = shadowOf(screen).getNextStartedActivity();
        // Robolectric never answers a started activity by itself, so the result is handed back
        // here; the tests that pick photos call Gallery.setUpWithPhoto beforehand.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        idle();
    }

    /** Taps the certificate button, then 从相册选择 in the menu it shows, and picks the photo. */
    private static void addCertificate(Activity screen, int button) {
        click(screen, button);
        // The VIP and delivery forms show their photo menu as a PopupWindow, so it is reached
        // through the application shadow rather than ShadowDialog.
        shadowOf((Application) context()).getLatestPopupWindow().getContentView().findViewById(R.id.tk).performClick();
        pickPhoto(screen);
    }

    /** Mine → messages: the previews, system and order lists, a red packet, feedback. */
    @Test
    public void messagesShowPreviewsListsAndTakeFeedback() {
        login("13800138001", "123456");
        MainActivity main = mine("李四");
        page(main, 3).findViewById(R.id.iv_message).performClick();
        // Each startNext checks that the screen just clicked launched this activity class.
        MessageActivity messages = startNext(main, MessageActivity.class);
        awaitText(messages, "您收到一个现金红包");
        awaitText(messages, "您的订单SP170402001已付款");

        click(messages, R.id.r4);
        OrderMsgActivity orders = startNext(messages, OrderMsgActivity.class);
        awaitText(orders, "您的订单SP170402001已付款");
        // Exactly one row: the order list holds the order message but not the red packet shown in
        // the previews.
        assertEquals(1, ((ListView) orders.findViewById(R.id.listview)).getAdapter().getCount());

        // The messages screen is no longer on top, yet Robolectric still delivers clicks to it,
        // and its next launched intent is the one for this tap.
        click(messages, R.id.r3);
        SystemMsgActivity system = startNext(messages, SystemMsgActivity.class);
        awaitText(system, "欢迎使用卖家版");
        awaitText(system, "红包提醒");
        ListView list = system.findViewById(R.id.listview);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DiscountCouponActivity coupon = startNext(system, DiscountCouponActivity.class);
        // Only the URL's tail is checked, because the leading query carries the per-login appkey,
        // as the vouchers test shows.
        assertTrue(shadowOf(webView(coupon)).getLastLoadedUrl().endsWith("&rid=3&type=0"));

        click(messages, R.id.r2);
        CustomerServiceActivity feedback = startNext(messages, CustomerServiceActivity.class);
        // Input of spaces alone is refused like an empty message.
        type(feedback, R.id.et_msg, "  ");
        click(feedback, R.id.iv_send);
        awaitToast("内容不能为空");
        type(feedback, R.id.et_msg, "发货能再快些吗");
        click(feedback, R.id.iv_send);
        awaitText(feedback, "发货能再快些吗");
        // The server may record the post after the conversation already shows it, so the test
        // polls instead of reading at once.
        await(() -> !server.messages.feedback.isEmpty());
        JsonObject sent = server.messages.feedback.get(0);
        // 1002 is the user id behind this login.
        assertEquals("1002", sent.get("user_id").getAsString());
        assertEquals("发货能再快些吗", sent.get("message").getAsString());
    }

    /** Back on the messages: the order preview shows the order message that came meanwhile. */
    @Test
    public void messagesPreviewTheNewestOrderOnReturn() {
        login("13800138002", "123456");
        // Added before the screen opens, so the first preview must show it.
        orderMessage(91, "您的订单SP170405001已付款", 1491357600);
        MessageActivity messages = start(MessageActivity.class, null);
        awaitText(messages, "您的订单SP170405001已付款");
        click(messages, R.id.r4);
        OrderMsgActivity orders = startNext(messages, OrderMsgActivity.class);
        // Added while the order list is on top; its date is 86400 greater than the first one's, so
        // it is the newer message, and the preview can show it only if MessageActivity reloads
        // when it comes back.
        orderMessage(92, "您的订单SP170406002已付款", 1491444000);
        click(orders, R.id.iv_back);
        back(orders, messages);
        awaitText(messages, "您的订单SP170406002已付款");
    }

    /** An order message to 王五 (1003) on the server. */
    private static void orderMessage(int id, String text, long date) {
        // The fields match the server's message records; tag "order" places it among order
        // messages, and user 1003 is the account behind the second login used here.
        JsonObject m = new JsonObject();
        m.addProperty("id", id);
        m.addProperty("user_id", "1003");
        m.addProperty("title", "订单通知");
        m.addProperty("message", text);
        m.addProperty("created", "2017-04-06 10:00");
        m.addProperty("date", date);
        m.addProperty("tag", "order");
        m.addProperty("pack_type", 0);
        m.addProperty("orderTime", "");
        // The in-process server also touches this list, so the write holds the same lock as the
        // other server edits in these tests.
        synchronized (server) {
            server.messages.messages.add(m);
        }
    }

    /** Mine → 认证 → company, contact, 4 certificates (one previewed and deleted) → in review. */
    @Test
    public void supplierVerificationGoesToReview() throws Exception {
        login();
        Gallery.setUpWithPhoto();
        MainActivity main = mine("张三");
        page(main, 3).findViewById(R.id.iv_go_authenticion).performClick();
        SupplierAuthenticActivity form = startNext(main, SupplierAuthenticActivity.class);

        // refused: a missing field, then missing photos
        click(form, R.id.tv_do_authention);
        // With both text fields empty, the company name is the first check that fails.
        awaitToast("请输入公司名称");
        type(form, R.id.et_compay_name, "南宁某某糖业有限公司");
        type(form, R.id.et_name, "张三");
        click(form, R.id.tv_do_authention);
        // With both fields filled, the photos are the remaining check.
        awaitToast("请上传全部证件照");

        for (int i = 0; i < 4; i++) {
            // The first picture goes through the logo area, and the other three go through the add
            // button.
            click(form, i == 0 ? R.id.ll_certificate_logo : R.id.btn_add_pic);
            // Unlike the VIP form's PopupWindow, this form's photo menu is a Dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_gallery).performClick();
            pickPhoto(form);
        }
        assertTrue(form.findViewById(R.id.iv_four).isShown());
        // the second one, previewed and deleted; then a new one in its place
        click(form, R.id.iv_two);
        ShowImageActivity preview = startNext(form, ShowImageActivity.class);
        click(preview, R.id.btn_delete_pic);
        assertTrue(preview.isFinishing());
        // The preview finished with a result code, but Robolectric does not pass it back, so the
        // test hands that result to the form, which then drops the picture.
        shadowOf(form).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), null);
        assertFalse(form.findViewById(R.id.iv_two).isShown());
        click(form, R.id.btn_add_pic);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pick_gallery).performClick();
        pickPhoto(form);

        click(form, R.id.tv_do_authention);
        // The form finishes only after the server accepts the submission.
        await(form::isFinishing);
        JsonObject sent = server.audits.identifications.get("1001");
        assertEquals("南宁某某糖业有限公司", sent.get("name").getAsString());
        // Four pictures: the deleted one was replaced, so the count is back to four.
        assertEquals(4, sent.getAsJsonArray("pics").size());

        // Mine now opens the in-review screen; once approved, Mine shows the company
        MainActivity again = mine("张三");
        // Polled because user info arrives asynchronously; with -1 stored, the tap below opens the
        // in-review screen instead of the form.
        await(() -> PrefsUtils.getInt2(context(), "supplier_status", 2) == -1); // Mine keeps the status getUserInfo gives
        page(again, 3).findViewById(R.id.iv_go_authenticion).performClick();
        startNext(again, SupplierAuthenticingActivity.class);
        server.audits.reviewSupplier("1001", true);
        // A fresh MainActivity reloads user info, so after approval the tab shows the company
        // name, and the verification entry is hidden.
        MainActivity approved = mine("南宁某某糖业有限公司");
        assertFalse(page(approved, 3).findViewById(R.id.iv_go_authenticion).isShown());
    }

    /** The coupon page's bridge → 认证中心 → VIP company, then delivery (the pictures kept through a rotation), each to its status screen. */
    @Test
    public void vipCompanyAndDeliveryVerification() throws Exception {
        login("13800138001", "123456");
        Gallery.setUpWithPhoto();
        MainActivity main = mine("李四");
        page(main, 3).findViewById(R.id.rl_voucher).performClick();
        MyVoucherActivity voucher = startNext(main, MyVoucherActivity.class);
        click(voucher, R.id.rl_invitation_code);
        DiscountCouponActivity coupon = startNext(voucher, DiscountCouponActivity.class);
        // The coupon page's injs bridge is what opens the verification center.
        callBridge(coupon, "injs", "runOnAndroidJavaScript");
        AuthenticActivity center = startNext(coupon, AuthenticActivity.class);

        click(center, R.id.vip_company);
        VipCompanyActivity first = startNext(center, VipCompanyActivity.class);
        addCertificate(first, R.id.bt_qualification_certificate);
        addCertificate(first, R.id.bt_production_license);
        // Later steps must use the recreated instance; the old one is gone.
        VipCompanyActivity vip = recreate(first); // a rotation keeps the pictures
        click(vip, R.id.btn_upload);
        // Upload is refused with two of the three certificates; the toast text comes from the
        // string resource for the business license.
        awaitToast(vip.getString(R.string.upload_business_license));
        addCertificate(vip, R.id.bt_business_license);
        type(vip, R.id.real_name, "李四");
        type(vip, R.id.tel, "13900000000");
        click(vip, R.id.btn_upload);
        await(vip::isFinishing);
        startNext(vip, VipCompanyStatusActivity.class);
        // Audits are keyed by user id and a kind: 1 for this VIP audit, 2 for delivery below.
        JsonObject audit = server.audits.audits.get("1002/1");
        assertEquals("13900000000", audit.get("mobile").getAsString());
        // The picture was uploaded first, and its returned address was posted in the audit.
        assertTrue(audit.get("org_code").getAsString().startsWith("http://"));
        // Submitting marks the user's VIP status as -1.
        assertEquals(-1, server.accounts.users.get("1002").get("vip_status").getAsInt());

        // The center is still alive under the finished form, so it can launch the next form.
        click(center, R.id.apply_delivery);
        DeliveryAuthenticActivity firstDelivery = startNext(center, DeliveryAuthenticActivity.class);
        addCertificate(firstDelivery, R.id.bt_qualification_certificate);
        addCertificate(firstDelivery, R.id.bt_production_license);
        addCertificate(firstDelivery, R.id.bt_business_license);
        addCertificate(firstDelivery, R.id.canku2);
        DeliveryAuthenticActivity delivery = recreate(firstDelivery);
        type(delivery, R.id.real_name, "李四");
        type(delivery, R.id.tel, "13900000000");
        type(delivery, R.id.address, "南宁市江南区1号");
        click(delivery, R.id.btn_upload);
        // Waits for a launched screen instead of for the form finishing.
        await(() -> shadowOf(delivery).peekNextStartedActivity() != null);
        startNext(delivery, DeliveryAuthenticingActivity.class);
        JsonObject warehouse = server.audits.audits.get("1002/2");
        assertEquals("南宁市江南区1号", warehouse.get("address").getAsString());
        assertEquals("", warehouse.getAsJsonArray("pics").get(0).getAsString());
        assertTrue(warehouse.getAsJsonArray("pics").get(1).getAsString().startsWith("http://"));
        // The delivery status is set to -1, as the VIP status was above.
        assertEquals(-1, server.accounts.users.get("1002").get("delivery_status").getAsInt());
    }

    /** Mine → vouchers → the red-packet page (copy, download, Alipay form, share, skip) → the invitation page (share, SMS, Alipay). */
    @Test
    public void vouchersRedPacketsAndInvitations() throws Exception {
        JsonObject user = login("13800138001", "123456");
        Gallery.setUpWithPhoto();
        // Saved photos are counted before the visit so the download can be checked as exactly one
        // more.
        int savedBefore = Gallery.saved;
        MainActivity main = mine("李四");
        page(main, 3).findViewById(R.id.rl_voucher).performClick();
        MyVoucherActivity voucher = startNext(main, MyVoucherActivity.class);
        awaitText(voucher, "￥50.00");

        click(voucher, R.id.rl_invitation_code);
        DiscountCouponActivity coupon = startNext(voucher, DiscountCouponActivity.class);
        String keys = "userid=1002&appkey=" + user.get("appkey").getAsString();
        // The invitation-code row opens the red-packet page with rid=0&type=1 after the login's
        // user id and appkey.
        assertEquals("https://www.shop.example/Api4Wechats/showRedPack?" + keys + "&rid=0&type=1",
                shadowOf(webView(coupon)).getLastLoadedUrl());
        tapLink(coupon, "https://www.shop.example/Api4Wechats/copy?code=L4SI02");
        awaitToast("已复制到剪贴板");
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        // The code in the copy link's query goes to the clipboard.
        assertEquals("L4SI02", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        tapLink(coupon, "https://www.shop.example/Api4Wechats/download");
        awaitToast("保存成功");
        // After the caonimei bridge's copyText call, the Alipay form is showing.
        callBridge(coupon, "caonimei", "copyText", "L4SI02");
        assertTrue(coupon.findViewById(R.id.alipay_layout).isShown());
        assertEquals(savedBefore + 1, Gallery.saved);
        click(coupon, R.id.btn_share_code);
        // The share button sends a WeChat web-page request whose URL carries the invitation code
        // as referee_key.
        assertEquals("https://www.shop.example/Api4Wechats/showRefereeKey?referee_key=L4SI02",
                ((WXWebpageObject) IWXAPI.getLastReq().message.mediaObject).webpageUrl);
        tapLink(coupon, "https://www.shop.example/Api4Wechats/skip");
        // The skip link closes the red-packet page and opens the invitation page.
        assertTrue(coupon.isFinishing());
        ShareRedEnvelopeActivity invite = startNext(coupon, ShareRedEnvelopeActivity.class);
        assertEquals("https://www.shop.example/Api4Wechats/showRedPackInfo?" + keys, shadowOf(webView(invite)).getLastLoadedUrl());

        callBridge(invite, "share", "runOnAndroidUMShare");
        // The share bridge opens a share dialog; its WeChat icon goes through the Umeng
        // ShareAction.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wechat).performClick();
        assertEquals("https://www.shop.example/Api4Wechats/showRefereeKey?referee_key=L4SI02", ShareAction.getLastShare().getTargetUrl());
        Dialog bridged = ShadowDialog.getLatestDialog();
        click(invite, R.id.btn_share_code); // the buttons under the page share as the page does
        // A different dialog instance proves the button opened its own share dialog.
        assertNotSame(bridged, ShadowDialog.getLatestDialog());
        click(invite, R.id.btn_sms_share);
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // SMS sharing uses ACTION_SENDTO with the code in the sms_body extra.
        assertTrue(sms.getStringExtra("sms_body").contains("L4SI02"));

        // the page's "download" link asks for the Alipay account
        tapLink(invite, "https://www.shop.example/Api4Wechats/download");
        assertTrue(invite.findViewById(R.id.alipay_layout).isShown());
        type(invite, R.id.ali_account, "lisi@alipay.example");
        click(invite, R.id.submit_account);
        awaitToast("支付宝账号已保存");
        // Saving posts the account to the server, which stores it on user 1002.
        assertEquals("lisi@alipay.example", server.accounts.users.get("1002").get("alipay").getAsString());
        assertFalse(invite.findViewById(R.id.alipay_layout).isShown());
        PostingWebView page = (PostingWebView) shadowOf(webView(invite));
        // After saving, the page is posted to its info address again, and PostingWebView records
        // the posted URL without a query.
        assertEquals("https://www.shop.example/Api4Wechats/showRedPackInfo", page.postedUrl);
    }

    /** Mine → 关于我们: version, up to date, company profile, feedback, the hotline. */
    @Test
    public void aboutUsShowsVersionProfileFeedbackAndHotline() {
        // Runs without logging in, so this screen needs no session.
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        page(main, 3).findViewById(R.id.sl_about_us).performClick();
        AboutUsActivity about = startNext(main, AboutUsActivity.class);
        awaitText(about, "v3.0.1");
        click(about, R.id.rl_updata);
        // The update check finds the running version is current.
        awaitToast("已是最新版本");
        click(about, R.id.rl_company_detail);
        startNext(about, AboutCompanyActivity.class);
        click(about, R.id.rl_suggestion);
        startNext(about, CustomerServiceActivity.class);
        click(about, R.id.rl_contact);
        Dialog hotline = ShadowDialog.getLatestDialog();
        hotline.findViewById(R.id.tv_ok).performClick();
        // Confirming in the hotline dialog places a call; it does not open the dialer.
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());
        // The dialog is dismissed once the call starts.
        assertFalse(hotline.isShowing());
    }
}
