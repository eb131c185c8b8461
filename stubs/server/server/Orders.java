package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.MarketServer.fail;
import static server.MarketServer.ok;

/**
 * Sales orders (endpoints.md G2). Each order is an Order as getUserOrders answers it (status 1
 * to pay, 2 in review, 3/4 to ship or pick up, 5 can pick up or done, 6 done) plus seller_id;
 * seed.json's "orders" holds the first ones.
 */
public class Orders {
    private final MarketServer server;
    public final List<JsonObject> orders = new ArrayList<>();

    Orders(MarketServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("orders")) orders.add(e.getAsJsonObject().deepCopy());
        server.route("api4_orders/getPendingOrder", this::getPendingOrder);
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
        int page = req.param("page") == null ? 1 : Integer.parseInt(req.param("page"));
        int limit = req.param("limit") == null ? 10 : Integer.parseInt(req.param("limit"));
        JsonArray rows = new JsonArray();
        for (JsonObject o : mine.subList(Math.min(mine.size(), (page - 1) * limit), Math.min(mine.size(), page * limit))) {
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
}
