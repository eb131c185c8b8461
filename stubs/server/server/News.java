package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.MarketServer.ok;

/**
 * News lists (endpoints.md K1, K10). Each item of seed.json's "news" is {id, table_id, type_id,
 * newsclass_id, smallclassname, title, hours (age when the server starts), pic, big_pic,
 * comments}; its addtime is set from hours, so the headline filter "days" keeps working.
 */
public class News {
    /** newest first */
    public final List<JsonObject> items = new ArrayList<>();

    News(MarketServer server) {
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
    }

    /**
     * A column is (type, table_id, newsclass_id); type 0 and newsclass_id 0 match any. sort 2
     * (headlines) keeps items with a big picture; days > 0 keeps the last so many days.
     */
    JsonObject getNewsList(MarketServer.Req req) {
        int type = intParam(req, "type", 0), table = intParam(req, "table_id", 1), newsclass = intParam(req, "newsclass_id", 0);
        int page = Math.max(1, intParam(req, "page", 1)), num = Math.max(1, intParam(req, "num", 10));
        int days = intParam(req, "days", 0);
        long since = days > 0 ? System.currentTimeMillis() - days * 86400_000L : Long.MIN_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : items) {
            if (n.get("table_id").getAsInt() == table && (type == 0 || n.get("type_id").getAsInt() == type)
                    && (newsclass == 0 || n.get("newsclass_id").getAsInt() == newsclass)
                    && (intParam(req, "sort", 1) != 2 || !n.get("big_pic").getAsString().isEmpty())
                    && n.get("time").getAsLong() >= since) found.add(n);
        }
        return ok("", page(req, found.subList(Math.min(found.size(), (page - 1) * num), Math.min(found.size(), page * num)), page));
    }

    /** the ten newest items of a product category, in the getNewsList shape */
    JsonObject getRelatedNews(MarketServer.Req req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : items) {
            if (found.size() < 10 && n.get("type_id").getAsString().equals(req.param("type"))) found.add(n);
        }
        return ok("", page(req, found, 1));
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

    private static int intParam(MarketServer.Req req, String name, int absent) {
        String v = req.param(name);
        return v == null ? absent : Integer.parseInt(v);
    }
}
