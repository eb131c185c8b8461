package com.obberex.seller.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obberex.seller.LoginActivity;
import com.obberex.seller.MainActivity;
import com.obberex.seller.R;
import com.obberex.seller.bean.NewsListItemObj;
import com.obberex.seller.fragment.NewsFragment;
import com.obberex.seller.mine.CollectNewsActivity;
import com.obberex.seller.news.detail.NewsDetailActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import support.AppTest;
import util2.PrefsUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news jobs, each from MainActivity's 资讯 tab, against the server replacement.
 * The seeded column 热点 holds 12 items (two pages), its newest two with a headline picture.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest extends AppTest {
    /** MainActivity as openDetailFromColumn left it */
    private MainActivity main;

    /** 1. Column tabs, the headline pager and list of 热点, its next page, a read row greyed, another column. */
    @Test
    public void browseNewsByColumn() {
        MainActivity main = startMain();
        View list = openNewsTab(main);
        View tabs = page(main, 2).findViewById(R.id.indicator);
        for (String tab : new String[]{"热点", "独家", "访谈", "专题", "期市动态", "套利保值"}) assertNotNull(tab, find(tabs, text(tab)));
        await(list, text("广西新糖榨季收官 糖价小幅上涨"));   // the headline pager's title
        ViewPager headlines = (ViewPager) list.findViewById(R.id.vp_header);
        assertEquals(2, headlines.getAdapter().getCount());
        ListView rows = (ListView) list.findViewById(R.id.listview);
        awaitRow(rows, "进口糖到港量减少");
        assertEquals(10, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        // scrolled to the end, the footer loads page 2 below page 1
        awaitRow(rows, "查看更多").performClick();
        awaitRow(rows, "食糖进口许可发放");
        assertEquals(12, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());

        // a tapped row opens its detail and is then shown read (grey)
        tapRow(list, "进口糖到港量减少");
        Activity detail = startNext(main, NewsDetailActivity.class);
        awaitText(detail, "进口糖到港量减少");
        assertTrue(PrefsUtils.getString2(context(), "NEWS_ID", "").contains("103"));
        detail.finish();
        int grey = context().getResources().getColor(R.color.color_grey);
        assertEquals(grey, awaitRow(rows, "进口糖到港量减少").getCurrentTextColor());
        assertNotEquals(grey, awaitRow(rows, "食糖进口许可发放").getCurrentTextColor());

        // another column shows its own items
        find(tabs, text("独家")).performClick();
        awaitRow((ListView) currentColumn(main).findViewById(R.id.listview), "独家：南宁现货糖库存调查");
    }

    /** 2. ivbtn_down opens the column popup: add 白糖, remove 独家, open 白糖; the choice survives a restart. */
    @Test
    public void customiseColumns() {
        MainActivity main = startMain();
        openNewsTab(main);
        click(main, R.id.ivbtn_down);
        View popup = latestPopup().getContentView();
        find(popup.findViewById(R.id.ll_other_tags), text("白糖")).performClick();
        View mine = popup.findViewById(R.id.ll_my_tags);
        assertNotNull(find(mine, text("白糖")));
        find(mine, text("独家")).performLongClick();
        ((View) find(mine, text("独家")).getParent()).findViewById(R.id.iv_del).performClick();
        assertNull(find(mine, text("独家")));
        assertNotNull(find(popup.findViewById(R.id.ll_other_tags), text("独家")));
        popup.findViewById(R.id.ll_my).performClick();   // leaves edit mode
        find(mine, text("白糖")).performClick();   // opens it: the popup closes, the pager moves there
        idle();
        assertFalse(latestPopup().isShowing());
        awaitRow((ListView) currentColumn(main).findViewById(R.id.listview), "郑糖主力合约收涨");
        View tabs = page(main, 2).findViewById(R.id.indicator);
        assertNotNull(find(tabs, text("白糖")));
        assertNull(find(tabs, text("独家")));

        destroyStarted();
        MainActivity again = startMain();
        openNewsTab(again);
        View tabsAgain = page(again, 2).findViewById(R.id.indicator);
        await(tabsAgain, text("白糖"));
        assertNull(find(tabsAgain, text("独家")));
    }

    /** 3. The first headline opens the detail: body in the WebView, recommended items (a tap opens one), comments paged by 10. */
    @Test
    public void readNewsItem() {
        JsonObject user = login();
        for (int i = 1; i <= 11; i++) {
            post("api4_news/addCommentContent", "news_id", "101", "content", "评论" + i, "userid", user.get("id").getAsString(),
                    "appkey", user.get("appkey").getAsString());
        }
        MainActivity main = startMain();
        View list = openNewsTab(main);
        ((ListView) list.findViewById(R.id.listview)).setSelection(0);   // scrolled to the top
        await(list.findViewById(R.id.vp_header), v -> v instanceof ImageView).performClick();   // the first headline
        NewsDetailActivity detail = startNext(main, NewsDetailActivity.class);
        awaitText(detail, "编辑部");
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
                .contains("广西新糖榨季收官"));
        assertEquals("11", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
        ListView comments = (ListView) detail.findViewById(R.id.listview);
        awaitRow(comments, "评论11");   // newest first
        assertEquals(10, comments.getAdapter().getCount() - comments.getHeaderViewsCount() - comments.getFooterViewsCount());
        awaitRow(comments, "查看更多").performClick();
        awaitRow(comments, "评论1");

        // a recommended item (same category) opens in a new detail screen
        TextView other = awaitRow(comments, "郑糖主力合约收涨");
        ListView commends = (ListView) detail.findViewById(R.id.lv_commend);
        commends.performItemClick(other, commends.getPositionForView(other), 0);
        Activity next = startNext(detail, NewsDetailActivity.class);
        awaitText(next, "编辑部");
        awaitRow((ListView) next.findViewById(R.id.listview), "郑糖主力合约收涨");
    }

    /** 4. edt_comment → CommentDialog → the comment shows in the list; logged out the login screen opens; empty is refused. */
    @Test
    public void comment() {
        NewsDetailActivity detail = openDetailFromList("东北玉米收购价企稳");
        click(detail, R.id.edt_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // empty: refused, nothing sent
        assertFalse(dialog.findViewById(R.id.btn_confirm).isEnabled());
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // logged out: the login screen opens, nothing is stored
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("玉米价格还会涨吗");
        dialog.findViewById(R.id.btn_confirm).performClick();
        startNext(detail, LoginActivity.class);
        synchronized (server) {
            assertNull(server.news.comments.get("102"));
        }

        login();
        dialog.findViewById(R.id.btn_confirm).performClick();
        awaitRow((ListView) detail.findViewById(R.id.listview), "玉米价格还会涨吗");
        awaitRow((ListView) detail.findViewById(R.id.listview), "张三");
        assertFalse(dialog.isShowing());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tv_comment_count)).getText().toString());
        synchronized (server) {
            assertEquals("玉米价格还会涨吗", server.news.comments.get("102").get(0).get("content").getAsString());
        }
    }

    /** 5. A like raises the comment's count once, and is remembered when the item is opened again. */
    @Test
    public void likeComment() {
        JsonObject user = login();
        JsonObject answer = post("api4_news/addCommentContent", "news_id", "104", "content", "库存偏低", "userid",
                user.get("id").getAsString(), "appkey", user.get("appkey").getAsString());
        assertEquals(0, answer.get("success").getAsInt());
        NewsDetailActivity detail = openDetailFromColumn("独家", "独家：南宁现货糖库存调查");
        ListView comments = (ListView) detail.findViewById(R.id.listview);
        awaitRow(comments, "0").performClick();
        TextView praise = awaitRow(comments, "1");
        assertFalse(praise.isEnabled());
        String id;
        synchronized (server) {
            JsonObject c = server.news.comments.get("104").get(0);
            id = c.get("comment_id").getAsString();
            assertEquals("1", c.get("praise").getAsString());
        }
        assertEquals(id, PrefsUtils.getString2(context(), NewsDetailActivity.COMMENT_IDS, ""));

        detail.finish();
        Activity again = start(NewsDetailActivity.class, detail.getIntent());
        TextView shown = awaitRow((ListView) again.findViewById(R.id.listview), "1");
        assertFalse(shown.isEnabled());
    }

    /** 6. Collect in the detail, list it under the news tab's collect icon, open it, uncollect. */
    @Test
    public void collectAndMyCollections() {
        JsonObject user = login();
        NewsDetailActivity detail = openDetailFromList("进口糖到港量减少");
        click(detail, R.id.iv_collect);
        await(() -> "收藏成功!".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            assertTrue(server.news.collects.get(user.get("id").getAsString()).containsKey("103"));
        }

        detail.finish();
        page(main, 2).findViewById(R.id.iv_more).performClick();
        CollectNewsActivity collections = startNext(main, CollectNewsActivity.class);
        ListView list = (ListView) collections.findViewById(R.id.listview);
        TextView row = awaitRow(list, "进口糖到港量减少");
        list.performItemClick(row, list.getPositionForView(row), 0);
        NewsDetailActivity opened = startNext(collections, NewsDetailActivity.class);
        awaitText(opened, "编辑部");
        click(opened, R.id.iv_collect);   // shown collected: this tap uncollects
        await(() -> "取消收藏!".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server) {
            assertFalse(server.news.collects.get(user.get("id").getAsString()).containsKey("103"));
        }
    }

    /** 7. The share sheet hands the item's title and link to the share stand-in. */
    @Test
    public void shareNewsItem() {
        NewsDetailActivity detail = openDetailFromList("进口糖到港量减少");
        click(detail, R.id.iv_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.iv_wxcircle).performClick();
        ShareAction share = ShareAction.getLastShare();
        assertEquals("进口糖到港量减少", share.getTitle());
        assertEquals("http://www.market.example/news/103.html", share.getTargetUrl());
        assertFalse(sheet.isShowing());
    }

    /**
     * The older comments screen (nothing navigates to it), started with the extra
     * it reads: its list, adding a comment (logged in) and liking one.
     */
    @Test
    public void olderCommentsScreen() {
        login();
        NewsListItemObj item = new NewsListItemObj();
        item.setId("105");
        Activity screen = start(NewsCommentActivity.class,
                new Intent(context(), NewsCommentActivity.class).putExtra("EXTRA_NEWITEM", item));
        click(screen, R.id.edt_comment);
        type(screen, R.id.edt_comment, "深加工利润好转");
        assertTrue(screen.findViewById(R.id.btn_send).isEnabled());   // the input has the focus
        click(screen, R.id.btn_send);
        ListView comments = (ListView) screen.findViewById(R.id.listview);
        awaitRow(comments, "深加工利润好转");
        assertEquals("", ((TextView) screen.findViewById(R.id.edt_comment)).getText().toString());

        awaitRow(comments, "0").performClick();
        awaitRow(comments, "1");
        synchronized (server) {
            assertEquals("1", server.news.comments.get("105").get(0).get("praise").getAsString());
        }
    }

    // ---- the way there ----

    /** Opens the 资讯 tab and returns the view of its current column, once the list has loaded. */
    private View openNewsTab(MainActivity main) {
        main.findViewById(R.id.quoted_price).performClick();
        await(() -> newsFragment(main).getAdapter() != null);
        View column = currentColumn(main);
        await(column, v -> v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 3);
        return column;
    }

    private static NewsFragment newsFragment(MainActivity main) {
        return (NewsFragment) ((FragmentPagerAdapter) main.viewpager.getAdapter()).getItem(2);
    }

    /** The view of the column the news pager shows. */
    private static View currentColumn(MainActivity main) {
        NewsFragment news = newsFragment(main);
        ViewPager pager = (ViewPager) news.getView().findViewById(R.id.viewpager_news);
        idle();
        return news.getAdapter().getItem(pager.getCurrentItem()).getView();
    }

    /** Taps the list row showing this title, as a finger does. */
    private static void tapRow(View column, String title) {
        ListView list = (ListView) column.findViewById(R.id.listview);
        TextView row = awaitRow(list, title);
        View item = row;
        while (item.getParent() != list) item = (View) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        idle();
    }

    /** From MainActivity's 资讯 tab (热点), the detail of this row. */
    private NewsDetailActivity openDetailFromList(String title) {
        return openDetailFromColumn("热点", title);
    }

    private NewsDetailActivity openDetailFromColumn(String tab, String title) {
        main = startMain();
        openNewsTab(main);
        find(page(main, 2).findViewById(R.id.indicator), text(tab)).performClick();
        tapRow(currentColumn(main), title);
        NewsDetailActivity detail = startNext(main, NewsDetailActivity.class);
        awaitText(detail, "编辑部");
        return detail;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
