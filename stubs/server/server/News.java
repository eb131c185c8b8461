package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.MarketServer.fail;
import static server.MarketServer.ok;
import static server.MarketServer.pageCount;
import static server.MarketServer.pageOf;

/**
 * News, their comments, likes and collections. Each item of seed.json's
 * "news" is {id, table_id, type_id, newsclass_id, smallclassname, title, hours (age when the
 * server starts), pic, big_pic, comments}; its addtime is set from hours, so the headline filter
 * "days" keeps working. An item's body, author and share link are made from its title and id.
 */
public class News {
    /** newest first */
    public final List<JsonObject> items = new ArrayList<>();
    /** news id -> its comments, newest first: {comment_id, news_id, user_id, nickname, avatar_url, content, addtime, praise} */
    public final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** user id -> news id -> collect {id, title, type_id, table_id, addtime, pic (path)}, newest last */
    public final Map<String, LinkedHashMap<String, JsonObject>> collects = new HashMap<>();
    private final MarketServer server;
    private int nextCommentId = 1;

    News(MarketServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (JsonElement e : server.seed.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            long time = now - n.remove("hours").getAsLong() * 3600_000L;
            n.addProperty("time", time);
            n.addProperty("addtime", format.format(new Date(time)));
            Catalog.picture(server, n.get("pic").getAsString());
            Catalog.picture(server, n.get("big_pic").getAsString());
            items.add(n);
        }
        items.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        server.route("api4_news/getNewsList", this::getNewsList);
        server.route("Api4News/getRelatedNews", this::getRelatedNews);
        server.route("api4_news/getTopNews", this::getTopNews);
        server.route("api4_news/getNewsDetail", this::getNewsDetail);
        server.route("api4_news/getNewsCommentList", this::getNewsCommentList);
        server.route("api4_news/addCommentContent", this::addCommentContent);
        server.route("api4_news/ClickLike", this::clickLike);
        server.route("api4_news/CollectNews", this::collectNews);
        server.route("api4_news/disCollectNews", this::disCollectNews);
        server.route("api4_news/getCollectNewsList", this::getCollectNewsList);
    }

    /** The news item of this id, or a "not found" answer. */
    private JsonObject item(String id) {
        for (JsonObject n : items) {
            if (n.get("id").getAsString().equals(id)) return n;
        }
        throw new MarketServer.Reply(fail("资讯不存在"));
    }

    /** The comment of this id, or null. */
    JsonObject comment(String commentId) {
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject c : list) {
                if (c.get("comment_id").getAsString().equals(commentId)) return c;
            }
        }
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * A column is (type, table_id, newsclass_id); type 0 and newsclass_id 0 match any. sort 2
     * (headlines) keeps items with a big picture; days > 0 keeps the last so many days.
     */
    JsonObject getNewsList(MarketServer.Req req) {
        int type = req.intParam("type", 0), table = req.intParam("table_id", 1), newsclass = req.intParam("newsclass_id", 0);
        int page = Math.max(1, req.intParam("page", 1)), num = Math.max(1, req.intParam("num", 10));
        int days = req.intParam("days", 0);
        long since = days > 0 ? System.currentTimeMillis() - days * 86400_000L : Long.MIN_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : items) {
            if (n.get("table_id").getAsInt() == table && (type == 0 || n.get("type_id").getAsInt() == type)
                    && (newsclass == 0 || n.get("newsclass_id").getAsInt() == newsclass)
                    && (req.intParam("sort", 1) != 2 || !n.get("big_pic").getAsString().isEmpty())
                    && n.get("time").getAsLong() >= since) found.add(n);
        }
        return ok("", page(req, pageOf(found, page, num), page));
    }

    /** the ten newest items of a product category, in the getNewsList shape */
    JsonObject getRelatedNews(MarketServer.Req req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : items) {
            if (found.size() < 10 && n.get("type_id").getAsString().equals(req.param("type"))) found.add(n);
        }
        return ok("", page(req, found, 1));
    }

    /** the newest item of a category (type) in a table (table_id): data[0].News */
    JsonObject getTopNews(MarketServer.Req req) {
        for (JsonObject n : items) {
            if (n.get("type_id").getAsString().equals(req.param("type")) && n.get("table_id").getAsString().equals(req.param("table_id"))) {
                JsonObject o = new JsonObject();
                o.add("News", page(req, List.of(n), 1).getAsJsonArray("News").get(0));
                return ok("", o);
            }
        }
        return fail("暂无资讯");
    }

    /**
     * data[0]: the item with its body, comment count, whether the user (if the credentials name
     * one) collected it, its share link, and up to three other items of its category as "commend".
     */
    JsonObject getNewsDetail(MarketServer.Req req) {
        JsonObject n = item(req.param("news_id"));
        JsonObject user = server.accounts.byAppKey(req.param("userid"), req.param("appkey"));
        String id = n.get("id").getAsString();
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("title", n.get("title"));
        o.addProperty("auhor", "编辑部");
        o.add("addtime", n.get("addtime"));
        o.add("comments", n.get("comments"));
        o.addProperty("isNewsCollect", user != null && collects.getOrDefault(user.get("id").getAsString(), new LinkedHashMap<>()).containsKey(id) ? 1 : 0);
        o.addProperty("content", "<h3>" + n.get("title").getAsString() + "</h3><p>" + n.get("smallclassname").getAsString() + "资讯正文。</p>");
        o.addProperty("pic", Catalog.url(req, n.get("pic").getAsString()));
        o.addProperty("ncpqh_url", "http://www.market.example/news/" + id + ".html");
        JsonArray commend = new JsonArray();
        for (JsonObject other : items) {
            if (commend.size() < 3 && other != n && other.get("type_id").equals(n.get("type_id"))) {
                JsonObject c = new JsonObject();
                c.add("id", other.get("id"));
                c.add("title", other.get("title"));
                commend.add(c);
            }
        }
        o.add("commend", commend);
        return ok("", o);
    }

    /** data[0] = {page, num, News: [NewsCommentObj]}, newest first, num per page */
    JsonObject getNewsCommentList(MarketServer.Req req) {
        List<JsonObject> list = comments.getOrDefault(item(req.param("news_id")).get("id").getAsString(), new ArrayList<>());
        int page = Math.max(1, req.intParam("page", 1)), num = Math.max(1, req.intParam("num", 10));
        JsonArray rows = new JsonArray();
        for (JsonObject c : pageOf(list, page, num)) {
            JsonObject row = c.deepCopy();
            String avatar = c.get("avatar_url").getAsString();
            // a path is a picture of this server; a URL stays as it is
            row.addProperty("avatar_url", avatar.startsWith("/") ? Catalog.url(req, avatar) : avatar);
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("num", rows.size());
        o.add("News", rows);
        return ok("", o);
    }

    /** Stores the user's comment (named by realname, else username) and counts it on the item. */
    JsonObject addCommentContent(MarketServer.Req req) {
        JsonObject user = server.user(req);
        JsonObject n = item(req.param("news_id"));
        String content = req.param("content");
        if (content == null || content.trim().isEmpty()) return fail("请输入评论内容");
        String realname = user.has("realname") ? user.get("realname").getAsString() : "";
        JsonObject c = new JsonObject();
        c.addProperty("comment_id", String.valueOf(nextCommentId++));
        c.add("news_id", n.get("id"));
        c.add("user_id", user.get("id"));
        c.addProperty("nickname", realname.isEmpty() ? user.get("username").getAsString() : realname);
        c.addProperty("avatar_url", user.has("avatar") ? user.get("avatar").getAsString() : "");
        c.addProperty("content", content);
        c.addProperty("addtime", now("yyyy-MM-dd HH:mm"));
        c.addProperty("praise", "0");
        comments.computeIfAbsent(n.get("id").getAsString(), k -> new ArrayList<>()).add(0, c);
        n.addProperty("comments", String.valueOf(Integer.parseInt(n.get("comments").getAsString()) + 1));
        return ok("评论成功");
    }

    /** One more like for the comment; data[0].count is its new total. */
    JsonObject clickLike(MarketServer.Req req) {
        JsonObject c = comment(req.param("comment_id"));
        if (c == null) return fail("评论不存在");
        int count = Integer.parseInt(c.get("praise").getAsString()) + 1;
        c.addProperty("praise", String.valueOf(count));
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        return ok("", o);
    }

    /** Adds the item (id) to the user's collection; collecting it again keeps one entry. */
    JsonObject collectNews(MarketServer.Req req) {
        JsonObject user = server.user(req);
        JsonObject n = item(req.param("id"));
        JsonObject c = new JsonObject();
        c.add("id", n.get("id"));
        c.add("title", n.get("title"));
        c.addProperty("type_id", n.get("type_id").getAsString());
        c.addProperty("table_id", n.get("table_id").getAsString());
        c.addProperty("addtime", now("yyyy-MM-dd HH:mm:ss"));
        c.add("pic", n.get("pic"));
        collects.computeIfAbsent(user.get("id").getAsString(), k -> new LinkedHashMap<>()).putIfAbsent(n.get("id").getAsString(), c);
        return ok("收藏成功");
    }

    JsonObject disCollectNews(MarketServer.Req req) {
        JsonObject user = server.user(req);
        LinkedHashMap<String, JsonObject> mine = collects.get(user.get("id").getAsString());
        if (mine == null || mine.remove(req.param("id")) == null) return fail("未收藏该资讯");
        return ok("取消收藏成功");
    }

    /** data[0] = {count, page, pagecount, NewsCollect (null when there are none)}, newest first */
    JsonObject getCollectNewsList(MarketServer.Req req) {
        JsonObject user = server.user(req);
        List<JsonObject> list = new ArrayList<>(collects.getOrDefault(user.get("id").getAsString(), new LinkedHashMap<>()).values());
        Collections.reverse(list);
        int page = Math.max(1, req.intParam("page", 1)), num = Math.max(1, req.intParam("num", 10));
        JsonObject o = new JsonObject();
        o.addProperty("count", list.size());
        o.addProperty("page", page);
        o.addProperty("pagecount", pageCount(list.size(), num));
        if (!list.isEmpty()) {
            JsonArray rows = new JsonArray();
            for (JsonObject c : pageOf(list, page, num)) {
                JsonObject row = c.deepCopy();
                row.addProperty("pic", Catalog.url(req, c.get("pic").getAsString()));
                rows.add(row);
            }
            o.add("NewsCollect", rows);
        }
        return ok("", o);
    }

    /** {page, num (items in this page), News: [NewsListItemObj]} */
    private static JsonObject page(MarketServer.Req req, List<JsonObject> list, int page) {
        JsonArray news = new JsonArray();
        for (JsonObject n : list) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "title", "addtime", "type_id", "newsclass_id", "smallclassname"}) o.add(f, n.get(f));
            o.addProperty("pic", Catalog.url(req, n.get("pic").getAsString()));
            o.addProperty("big_pic", Catalog.url(req, n.get("big_pic").getAsString()));
            o.add("commentCount", n.get("comments"));
            news.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("num", list.size());
        o.add("News", news);
        return o;
    }
}
