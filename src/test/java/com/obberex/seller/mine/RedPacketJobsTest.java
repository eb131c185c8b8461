package com.obberex.seller.mine;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.obberex.seller.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;


import support.AppTest;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The red-packet screens nothing navigates to, each started with the extras its
 * code reads: their web pages, the links and script bridges they handle, the Alipay account form
 * (updateUserAlipay) and sharing through the WeChat stand-in; and the share popups of that group.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketJobsTest extends AppTest {

    /** InvitationActivity: its two entries open the sharing and the claiming screens. */
    @Test
    public void invitationOpensSharingAndClaiming() {
        Activity screen = start(InvitationActivity.class, null);
        awaitText(screen, "红包");
        click(screen, R.id.share_layout);
        assertEquals(ShareRedEnvelopeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, R.id.get_layout);
        assertEquals(DiscountCouponActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** DiscoutCouponActivity: the red pack's page, its copy, download and skip links, both bridges, sharing the referral link. */
    @Test
    public void couponPageLinksBridgesAndShare() throws Exception {
        JsonObject user = loginWithRefereeKey();
        Activity screen = start(DiscoutCouponActivity.class,
                new Intent(context(), DiscoutCouponActivity.class).putExtra("packageid", 7).putExtra("type", 2));
        ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.webview));
        assertEquals("https://www.shop.example/Api4Wechats/showRedPack?userid=" + user.get("id").getAsString()
                + "&appkey=" + user.get("appkey").getAsString() + "&rid=7&type=2", page.getLastLoadedUrl());

        link(page, "https://www.shop.example/Api4Wechats/copy?code=AB12");
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AB12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        link(page, "https://www.shop.example/Api4Wechats/download");   // the red pack's picture, saved to the gallery
        await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        bridge(page, "caonimei", "copyText", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alipay_layout).getVisibility());
        click(screen, R.id.iv_close);
        assertEquals(View.GONE, screen.findViewById(R.id.alipay_layout).getVisibility());
        bridge(page, "injs", "runOnAndroidJavaScript");
        assertEquals(AuthenticActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        click(screen, R.id.btn_share_code);
        assertSharedReferral("https://www.shop.example/Api4Wechats/showRefereeKey?referee_key=R8K2QZ");

        link(page, "https://www.shop.example/Api4Wechats/skip");
        assertEquals(ShareRedEnvelopeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** MyRedCodeActivity: the page's bridge opens the Alipay form; submitted, the server keeps the account and the form closes. */
    @Test
    public void redCodeAlipayAccountAndShare() throws Exception {
        JsonObject user = loginWithRefereeKey();
        Activity screen = start(MyRedCodeActivity.class, new Intent(context(), MyRedCodeActivity.class).putExtra("packageid", 3));
        ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.webview));
        assertTrue(page.getLastLoadedUrl().endsWith("&rid=3&type=1"));
        bridge(page, "caonimei", "copyText", "");
        submitAlipay(screen, "zhangsan@example.com");
        await(() -> screen.findViewById(R.id.alipay_layout).getVisibility() == View.GONE);
        synchronized (server) {
            assertEquals("zhangsan@example.com", server.accounts.users.get(user.get("id").getAsString()).get("alipay").getAsString());
        }

        bridge(page, "injs", "runOnAndroidJavaScript");
        assertEquals(AuthenticActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        click(screen, R.id.btn_share_code);
        assertSharedReferral("https://www.shop.example/Api4Wechats/showRefereeKey?referee_key=R8K2QZ");
    }

    /** MyShareActivity: the info page; its download link and its bridge open the Alipay form; an empty account is refused, then one is kept; sharing. */
    @Test
    public void shareInfoPageAlipayAccountAndShare() {
        JsonObject user = loginWithRefereeKey();
        Activity screen = start(MyShareActivity.class, null);
        ShadowWebView page = shadowOf((WebView) screen.findViewById(R.id.webview));
        assertEquals("https://www.shop.example/Api4Wechats/showRedPackInfo?userid=" + user.get("id").getAsString()
                + "&appkey=" + user.get("appkey").getAsString(), page.getLastLoadedUrl());
        link(page, "https://www.shop.example/Api4Wechats/download");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alipay_layout).getVisibility());

        submitAlipay(screen, " ");
        await(() -> "请输入支付宝账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alipay_layout).getVisibility());
        submitAlipay(screen, "13800138000");
        await(() -> screen.findViewById(R.id.alipay_layout).getVisibility() == View.GONE);
        synchronized (server) {
            assertEquals("13800138000", server.accounts.users.get(user.get("id").getAsString()).get("alipay").getAsString());
        }
        bridge(page, "caonimei", "copyText", ""); // the page's own way to the form
        assertEquals(View.VISIBLE, screen.findViewById(R.id.alipay_layout).getVisibility());

        click(screen, R.id.btn_share_code);
        SendMessageToWX.Req req = IWXAPI.getLastReq();
        assertEquals("邀请好友，领取红包", req.message.title);
        assertEquals("https://www.shop.example/Api4Wechats/showRefereeKey?referee_key=" + user.get("referee_key").getAsString(),
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    // ---- helpers ----

    /** Logged in, with the referral key LoginActivity keeps. */
    private static JsonObject loginWithRefereeKey() {
        JsonObject user = login();
        PrefsUtils.putString2(context(), "referee_key", user.get("referee_key").getAsString());
        return user;
    }

    /** A tap on a link of the page: the screen's WebViewClient decides. */
    private static void link(ShadowWebView page, String url) {
        page.getWebViewClient().shouldOverrideUrlLoading(null, url);
        idle();
    }

    /** The page's script calling a method of the object the screen added under this name. */
    private static void bridge(ShadowWebView page, String name, String method, String... args) {
        callFromScript(page.getJavascriptInterface(name), method, args);
    }

    private static void submitAlipay(Activity screen, String account) {
        type(screen, R.id.ali_account, account);
        click(screen, R.id.submit_account);
    }

    private static void assertSharedReferral(String url) {
        SendMessageToWX.Req req = IWXAPI.getLastReq();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("邀请好友，领取红包", req.message.title);
        assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
