/*
 * Serves daily sign-in, sign-in posts, a points ledger and a gift mall from memory. The
 * constructor copies the seed's gifts, point records and carousels, registers their pictures, and
 * routes each endpoint path to its handler. Handlers find the caller through server.user. Sign-in
 * and gift exchange change the user's "points" string through addPoints, which also appends a
 * record that getUserPointList later lists newest first. Gift stock, posts and sign-in dates stay
 * in this object's maps and lists.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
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
 * Points, daily sign-in, sign-in posts and the points mall. Gifts
 * come from seed.json's "gifts" (MyPointResult without user_point), point records from
 * "pointRecords" ({user_id, points, desc, created}); a user's balance is User.points.
 */
public class Points {
    private final MarketServer server;
    /** id -> gift as getMallPage lists it (without user_point); pic is a path on this server */
    public final Map<String, JsonObject> gifts = new LinkedHashMap<>();
    /** {user_id, points (signed), desc, created}, oldest first */
    public final List<JsonObject> records = new ArrayList<>();
    /** {user_id, gift_id, num, realname, mobile, address, points, created} */
    public final List<JsonObject> giftOrders = new ArrayList<>();
    /** user id -> the dates signed in */
    public final Map<String, List<LocalDate>> signins = new HashMap<>();
    /** UserSign {id, user_id, realname, avatar, message, location, pic[], created, modified}, oldest first */
    public final List<JsonObject> posts = new ArrayList<>();
    private final JsonArray carousels;
    private int nextPostId = 1;

    Points(MarketServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("gifts")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            gifts.put(g.get("id").getAsString(), g);
            Catalog.picture(server, g.get("pic").getAsString());
        }
        for (JsonElement e : server.seed.getAsJsonArray("pointRecords")) records.add(e.getAsJsonObject().deepCopy());
        carousels = server.seed.getAsJsonArray("pointCarousels").deepCopy();
        for (JsonElement c : carousels) Catalog.picture(server, c.getAsJsonObject().get("pic").getAsString());
        server.route("Api4SignIns/EverydaySignin", this::everydaySignin);
        server.route("Api4SignIns/CheckSignin", this::checkSignin);
        server.route("Api4SignIns/AddUserSignIn", this::addUserSignIn);
        server.route("Api4SignIns/ListUserSignIn", this::listUserSignIn);
        server.route("Api4UserPoints/getUserPointList", this::getUserPointList);
        server.route("Api4UserPoints/getMallPage", this::getMallPage);
        server.route("Api4UserPoints/pointBuy", this::pointBuy);
        server.route("Api4UserPoints/PointCarousel", this::pointCarousel);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Adds points (signed) to the user's balance and records why. */
    private void addPoints(JsonObject user, int points, String desc) {
        user.addProperty("points", String.valueOf(Integer.parseInt(user.get("points").getAsString()) + points));
        JsonObject r = new JsonObject();
        r.add("user_id", user.get("id"));
        r.addProperty("points", String.valueOf(points));
        r.addProperty("desc", desc);
        r.addProperty("created", now());
        records.add(r);
    }

    // ---- endpoints ----

    /** +2 points once a day; -1 when already signed in today. */
    JsonObject everydaySignin(MarketServer.Req req) {
        JsonObject user = server.user(req);
        List<LocalDate> days = signins.computeIfAbsent(user.get("id").getAsString(), k -> new ArrayList<>());
        if (days.contains(LocalDate.now())) return MarketServer.envelope(-1, "今天已签到", new JsonArray());
        days.add(LocalDate.now());
        addPoints(user, 2, "每日签到");
        return ok("签到成功");
    }

    /** data[0] {points, days}: the days of this month signed in, unpadded ("0" when none). */
    JsonObject checkSignin(MarketServer.Req req) {
        JsonObject user = server.user(req);
        LocalDate today = LocalDate.now();
        JsonArray days = new JsonArray();
        for (LocalDate d : signins.getOrDefault(user.get("id").getAsString(), new ArrayList<>())) {
            if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) days.add(String.valueOf(d.getDayOfMonth()));
        }
        if (days.size() == 0) days.add("0");
        JsonObject data = new JsonObject();
        data.add("points", user.get("points"));
        data.add("days", days);
        return ok("", data);
    }

    /** A post with message, location and pictures file0..file8 (each served under /files/sign/). */
    JsonObject addUserSignIn(MarketServer.Req req) {
        JsonObject user = server.user(req);
        if (req.param("message") == null) return fail("请输入内容");
        String id = String.valueOf(nextPostId++);
        JsonArray pics = new JsonArray();
        for (int i = 0; i < 9; i++) {
            byte[] bytes = req.files.get("file" + i);
            if (bytes == null) continue;
            String path = "/files/sign/" + id + "_" + i + ".jpg";
            server.servePicture(path, bytes);
            pics.add(Catalog.url(req, path));
        }
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.add("user_id", user.get("id"));
        post.add("realname", user.get("realname"));
        post.add("avatar", user.get("avatar"));
        post.addProperty("message", req.param("message"));
        post.addProperty("location", req.param("location") == null ? "" : req.param("location"));
        post.add("pic", pics);
        post.addProperty("created", now());
        post.addProperty("modified", now());
        posts.add(post);
        return ok("发送成功");
    }

    /** data [[{UserSign}...]], newest first; is_mine 1 = the user's own; [] past the last page. */
    JsonObject listUserSignIn(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        boolean mine = "1".equals(req.param("is_mine"));
        int num = Math.max(1, req.intParam("num", 7)), page = Math.max(1, req.intParam("page", 1));
        List<JsonObject> rows = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (!mine || posts.get(i).get("user_id").getAsString().equals(userId)) rows.add(posts.get(i));
        }
        JsonArray inner = new JsonArray();
        for (JsonObject post : pageOf(rows, page, num)) {
            JsonObject row = new JsonObject();
            row.add("UserSign", post);
            inner.add(row);
        }
        return inner.size() == 0 ? ok("") : ok("", inner);
    }

    /** data[0] {PointRecord [{points, desc, created}], page, pagecount, count, total_point}, newest first. */
    JsonObject getUserPointList(MarketServer.Req req) {
        JsonObject user = server.user(req);
        int limit = Math.max(1, req.intParam("limit", 18)), page = Math.max(1, req.intParam("page", 1));
        List<JsonObject> mine = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).get("user_id").getAsString().equals(user.get("id").getAsString())) mine.add(records.get(i));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject item : pageOf(mine, page, limit)) {
            JsonObject r = new JsonObject();
            for (String f : new String[]{"points", "desc", "created"}) r.add(f, item.get(f));
            rows.add(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pagecount", pageCount(mine.size(), limit));
        data.addProperty("count", mine.size());
        data.add("total_point", user.get("points"));
        data.add("PointRecord", rows);
        return ok("", data);
    }

    /** data[0] {result [gift + user_point], page, count, pagecount}, paging values as strings. */
    JsonObject getMallPage(MarketServer.Req req) {
        JsonObject user = server.user(req);
        int limit = Math.max(1, req.intParam("limit", 6)), page = Math.max(1, req.intParam("page", 1));
        List<JsonObject> all = new ArrayList<>(gifts.values());
        JsonArray result = new JsonArray();
        for (JsonObject gift : pageOf(all, page, limit)) {
            JsonObject g = gift.deepCopy();
            g.addProperty("pic", Catalog.url(req, g.get("pic").getAsString()));
            g.add("user_point", user.get("points"));
            result.add(g);
        }
        if (result.size() == 0) return fail("没有更多商品");
        JsonObject data = new JsonObject();
        data.addProperty("page", String.valueOf(page));
        data.addProperty("count", String.valueOf(all.size()));
        data.addProperty("pagecount", String.valueOf(pageCount(all.size(), limit)));
        data.add("result", result);
        return ok("", data);
    }

    /** Exchanges num of gift id for points: the points fall by point x num, the stock by num. */
    JsonObject pointBuy(MarketServer.Req req) {
        JsonObject user = server.user(req);
        JsonObject gift = req.param("id") == null ? null : gifts.get(req.param("id"));
        if (gift == null) return fail("礼品不存在");
        int num = req.intParam("num", 0);
        if (num < 1) return fail("请选择兑换数量");
        String realname = req.param("PointRecord[realname]"), mobile = req.param("PointRecord[mobile]"),
                address = req.param("PointRecord[address]");
        if (realname == null || mobile == null || address == null) return fail("请选择收货地址");
        int stock = gift.get("stock").getAsInt(), cost = gift.get("point").getAsInt() * num;
        if (stock < num) return fail("库存不足");
        if (Integer.parseInt(user.get("points").getAsString()) < cost) return fail("积分不足");
        gift.addProperty("stock", String.valueOf(stock - num));
        addPoints(user, -cost, "积分兑换：" + gift.get("product_name").getAsString());
        JsonObject order = new JsonObject();
        order.add("user_id", user.get("id"));
        order.add("gift_id", gift.get("id"));
        order.addProperty("num", num);
        order.addProperty("realname", realname);
        order.addProperty("mobile", mobile);
        order.addProperty("address", address);
        order.addProperty("points", cost);
        order.addProperty("created", now());
        giftOrders.add(order);
        return ok("兑换成功");
    }

    /** data [[{name, pic, shop_id, url}]] (no caller in the app). */
    JsonObject pointCarousel(MarketServer.Req req) {
        JsonArray inner = new JsonArray();
        for (JsonElement e : carousels) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("pic", Catalog.url(req, c.get("pic").getAsString()));
            inner.add(c);
        }
        return ok("", inner);
    }
}
