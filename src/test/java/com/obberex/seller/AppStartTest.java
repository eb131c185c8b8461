package com.obberex.seller;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obberex.seller.home.pendingorder.EmptyOrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import support.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The app as Android starts it: MyApplication from the manifest, MainActivity from the launcher
 * intent, against the in-process server; then each tab. Prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTest {

    @Test
    public void startsFromLauncherAndShowsEachTab() {
        assertTrue(context() instanceof MyApplication);
        assertNotNull("no launcher activity", context().getPackageManager().getLaunchIntentForPackage(context().getPackageName()));
        MainActivity main = startMain();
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
    public void loggedInStartShowsEmptyOrdersAndTheUser() {
        login();
        MainActivity main = startMain();
        await(() -> main.getSupportFragmentManager().findFragmentByTag(EmptyOrderFragment.class.getName()) != null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(EmptyOrderFragment.class.getName()).isVisible());
        assertEquals("0", ((TextView) page(main, 0).findViewById(R.id.tv_order_count)).getText().toString());
        assertTrue(main.msg_count.isShown());

        main.findViewById(R.id.mine).performClick();
        await(page(main, 3), text("张三"));
        assertFalse(page(main, 3).findViewById(R.id.tv_login).isShown());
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
