package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import static server.MarketServer.fail;
import static server.MarketServer.ok;
import static server.MarketServer.pageOf;

/**
 * Sales orders. Each order is an Order as getUserOrders answers it (status 1
 * to pay, 2 in review, 3/4 to ship or pick up, 5 can pick up or done, 6 done) plus seller_id;
 * seed.json's "orders" holds the first ones. Fields the list does not show, each optional:
 * buyer_id, company, sell_company, contract_num, pay_type, pay_created, pay_bond, last_quantity
 * (tons not picked up yet, all when absent), cost_price, pick_request (the buyer's pickup
 * {plate_number, recipient, mobile} for the quantity the order can pick up) and deliveries (the
 * pickups made, as getDeliveryRecord lists them).
 */
public class Orders {
    private final MarketServer server;
    public final List<JsonObject> orders = new ArrayList<>();
    private int nextDeliveryId = 1;

    Orders(MarketServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("orders")) orders.add(e.getAsJsonObject().deepCopy());
        server.route("api4_orders/getPendingOrder", this::getPendingOrder);
        server.route("api4_orders/getUserOrders", this::getUserOrders);
        server.route("api4_orders/getOrderDetail", this::getOrderDetail);
        server.route("api4_orders/getDeliveryRecord", this::getDeliveryRecord);
        server.route("api4_orders/changOrderDiscount", this::changOrderDiscount);
        server.route("api4_orders/sellerPick", this::sellerPick);
        server.route("api4_orders/pickGoods", this::pickGoods);
        server.route("api4_orders/upOrderInfoCostPrice", this::upOrderInfoCostPrice);
    }

    /**
     * data[0] = {count, pagecount, data: [PendingOrder]}, the seller's orders newest first, in the
     * home screen's codes: 7 to pay, 40 to ship or pick up, 8 done, 2 other. A seller without
     * orders gets a failure: the app shows its empty view for that.
     */
    JsonObject getPendingOrder(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders) {
            if (o.get("seller_id").getAsString().equals(userId)) mine.add(o);
        }
        if (mine.isEmpty()) return fail("暂无订单");
        mine.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        int page = req.intParam("page", 1), limit = req.intParam("limit", 10);
        JsonArray rows = new JsonArray();
        for (JsonObject o : pageOf(mine, page, limit)) {
            int status = o.get("status").getAsInt();
            boolean pickup = "1".equals(o.get("delivery_type").getAsString());
            JsonObject p = new JsonObject();
            for (String f : new String[]{"brand", "pname", "discount_pay_bond", "amount", "is_change", "delivery_type"}) p.add(f, o.get(f));
            p.addProperty("status", status == 1 ? "7" : status == 3 || status == 4 || status == 5 && pickup ? "40" : status >= 5 ? "8" : "2");
            rows.add(p);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", mine.size());
        data.addProperty("pagecount", (mine.size() + limit - 1) / limit);
        data.add("data", rows);
        return ok("", data);
    }

    /**
     * data[0] = {page, pagecount, count, avatar, SpotPurchase: [Order]}: the seller's orders of one
     * tab, newest first. order_key 4 to pay (status 1, or 2 with its payment in review), 1 to ship
     * (3/4, delivered), 2 to pick up (3/4/5, self pickup), 3 done (5 delivered, 6).
     */
    JsonObject getUserOrders(MarketServer.Req req) {
        JsonObject user = server.user(req);
        String key = req.param("order_key") == null ? "4" : req.param("order_key");
        Predicate<JsonObject> inTab = o -> {
            int status = o.get("status").getAsInt();
            boolean pickup = "1".equals(str(o, "delivery_type"));
            switch (key) {
                case "1": return !pickup && (status == 3 || status == 4);
                case "2": return pickup && status >= 3 && status <= 5;
                case "3": return !pickup && status == 5 || status == 6;
                default: return status == 1 || status == 2;
            }
        };
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : sellerOrders(user)) {
            if (inTab.test(o)) mine.add(o);
        }
        mine.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        int page = req.intParam("page", 1), limit = req.intParam("limit", 10);
        // a page or limit below 1 counts as absent
        if (page < 1) page = 1;
        if (limit < 1) limit = 10;
        JsonArray rows = new JsonArray();
        for (JsonObject o : pageOf(mine, page, limit)) {
            JsonObject row = o.deepCopy();
            row.remove("pick_request");
            row.remove("deliveries");
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pagecount", (mine.size() + limit - 1) / limit);
        data.addProperty("count", mine.size());
        data.addProperty("avatar", str(user, "avatar"));
        data.add("SpotPurchase", rows);
        return ok("", data);
    }

    /** data[0] = the detail of the seller's order numbered order_id (OrderDetailEntity.DataBean). */
    JsonObject getOrderDetail(MarketServer.Req req) {
        JsonObject o = byOrderId(server.user(req), req.param("order_id"));
        if (o == null) return fail("订单不存在");
        double tons = tons(o), unit = unitPrice(o), lastTons = lastTons(o);
        JsonObject d = new JsonObject();
        for (String f : new String[]{"address", "delivery_type", "depot_address", "company", "sell_company", "brand",
                "discount_money", "is_change", "contract_num", "pay_created", "payment_type", "freight"}) {
            d.addProperty(f, str(o, f));
        }
        d.addProperty("last_quantity", fmt(lastTons));
        d.addProperty("last_money", fmt(lastTons * unit));
        d.addProperty("order_num", str(o, "order_id"));
        d.addProperty("order_created", str(o, "date"));
        d.addProperty("search_keyword", str(o, "pname"));
        d.addProperty("quantity", fmt(tons));
        d.addProperty("unit_price", fmt(unit));
        d.addProperty("sum_price", fmt(tons * unit));
        d.addProperty("discount_sum_price", str(o, "discount_pay_bond"));
        d.addProperty("pay_type", o.has("pay_type") ? o.get("pay_type").getAsInt() : 2);
        d.addProperty("pay_bond", o.has("pay_bond") ? str(o, "pay_bond") : o.get("status").getAsInt() >= 2 ? str(o, "discount_pay_bond") : "0");
        return ok("", d);
    }

    /** data[0] = {last_quantity, last_money, result: [OrderDelivery]}: the pickups of the seller's order. */
    JsonObject getDeliveryRecord(MarketServer.Req req) {
        JsonObject o = byOrderId(server.user(req), req.param("order_id"));
        if (o == null) return fail("订单不存在");
        JsonObject d = new JsonObject();
        d.addProperty("last_quantity", fmt(lastTons(o)));
        d.addProperty("last_money", fmt(lastTons(o) * unitPrice(o)));
        d.add("result", o.has("deliveries") ? o.get("deliveries").deepCopy() : new JsonArray());
        return ok("", d);
    }

    /**
     * The seller enters the freight per ton (update_price) of an order awaiting payment whose
     * freight is open: is_change becomes "2" and the total takes freight × tons.
     */
    JsonObject changOrderDiscount(MarketServer.Req req) {
        JsonObject o = byId(server.user(req), req.param("id"));
        if (o == null) return fail("订单不存在");
        Double freight = number(req.param("update_price"));
        if (freight == null || freight < 0) return fail("请输入物流费");
        if (o.get("status").getAsInt() != 1 || "0".equals(str(o, "is_change"))) return fail("该订单无需添加物流费");
        o.addProperty("freight", fmt(freight));
        o.addProperty("is_change", "2");
        o.addProperty("discount_pay_bond", fmt(tons(o) * (unitPrice(o) + freight) - num(str(o, "discount_money"))));
        return ok("修改成功");
    }

    /**
     * The pickup bill of a self-pickup order that can pick up (status 5): the buyer's pickup of
     * the order's quantity is recorded as picked up, the tons left shrink, and the order goes back
     * to awaiting pickup (3), or is done (6) when nothing is left.
     */
    JsonObject sellerPick(MarketServer.Req req) {
        JsonObject o = byId(server.user(req), req.param("order_info_id") != null ? req.param("order_info_id") : req.param("order_id"));
        if (o == null) return fail("订单不存在");
        double tons = num(str(o, "quantity"));
        if (o.get("status").getAsInt() != 5 || !o.has("pick_request") || tons <= 0) return fail("暂无可提货数量");
        JsonObject d = o.remove("pick_request").getAsJsonObject();
        d.addProperty("id", String.valueOf(nextDeliveryId++));
        d.addProperty("order_id", str(o, "order_id"));
        d.addProperty("status", "4");
        d.addProperty("take_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        d.addProperty("price", fmt(tons * unitPrice(o)));
        d.addProperty("payment_type", str(o, "payment_type").isEmpty() ? "2" : str(o, "payment_type"));
        d.addProperty("quantity", fmt(tons));
        if (!o.has("deliveries")) o.add("deliveries", new JsonArray());
        o.getAsJsonArray("deliveries").add(d);
        double left = Math.max(0, lastTons(o) - tons);
        o.addProperty("last_quantity", fmt(left));
        o.addProperty("quantity", "0");
        o.addProperty("status", left > 0 ? 3 : 6);
        JsonObject data = new JsonObject();
        data.add("OrderDelivery", d.deepCopy());
        return ok("", data);
    }

    /**
     * The buyer (user_id, not userid) asks to pick up goods of their order: the request waits
     * for review (status 4) with its phone, carrier and car number.
     */
    JsonObject pickGoods(MarketServer.Req req) {
        JsonObject user = server.accounts.byAppKey(req.param("user_id"), req.param("appkey"));
        if (user == null) return MarketServer.envelope(-7, "请重新登录", new JsonArray());
        JsonObject o = null;
        for (JsonObject c : orders) {
            boolean named = c.get("id").getAsString().equals(req.param("order_id")) || str(c, "order_id").equals(req.param("order_id"));
            if (named && str(c, "buyer_id").equals(user.get("id").getAsString())) o = c;
        }
        if (o == null) return fail("订单不存在");
        if (!"1".equals(str(o, "delivery_type")) || o.get("status").getAsInt() != 3) return fail("该订单不能提货");
        Double tons = number(req.param("amount"));
        JsonObject pick = new JsonObject();
        pick.addProperty("plate_number", req.param("car_no") == null ? "" : req.param("car_no"));
        pick.addProperty("recipient", req.param("realname") == null ? "" : req.param("realname"));
        pick.addProperty("mobile", req.param("phone") == null ? "" : req.param("phone"));
        o.add("pick_request", pick);
        o.addProperty("quantity", fmt(tons == null ? lastTons(o) : Math.min(tons, lastTons(o))));
        o.addProperty("status", 4);
        return ok("提货申请已提交");
    }

    /** The seller's cost price per ton of a sold order: data[0] = {id, profit, cost_price}. */
    JsonObject upOrderInfoCostPrice(MarketServer.Req req) {
        JsonObject o = byId(server.user(req), req.param("id"));
        if (o == null) return fail("订单不存在");
        Double cost = number(req.param("cost_price"));
        if (cost == null || cost <= 0) return fail("请输入成本价");
        o.addProperty("cost_price", fmt(cost));
        JsonObject data = new JsonObject();
        data.addProperty("id", o.get("id").getAsString());
        data.addProperty("profit", profit(o));
        data.addProperty("cost_price", fmt(cost));
        return ok("修改成功", data);
    }

    // ---- shared with Statistics ----

    /** The orders where this user is the seller. */
    List<JsonObject> sellerOrders(JsonObject user) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : orders) {
            if (str(o, "seller_id").equals(user.get("id").getAsString())) mine.add(o);
        }
        return mine;
    }

    private JsonObject byId(JsonObject user, String id) {
        for (JsonObject o : sellerOrders(user)) {
            if (o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    private JsonObject byOrderId(JsonObject user, String orderId) {
        for (JsonObject o : sellerOrders(user)) {
            if (str(o, "order_id").equals(orderId)) return o;
        }
        return null;
    }

    /** (price − cost_price) × tons, or "" while the order has no cost price. */
    static String profit(JsonObject o) {
        if (str(o, "cost_price").isEmpty()) return "";
        return fmt((unitPrice(o) - num(str(o, "cost_price"))) * tons(o));
    }

    static double tons(JsonObject o) {
        return num(str(o, "amount"));
    }

    static double unitPrice(JsonObject o) {
        return num(str(o, "price"));
    }

    static double lastTons(JsonObject o) {
        return o.has("last_quantity") ? num(str(o, "last_quantity")) : tons(o);
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The number a text starts with ("5200元/吨" → 5200), 0 when none. */
    static double num(String text) {
        Double n = number(text == null ? null : text.replaceAll("[^0-9.\\-].*$", ""));
        return n == null ? 0 : n;
    }

    /** The text as a number, or null when it is none. */
    static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A plain number of at most 2 decimals: 30, 5200.5. */
    static String fmt(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
