package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import static server.MarketServer.envelope;
import static server.MarketServer.fail;
import static server.MarketServer.ok;
import static server.MarketServer.pageOf;

/**
 * Open tenders and the seller's offers. A tender is a buyer's inquiry
 * {tid, product, amount, demander, city, address, brand, backup, inquiry_time, end_time (the last
 * day to offer, yyyy-MM-dd), wish_time, offers: [{seller_id, price, brand, backup, created,
 * accepted, success_time}]}; seed.json's "tenders" give the first ones, each end_time as days_open
 * from today. A seller with no rows in a list gets success -1 (the app shows its empty view).
 */
public class Tenders {
    private final MarketServer server;
    public final List<JsonObject> tenders = new ArrayList<>();

    Tenders(MarketServer server) {
        this.server = server;
        LocalDate today = LocalDate.now();
        for (JsonElement e : server.seed.getAsJsonArray("tenders")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            LocalDate end = today.plusDays(t.remove("days_open").getAsInt());
            t.addProperty("inquiry_time", end.minusDays(7) + " 09:00:00");
            t.addProperty("end_time", end.toString());
            t.addProperty("wish_time", end.plusDays(10) + " 00:00:00");
            for (JsonElement o : t.getAsJsonArray("offers")) {
                o.getAsJsonObject().addProperty("created", end.minusDays(1) + " 10:00:00");
                o.getAsJsonObject().addProperty("success_time", end + " 16:30:00");
            }
            tenders.add(t);
        }
        server.route("Api4OpenTender/getTenderList", this::getTenderList);
        server.route("Api4OpenTender/getTradedTender", this::getTradedTender);
        server.route("Api4OpenTender/getOfferDetail", this::getOfferDetail);
        server.route("Api4OpenTender/addTenderOffer", this::addTenderOffer);
    }

    private static boolean open(JsonObject t) {
        return !LocalDate.parse(t.get("end_time").getAsString()).isBefore(LocalDate.now());
    }

    /** This seller's offer on the tender, or null. */
    private static JsonObject offer(JsonObject t, String sellerId) {
        for (JsonElement o : t.getAsJsonArray("offers")) {
            if (o.getAsJsonObject().get("seller_id").getAsString().equals(sellerId)) return o.getAsJsonObject();
        }
        return null;
    }

    private JsonObject tender(String tid) {
        for (JsonObject t : tenders) {
            if (t.get("tid").getAsString().equals(tid)) return t;
        }
        return null;
    }

    /** The row fields both lists share. */
    private static JsonObject row(JsonObject t) {
        JsonObject r = new JsonObject();
        r.add("tid", t.get("tid"));
        r.add("pname", t.get("product"));
        r.add("amount", t.get("amount"));
        r.add("demander", t.get("demander"));
        r.add("city", t.get("city"));
        r.addProperty("created", t.get("inquiry_time").getAsString().substring(0, 10));
        return r;
    }

    /** data[0] = {page, pagecount, count, result: rows}, 10 (or limit) a page; -1 when there are none */
    private static JsonObject page(MarketServer.Req req, List<JsonObject> rows) {
        if (rows.isEmpty()) return fail("暂无数据");
        int page = req.intParam("page", 1), limit = req.intParam("limit", 10);
        JsonArray result = new JsonArray();
        for (JsonObject r : pageOf(rows, page, limit)) result.add(r);
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pagecount", (rows.size() + limit - 1) / limit);
        data.addProperty("count", rows.size());
        data.add("result", result);
        return ok("", data);
    }

    /** Open tenders, newest first; status "1" where this seller has offered, else "0". */
    JsonObject getTenderList(MarketServer.Req req) {
        String sellerId = server.user(req).get("id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = tenders.size() - 1; i >= 0; i--) {
            JsonObject t = tenders.get(i);
            if (!open(t)) continue;
            JsonObject r = row(t);
            r.addProperty("status", offer(t, sellerId) == null ? "0" : "1");
            r.add("undercarriage", t.get("end_time"));
            rows.add(r);
        }
        return page(req, rows);
    }

    /** Tenders this seller won, with the winning price and when it was accepted. */
    JsonObject getTradedTender(MarketServer.Req req) {
        String sellerId = server.user(req).get("id").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (int i = tenders.size() - 1; i >= 0; i--) {
            JsonObject o = offer(tenders.get(i), sellerId);
            if (o == null || !o.get("accepted").getAsBoolean()) continue;
            JsonObject r = row(tenders.get(i));
            r.add("success_time", o.get("success_time"));
            r.add("price", o.get("price"));
            rows.add(r);
        }
        return page(req, rows);
    }

    /** data[0] = OfferDetail; status "0" while this seller may still offer, else "1" */
    JsonObject getOfferDetail(MarketServer.Req req) {
        String sellerId = server.user(req).get("id").getAsString();
        JsonObject t = tender(req.param("tid"));
        if (t == null) return fail("询价不存在");
        JsonObject d = new JsonObject();
        d.addProperty("status", open(t) && offer(t, sellerId) == null ? "0" : "1");
        for (String f : new String[]{"demander", "inquiry_time", "end_time", "wish_time", "product", "amount", "brand", "address", "backup"}) {
            d.add(f, t.get(f));
        }
        return ok("", d);
    }

    /** Stores this seller's offer (price, optional brand and note) on an open tender, once. */
    JsonObject addTenderOffer(MarketServer.Req req) {
        String sellerId = server.user(req).get("id").getAsString();
        JsonObject t = tender(req.param("tender_id"));
        if (t == null || !open(t)) return fail("该询价已截止");
        if (offer(t, sellerId) != null) return fail("您已报过价");
        try {
            if (Double.parseDouble(req.param("price")) <= 0) return fail("请输入正确的报价");
        } catch (NullPointerException | NumberFormatException e) {
            return fail("请输入正确的报价");
        }
        JsonObject o = new JsonObject();
        o.addProperty("seller_id", sellerId);
        o.addProperty("price", req.param("price"));
        o.addProperty("brand", req.param("brand") == null ? "" : req.param("brand"));
        o.addProperty("backup", req.param("backup") == null ? "" : req.param("backup"));
        o.addProperty("created", LocalDateTime.now().format(Stock.TIME));
        o.addProperty("accepted", false);
        t.getAsJsonArray("offers").add(o);
        return envelope(0, "报价成功", new JsonArray());
    }
}