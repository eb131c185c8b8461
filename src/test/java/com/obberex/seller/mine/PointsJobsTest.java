/*
 * Drives the points features from the Mine tab against the in-process server under Robolectric:
 * the mall and gift exchange, the points record, the lucky draw web page, the daily sign-in
 * calendar, and sign-in posts with a location and a gallery picture. FixedGeocoder replaces
 * Android's geocoder with a static list that a test fills before the app looks up an address, so
 * location text is predictable. Server state outlives a single test, so a test that adds records
 * another test reads by position removes them afterwards. Web pages are checked through
 * PostingWebView, which records what a WebView posted.
 */
package com.obberex.seller.mine;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.MyDataEntity;
import com.obberex.seller.home.LotteryActivity;
import com.obberex.seller.mine.sign.PublishPictureActivity;
import com.obberex.seller.mine.sign.PublishTextActivity;
import com.obberex.seller.mine.sign.SignInActivity;
import com.obberex.seller.mine.sign.album.SelectImageActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.adapter.CalendarAdapter;
import support.AppTest;
import support.Gallery;
import support.PostingWebView;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The points mall, the points record, the lucky draw, the daily sign-in and the
 * sign-in posts, from the Mine tab against the in-process server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PostingWebView.class, PointsJobsTest.FixedGeocoder.class})
public class PointsJobsTest extends AppTest {

    /** Android's geocoder, finding the address a test gives for any fix. */
    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        /**
         * Static and shared by every Geocoder in the run; it starts empty, so lookups find nothing
         * until a test sets it.
         */
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder as present lets the app go on to look up the address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The coordinates and maxResults are ignored; every lookup gets the test's list.
            return found;
        }
    }

    /** The Mine tab of a fresh MainActivity, once it shows the logged-in user's name. */
    private MainActivity mine(String name) {
        MainActivity main = startMain();
        main.findViewById(R.id.mine).performClick();
        // Waiting for the name ensures user info has loaded before the tab is used.
        await(page(main, 3), text(name));
        return main;
    }

    private static Dialog awaitDialog(String message) {
        // Checking isShowing keeps a dismissed earlier dialog holding the same text from matching.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text(message)) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Mine → 积分 → mall → product → exchange with the default address; then too few points, then -7. */
    @Test
    public void pointsMallExchangesAGiftForPoints() {
        JsonObject user = login("13800138001", "123456");
        // success 0 is the accepted answer here; a refused request, like the repeat sign-in below,
        // gets -1.
        assertEquals(0, post("Api4SignIns/AddUserAddress", "userid", "1002", "appkey", user.get("appkey").getAsString(),
                "consignee", "李四", "mobile", "13800138001", "city_id", "45", "address", "民族大道8号", "is_default", "2")
                .get("success").getAsInt());
        MainActivity main = mine("李四");
        page(main, 3).findViewById(R.id.ll_points).performClick();
        PointsMallActivity mall = startNext(main, PointsMallActivity.class);
        // 600 is this user's balance before any exchange.
        awaitText(mall, "我的积分：600");
        awaitText(mall, "保温杯");
        await(mall.getWindow().getDecorView(), v -> v.getId() == R.id.iv_product_pic && v.isShown()).performClick();
        PointsProductDetailActivity detail = startNext(mall, PointsProductDetailActivity.class);
        awaitText(detail, "广西壮族自治区南宁市民族大道8号");
        click(detail, R.id.tv_add);
        click(detail, R.id.btn_exchange);
        awaitDialog("兑换成功");
        // 600 before and 100 after means this exchange cost 500 points; the gift's stock is now
        // 19.
        assertEquals("100", server.accounts.users.get("1002").get("points").getAsString());
        assertEquals("19", server.points.gifts.get("12").get("stock").getAsString());
        JsonObject order = server.points.giftOrders.get(0);
        assertEquals("广西壮族自治区南宁市民族大道8号", order.get("address").getAsString());
        // Dismissed so the next awaitDialog cannot match this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // a second exchange: the server's message
        click(detail, R.id.btn_exchange);
        // The 100 points left are below the cost, so the server refuses with its own message.
        awaitToast("积分不足");
        // a session that has ended (logged in elsewhere): the login prompt
        PrefsUtils.putString2(context(), "appkey", "ended");
        click(detail, R.id.btn_exchange);
        awaitDialog("登录已失效，请重新登录");
        assertEquals("100", server.accounts.users.get("1002").get("points").getAsString());
    }

    /** The points mall with minus tapped before plus: one gift (充电宝) is still exchanged. */
    @Test
    public void pointsMallMinusFirstExchangesOne() {
        synchronized (server) {
            // Gives user 1003 enough points for one 800-point gift, under the same lock as other
            // server edits.
            server.accounts.users.get("1003").addProperty("points", "800");
        }
        JsonObject user = login("13800138002", "123456");
        post("Api4SignIns/AddUserAddress", "userid", "1003", "appkey", user.get("appkey").getAsString(),
                "consignee", "王五", "mobile", "13800138002", "city_id", "45", "address", "民族大道9号", "is_default", "2");
        PointsMallActivity mall = start(PointsMallActivity.class, null);
        awaitText(mall, "充电宝");
        await(mall.getWindow().getDecorView(), v -> v.getId() == R.id.iv_product_pic2 && v.isShown()).performClick();
        PointsProductDetailActivity detail = startNext(mall, PointsProductDetailActivity.class);
        awaitText(detail, "广西壮族自治区南宁市民族大道9号");
        click(detail, R.id.tv_minus);
        // Minus does not take the quantity below 1.
        assertEquals("1", ((TextView) detail.findViewById(R.id.edt_num)).getText().toString());
        click(detail, R.id.btn_exchange);
        awaitDialog("兑换成功");
        // 800 before and 0 after means one gift was exchanged at 800 points.
        assertEquals("0", server.accounts.users.get("1003").get("points").getAsString());
        synchronized (server) {
            server.points.giftOrders.removeIf(o -> o.get("user_id").getAsString().equals("1003")); // the exchange test reads the first order
        }
    }

    /** The mall's points row → the record of points gained and spent → the rules. */
    @Test
    public void pointsRecordListsGainsAndSpends() {
        login("13800138001", "123456");
        PointsMallActivity mall = start(PointsMallActivity.class, null);
        awaitText(mall, "保温杯");
        mall.findViewById(R.id.rl_points_detail).performClick();
        PointsRecordActivity record = startNext(mall, PointsRecordActivity.class);
        // +1100 gained and -500 spent net 600, the balance the mall shows before any exchange.
        awaitText(record, "+1100");
        awaitText(record, "注册奖励");
        awaitText(record, "-500");
        awaitText(record, "积分兑换：保温杯");
        // The balance is read from the server because another test in the class may already have
        // spent points.
        awaitText(record, server.accounts.users.get("1002").get("points").getAsString());
        click(record, R.id.tv_points_rule);
        startNext(record, PointsRuleActivity.class);
    }

    /** The mall's top picture → the lucky draw page (posted with id and key), its sign-in link and its share. */
    @Test
    public void luckyDrawPostsTheUserAndSharesAndLinksToSignIn() {
        JsonObject user = login("13800138001", "123456");
        MainActivity main = mine("李四");
        page(main, 3).findViewById(R.id.ll_points).performClick();
        PointsMallActivity mall = startNext(main, PointsMallActivity.class);
        mall.findViewById(R.id.iv_points_top).performClick();
        LotteryActivity lottery = startNext(mall, LotteryActivity.class);
        WebView web = (WebView) find(lottery.getWindow().getDecorView(), v -> v instanceof WebView);
        PostingWebView shadow = (PostingWebView) shadowOf(web);
        assertEquals("https://www.seller-app.example/api4_user_points/LuckyRaffle", shadow.postedUrl);
        // The page is posted with the user id and appkey as form data rather than loaded with them
        // in a query.
        assertEquals("userid=1002&appkey=" + user.get("appkey").getAsString(), shadow.postedData);

        // true means the app handles the link itself; a toSign link opens the sign-in calendar.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.seller-app.example/sign?toSign=1"));
        startNext(lottery, CalendarSignIn.class);

        // The lucky bridge opens the share dialog.
        callFromScript(shadow.getJavascriptInterface("lucky"), "runOnAndroidLucky");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_wxcircle).performClick();
        // The share target is the app's download string resource.
        assertEquals(lottery.getString(R.string.str_app_download), ShareAction.getLastShare().getTargetUrl());
        awaitToast("分享成功");
    }

    /** Mine → 每日签到 → sign in: today marked, +2 points; a second sign-in changes nothing. */
    @Test
    public void dailySignInMarksTodayAndAddsPoints() {
        login();
        MainActivity main = mine("张三");
        page(main, 3).findViewById(R.id.sl_daily_sign).performClick();
        CalendarSignIn calendar = startNext(main, CalendarSignIn.class);
        TextView score = calendar.findViewById(R.id.tv_score);
        // This user starts the test with 0 points.
        await(() -> score.getText().toString().equals("0"));
        click(calendar, R.id.iv_sign_in);
        // One sign-in adds 2 points.
        await(() -> score.getText().toString().equals("2"));
        CalendarAdapter days = (CalendarAdapter) ((GridView) calendar.findViewById(R.id.gridview)).getAdapter();
        assertTrue(todayCell(days).isSignIn());
        assertEquals("2", server.accounts.users.get("1001").get("points").getAsString());
        // A second sign-in the same day is refused with -1, and the points stay at 2.
        assertEquals(-1, post("Api4SignIns/EverydaySignin", "userid", "1001", "appkey", PrefsUtils.getAppKey(context()))
                .get("success").getAsInt());

        // the next visit shows today signed and the button spent
        calendar.finish();
        CalendarSignIn again = start(CalendarSignIn.class, null);
        await(() -> ((TextView) again.findViewById(R.id.tv_score)).getText().toString().equals("2"));
        // Today is already signed, so the sign-in button no longer takes taps.
        assertFalse(again.findViewById(R.id.iv_sign_in).isClickable());
        assertTrue(todayCell((CalendarAdapter) ((GridView) again.findViewById(R.id.gridview)).getAdapter()).isSignIn());
        assertEquals("2", server.accounts.users.get("1001").get("points").getAsString());
    }

    private static MyDataEntity todayCell(CalendarAdapter adapter) {
        // Scans every calendar cell for the one flagged as today and fails if none is.
        for (int i = 0; i < adapter.getCount(); i++) {
            MyDataEntity d = (MyDataEntity) adapter.getItem(i);
            if (d.isToday()) return d;
        }
        throw new AssertionError("no today");
    }

    /** The sign-in circle: a text post with the location, a post with a picture from the gallery; both listed. */
    @Test
    public void signInPostsWithLocationAndPicture() throws Exception {
        login();
        Context app = context();
        // Without this permission the app could not read the location.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.82);
        fix.setLongitude(108.36);
        // The fix carries the current time, so it counts as a recent position.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广西壮族自治区");
        address.setLocality("南宁市");
        address.setSubLocality("青秀区");
        address.setThoroughfare("民族大道");
        // Every geocoding from here on returns this single address.
        FixedGeocoder.found = Collections.singletonList(address);

        MainActivity main = mine("张三");
        page(main, 3).findViewById(R.id.sl_daily_sign).performClick();
        CalendarSignIn calendar = startNext(main, CalendarSignIn.class);
        click(calendar, R.id.iv_sign_in_circle);
        SignInActivity circle = startNext(calendar, SignInActivity.class);
        // The shown text joins the province, city, district and street of the address in order.
        awaitText(circle, "广西壮族自治区南宁市青秀区民族大道");

        // a text post
        circle.findViewById(R.id.btn_mine_sign).performClick();
        PublishTextActivity text = startNext(circle, PublishTextActivity.class);
        awaitText(text, "广西壮族自治区南宁市青秀区民族大道");
        type(text, R.id.et_signin_text, "今天到仓库");
        click(text, R.id.tv_send);
        // The text post has been sent when its screen finishes.
        await(text::isFinishing);

        // a picture post: one picture picked from the phone's gallery
        Gallery.setUpWithPhoto();
        click(circle, R.id.iv_camera);
        // The camera button's menu is a PopupWindow; its album item opens the app's image picker.
        shadowOf((Application) context()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_picker_album).performClick();
        SelectImageActivity album = startNext(circle, SelectImageActivity.class);
        // Taps the first gallery picture shown.
        await(album.getWindow().getDecorView(), v -> v.getId() == R.id.iv_grid_image).performClick();
        click(album, R.id.tv_done);
        PublishPictureActivity picture = startNext(album, PublishPictureActivity.class);
        type(picture, R.id.et_signin_text, "新到一批白糖");
        click(picture, R.id.tv_send);
        await(picture::isFinishing);
        // After a picture post, SignInActivity is opened again to show the list.
        SignInActivity list = startNext(picture, SignInActivity.class);
        awaitText(list, "新到一批白糖");
        ((ListView) find(list.getWindow().getDecorView(), v -> v instanceof ListView)).setSelection(2); // scrolls down
        awaitText(list, "今天到仓库");
        // The server keeps posts in sending order: the text post with its location first, then the
        // picture post with one picture.
        assertEquals("广西壮族自治区南宁市青秀区民族大道", server.points.posts.get(0).get("location").getAsString());
        assertEquals(1, server.points.posts.get(1).getAsJsonArray("pic").size());
    }
}
