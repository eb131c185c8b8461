package com.obberex.seller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obberex.seller.home.pendingorder.EmptyOrderFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.MarketServer;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Android starts it: MyApplication from the manifest, MainActivity from the launcher
 * intent, against the in-process server; then each tab. Prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private static MarketServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = MarketServer.startOnFreePort();
        System.setProperty("seller.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("seller.server");
        server.stop();
    }

    private ActivityController<MainActivity> controller;

    private MainActivity start(Intent launcher) {
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        return controller.get();
    }

    /** Ends the activity, as Android does before the app starts again in one process (news pages are cached statically). */
    @After
    public void destroy() {
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsFromLauncherAndShowsEachTab() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MyApplication);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", launcher);
        MainActivity main = start(launcher);
        ViewPager pager = main.viewpager;

        // 首页: the server's two carousel pictures (logged out, the login prompt below them)
        View home = page(main, 0);
        ViewPager carousel = (ViewPager) await(home, v -> v instanceof ViewPager && ((ViewPager) v).getAdapter() != null
                && ((ViewPager) v).getAdapter().getCount() == 2);
        assertTrue(carousel.isShown());
        assertTrue(main.findViewById(R.id.btn_login).isShown());
        System.out.println("AppStartTest: first screen of MainActivity (logged out):\n  " + String.join(" | ", onScreen(main)));

        // 行情: the seeded quotations of the first product, one row per province
        main.findViewById(R.id.market_condition).performClick();
        assertEquals(1, pager.getCurrentItem());
        await(page(main, 1), text("广西壮族自治区"));
        await(page(main, 1), text("白糖"));

        // 资讯: the seeded news of the first column 热点, its headline above the list
        main.findViewById(R.id.quoted_price).performClick();
        assertEquals(2, pager.getCurrentItem());
        await(page(main, 2), text("进口糖到港量减少"));
        await(page(main, 2), text("广西新糖榨季收官 糖价小幅上涨"));

        // 我的: logged out, the login and register buttons
        main.findViewById(R.id.mine).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(page(main, 3).findViewById(R.id.tv_login).isShown());
        assertTrue(page(main, 3).findViewById(R.id.tv_register).isShown());

        main.findViewById(R.id.first_home).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    /** A returning user (login kept in prefs): home shows the empty-orders view, the tab bar the unread dot, mine the user. */
    @Test
    public void loggedInStartShowsEmptyOrdersAndTheUser() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String body = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api4_users/login")
                .post(new FormBody.Builder().add("username", "13800138000").add("password", "123456").add("tag", "pwd").build())
                .build()).execute().body().string();
        JSONObject user = new JSONObject(body).getJSONArray("data").getJSONObject(0);
        PrefsUtils.putString2(context, "account", user.getString("id"));
        PrefsUtils.putString2(context, "appkey", user.getString("appkey"));

        MainActivity main = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        await(page(main, 0), v -> main.getSupportFragmentManager().findFragmentByTag(EmptyOrderFragment.class.getName()) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(EmptyOrderFragment.class.getName()).isVisible());
        assertEquals("0", ((TextView) page(main, 0).findViewById(R.id.tv_order_count)).getText().toString());
        assertTrue(main.msg_count.isShown());

        main.findViewById(R.id.mine).performClick();
        await(page(main, 3), text("张三"));
        assertFalse(page(main, 3).findViewById(R.id.tv_login).isShown());
    }

    /** The view of the fragment MainActivity's pager holds at this position. */
    private static View page(MainActivity main, int position) {
        return ((FragmentPagerAdapter) main.viewpager.getAdapter()).getItem(position).getView();
    }

    private static Predicate<View> text(String s) {
        return v -> v instanceof TextView && v.isShown() && s.equals(((TextView) v).getText().toString());
    }

    /** Idles the main looper until a view under root matches (the server's answer has arrived). */
    private static View await(View root, Predicate<View> match) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = find(root, match);
            if (found != null) {
                shadowOf(Looper.getMainLooper()).idle();
                return found;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not shown in time");
    }

    private static View find(View v, Predicate<View> match) {
        if (match.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The non-empty texts of the TextViews shown within the window's bounds, in layout order. */
    private static List<String> onScreen(MainActivity main) {
        List<String> texts = new ArrayList<>();
        collect(main.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
