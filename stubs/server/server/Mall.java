package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static server.MarketServer.fail;
import static server.MarketServer.ok;
import static server.MarketServer.pageCount;
import static server.MarketServer.pageOf;

/**
 * The market the seller buys from: offers, search and purchase orders, and
 * the payment vouchers of those orders. Offers are the quotes on sale of Stock.releases;
 * seed.json's "mallReleases" adds other sellers' quotes, published days_ago days before the server
 * started. A quote is today's price (is_today 1) when it was published today and has not expired.
 * A purchase order goes into Orders.orders with buyer_id and seller_id.
 */
public class Mall {
    private final MarketServer server;
    /** OrderVoucher objects: id, order_id (the order's id), pic (path on this server), created */
    public final List<JsonObject> vouchers = new ArrayList<>();

    Mall(MarketServer server) {
        this.server = server;
        if (server.seed.has("mallReleases")) {
            for (JsonElement e : server.seed.getAsJsonArray("mallReleases")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                LocalDate date = LocalDate.now().minusDays(p.remove("days_ago").getAsInt());
                LocalDate storage = LocalDate.now().plusDays(p.remove("odd_storage_period_days").getAsInt());
                p.addProperty("date", date.toString());
                p.addProperty("undercarriage", date.plusDays(3) + " 23:59:59");
                p.addProperty("odd_storage_period", storage + " 00:00:00");
                p.addProperty("modified", date + " 09:00:00");
                p.addProperty("on_sale", true);
                for (JsonElement pic : p.getAsJsonArray("report")) Catalog.picture(server, pic.getAsString());
                server.stock.releases.add(p);
            }
        }
        server.route("api4_malls/getMallList", this::getMallList);
        server.route("api4_malls/getProductInfo", this::getProductInfo);
        server.route("api4_warehouseStocks/addOnlineWarehouseRecord", this::addOnlineWarehouseRecord);
        server.route("api4_warehouseStocks/upOnlineWarehouseRecord", this::upOnlineWarehouseRecord);
        server.route("api4_orders/uploadImg", this::uploadImg);
        server.route("api4_orders/getOrderVoucher", this::getOrderVoucher);
        server.route("Api4Malls/getHotKey", this::getHotKey);
        server.route("Api4Malls/getSearchlist", this::getSearchlist);
    }

    /** The words getMallList finds the quotes on sale by: their products and brands, each once. */
    private List<String> searchWords() {
        List<String> words = new ArrayList<>();
        for (JsonObject p : server.stock.releases) {
            if (!p.get("on_sale").getAsBoolean()) continue;
            for (String w : new String[]{p.get("productname").getAsString(), p.get("brand").getAsString()}) {
                if (!w.isEmpty() && !words.contains(w)) words.add(w);
            }
        }
        return words;
    }

    /** data[0] = [{id, name}] of these words */
    private static JsonObject keys(List<String> words) {
        JsonArray keys = new JsonArray();
        for (int i = 0; i < words.size(); i++) {
            JsonObject k = new JsonObject();
            k.addProperty("id", String.valueOf(i + 1));
            k.addProperty("name", words.get(i));
            keys.add(k);
        }
        return ok("", keys);
    }

    /** The products and brands on sale, at most 10 */
    JsonObject getHotKey(MarketServer.Req req) {
        List<String> words = searchWords();
        return keys(words.subList(0, Math.min(10, words.size())));
    }

    /** The search words on sale that contain key */
    JsonObject getSearchlist(MarketServer.Req req) {
        List<String> words = searchWords();
        String key = req.param("key") == null ? "" : req.param("key");
        words.removeIf(w -> !w.contains(key));
        return keys(words);
    }

    static boolean isToday(JsonObject p) {
        return p.get("on_sale").getAsBoolean() && p.get("date").getAsString().equals(LocalDate.now().toString())
                && LocalDateTime.now().format(Stock.TIME).compareTo(p.get("undercarriage").getAsString()) <= 0;
    }

    /** A quote as the buyer sees it (ReleaseProducts); discount is this buyer's voucher balance. */
    JsonObject offer(MarketServer.Req req, JsonObject p, JsonObject buyer) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "productname", "productLevel", "brand", "city", "initial", "amount", "price", "pricetrend",
                "trend", "delivery", "logistics_price", "unload_price", "depot", "backup", "date", "odd_bond"}) o.add(f, p.get(f));
        o.add("report", Stock.urls(req, p.getAsJsonArray("report")));
        o.addProperty("is_today", isToday(p) ? 1 : 0);
        o.addProperty("discount", buyer == null ? "0.00" : buyer.get("discount_price").getAsString());
        JsonObject seller = server.accounts.users.get(p.get("user_id").getAsString());
        o.addProperty("company_level", seller != null && seller.get("vip_status").getAsInt() == 2 ? 1 : 0);
        return o;
    }

    /**
     * data[0] = {page, pagecount, count, releaseProducts}, the quotes on sale newest first,
     * limit a page, of the product type product_id and the delivery city delivery_city (ids of
     * getProductByType / getCitiesByType; absent or not above 0: any), whose product, level or
     * brand holds keyword.
     */
    JsonObject getMallList(MarketServer.Req req) {
        String city = req.param("delivery_city");
        String product = req.param("product_id");
        String keyword = req.param("keyword");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : server.stock.releases) {
            JsonObject r = null;
            for (JsonObject w : server.stock.records) {
                if (w.get("id").equals(p.get("warehouse_id"))) r = w;
            }
            if (!p.get("on_sale").getAsBoolean() || r == null) continue;
            if (city != null && Integer.parseInt(city) > 0 && !city.equals(r.get("delivery_city_id").getAsString())) continue;
            if (product != null && Integer.parseInt(product) > 0 && !product.equals(r.get("product_id").getAsString())) continue;
            if (keyword != null && !(p.get("productname").getAsString() + p.get("productLevel").getAsString()
                    + p.get("brand").getAsString()).contains(keyword)) continue;
            found.add(p);
        }
        found.sort((a, b) -> b.get("modified").getAsString().compareTo(a.get("modified").getAsString()));
        int page = req.intParam("page", 1), limit = req.intParam("limit", 10);
        JsonObject buyer = req.param("userid") == null ? null : server.accounts.users.get(req.param("userid"));
        JsonArray rows = new JsonArray();
        for (JsonObject p : pageOf(found, page, limit)) {
            rows.add(offer(req, p, buyer));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pagecount", pageCount(found.size(), limit));
        data.addProperty("count", found.size());
        data.add("releaseProducts", rows);
        return ok("", data);
    }

    /** data[0] = the quote pid as the buyer sees it. */
    JsonObject getProductInfo(MarketServer.Req req) {
        JsonObject buyer = server.user(req);
        JsonObject p = server.stock.release(req.param("pid"));
        if (p == null || !p.get("on_sale").getAsBoolean()) return fail("该商品已下架");
        return ok("", offer(req, p, buyer));
    }

    /**
     * The user buys amount tons (from the minimum order up to what is left) of the quote rp_id
     * at today's price: an order to pay (status 1) of total = (price + freight) × tons, paying the
     * deposit odd_bond % less the vouchers (20 yuan a ton, at most 100 and the voucher balance,
     * when isUseDiscount is 1). delivery_type 1 (or none) is self pickup without freight; 2
     * delivers to the buyer's address_id on delivery_date at the quote's logistics price a ton, 3
     * adds its unloading price. The tons leave the quote and the seller's stock at once; the answer
     * gives price and amount as bare numbers.
     */
    JsonObject addOnlineWarehouseRecord(MarketServer.Req req) {
        JsonObject buyer = server.user(req);
        JsonObject p = server.stock.release(req.param("rp_id"));
        if (p == null || !p.get("on_sale").getAsBoolean()) return fail("该商品已下架");
        if (!isToday(p)) return fail("价格已过期");
        int tons;
        try {
            tons = Integer.parseInt(req.param("amount"));
        } catch (NumberFormatException e) {
            return fail("请输入采购数量");
        }
        int left = Integer.parseInt(p.get("amount").getAsString());
        if (tons < Integer.parseInt(p.get("initial").getAsString()) || tons > left) return fail("采购数量不在可采购范围内");
        String deliveryType = req.param("delivery_type") == null ? "1" : req.param("delivery_type");
        boolean pickup = "1".equals(deliveryType);
        BigDecimal freight = BigDecimal.ZERO;
        if (!pickup) freight = new BigDecimal(p.get("logistics_price").getAsString());
        if ("3".equals(deliveryType)) freight = freight.add(new BigDecimal(p.get("unload_price").getAsString()));
        JsonObject address = pickup ? null
                : server.addresses.find(server.addresses.of(buyer.get("id").getAsString()), req.param("address_id"));
        if (!pickup && address == null) return fail("请选择收货地址");
        BigDecimal price = new BigDecimal(p.get("price").getAsString());
        BigDecimal total = price.add(freight).multiply(BigDecimal.valueOf(tons));
        BigDecimal voucher = BigDecimal.ZERO;
        int useDiscount = "1".equals(req.param("isUseDiscount")) ? 1 : 0;
        if (useDiscount == 1) {
            voucher = BigDecimal.valueOf(Math.min(20 * tons, 100)).min(new BigDecimal(buyer.get("discount_price").getAsString()));
        }
        BigDecimal deposit = total.multiply(new BigDecimal(p.get("odd_bond").getAsString())).divide(BigDecimal.valueOf(100));
        int id = 9001;
        for (JsonObject o : server.orders.orders) id = Math.max(id, Integer.parseInt(o.get("id").getAsString()) + 1);
        String now = LocalDateTime.now().format(Stock.TIME);
        JsonObject seller = server.accounts.users.get(p.get("user_id").getAsString());
        long storageDays = ChronoUnit.DAYS.between(LocalDate.now(), Stock.parseDate(p.get("odd_storage_period").getAsString()));

        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("order_id", "SP" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id);
        o.add("pid", p.get("id"));
        o.add("rp_id", p.get("id"));
        o.addProperty("product_id", server.stock.records.stream().filter(w -> w.get("id").equals(p.get("warehouse_id")))
                .findFirst().map(w -> w.get("product_id").getAsString()).orElse(""));
        o.addProperty("pname", p.get("productLevel").getAsString() + p.get("productname").getAsString());
        o.add("brand", p.get("brand"));
        o.addProperty("price", p.get("price").getAsString() + "元/吨");
        o.addProperty("amount", tons + "吨");
        o.addProperty("quantity", String.valueOf(tons));
        o.addProperty("date", now);
        o.addProperty("discount_money", Stock.number(voucher.doubleValue()));
        o.addProperty("discount_pay_bond", Stock.number(total.subtract(voucher).doubleValue()));
        o.addProperty("pay_bond", Stock.number(deposit.subtract(voucher).setScale(2, RoundingMode.HALF_UP).doubleValue()));
        o.addProperty("freight", Stock.number(freight.doubleValue()));
        o.addProperty("is_change", "0");
        o.addProperty("odd_storage_period", String.valueOf(Math.max(0, storageDays)));
        o.addProperty("delivery", pickup ? "自提" : "送货");
        o.addProperty("return_status", "0");
        o.addProperty("payment_type", req.param("payment_type") == null ? "1" : req.param("payment_type"));
        o.addProperty("delivery_type", deliveryType);
        o.add("wrid", p.get("warehouse_id"));
        o.addProperty("isUseDiscount", useDiscount);
        o.addProperty("status", 1);
        o.add("unload_price", p.get("unload_price"));
        o.add("logistics_price", p.get("logistics_price"));
        o.addProperty("delivery_date", req.param("delivery_date") == null ? "" : req.param("delivery_date"));
        o.add("depot_address", p.get("depot"));
        o.addProperty("address", address == null ? "" : address.get("ProvinceCity").getAsString() + address.get("address").getAsString());
        o.add("buyer_id", buyer.get("id"));
        o.add("seller_id", p.get("user_id"));
        o.add("company", buyer.get("company_name"));
        o.addProperty("sell_company", seller == null ? "" : seller.get("company_name").getAsString());
        server.orders.orders.add(o);

        p.addProperty("amount", String.valueOf(left - tons));
        for (JsonObject w : server.stock.records) {
            if (w.get("id").equals(p.get("warehouse_id"))) w.addProperty("amount", w.get("amount").getAsInt() - tons);
        }
        server.stock.storage(p.get("user_id").getAsString(), o.get("order_id").getAsString(), o.get("pname").getAsString(),
                p.get("brand").getAsString(), 0, tons);
        JsonObject answer = o.deepCopy();
        answer.add("price", p.get("price"));
        answer.addProperty("amount", String.valueOf(tons));
        return ok("下单成功", answer);
    }

    /**
     * Pays the user's order id from the balance: with fund_price at least the amount due, the
     * balance goes down by it (a Flow of type 2), the vouchers used leave discount_price, the order
     * goes to review (status 2) and can_not_pay is 2; otherwise can_not_pay is 1 and the order
     * waits for a transfer voucher (uploadImg).
     */
    JsonObject upOnlineWarehouseRecord(MarketServer.Req req) {
        JsonObject buyer = server.user(req);
        String userId = buyer.get("id").getAsString();
        JsonObject o = order(req.param("id"));
        if (!party(o, "buyer_id", userId) || o.get("status").getAsInt() != 1) return fail("订单不存在或已付款");
        BigDecimal due = new BigDecimal(o.get("pay_bond").getAsString());
        JsonObject answer = new JsonObject();
        if (server.funds.balance(userId).compareTo(due) < 0) {
            answer.addProperty("can_not_pay", 1);
            return ok("余额不足，请线下转账并上传凭证", answer);
        }
        JsonObject flow = server.funds.flow(userId, 2, due.negate(), "采购付款 " + o.get("order_id").getAsString());
        flow.add("brand", o.get("brand"));
        flow.add("product_name", o.get("pname"));
        flow.addProperty("amount", Integer.parseInt(o.get("quantity").getAsString()));
        flow.addProperty("rp_id", Integer.parseInt(o.get("rp_id").getAsString()));
        BigDecimal vouchersLeft = new BigDecimal(buyer.get("discount_price").getAsString()).subtract(new BigDecimal(o.get("discount_money").getAsString()));
        buyer.addProperty("discount_price", vouchersLeft.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("status", 2);
        o.addProperty("pay_type", 1);
        o.addProperty("pay_created", LocalDateTime.now().format(Stock.TIME));
        answer.addProperty("can_not_pay", 2);
        return ok("付款成功", answer);
    }

    /** The order of this id (Order.id), or null. */
    JsonObject order(String id) {
        for (JsonObject o : server.orders.orders) {
            if (o.get("id").getAsString().equals(id)) return o;
        }
        return null;
    }

    /**
     * Multipart: a transfer voucher (file pic) for the user's order order_id (its id), at most
     * 3; the order goes to review (status 2). data[0].OrderVoucher = {id, order_id, pic, created}.
     */
    JsonObject uploadImg(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        JsonObject o = order(req.param("order_id"));
        if (!party(o, "buyer_id", userId)) return fail("订单不存在");
        byte[] pic = req.files.get("pic");
        if (pic == null) return fail("请选择凭证图片");
        if (ofOrder(o).size() >= 3) return fail("最多上传3张凭证");
        String path = "/files/voucher/v" + (vouchers.size() + 1) + ".jpg";
        server.servePicture(path, pic);
        JsonObject v = new JsonObject();
        v.addProperty("id", String.valueOf(vouchers.size() + 1));
        v.add("order_id", o.get("id"));
        v.addProperty("pic", path);
        v.addProperty("created", LocalDateTime.now().format(Stock.TIME));
        vouchers.add(v);
        if (o.get("status").getAsInt() == 1) {
            o.addProperty("status", 2);
            o.addProperty("pay_type", 2);
            o.addProperty("pay_created", v.get("created").getAsString());
        }
        JsonObject shown = v.deepCopy();
        shown.addProperty("pic", Catalog.url(req, path));
        JsonObject data = new JsonObject();
        data.add("OrderVoucher", shown);
        return ok("上传成功", data);
    }

    /** data = [[{id, order_id, pic}]], the vouchers of the order order_id (its buyer's or seller's). */
    JsonObject getOrderVoucher(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        JsonObject o = order(req.param("order_id"));
        if (!party(o, "buyer_id", userId) && !party(o, "seller_id", userId)) {
            return fail("订单不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : ofOrder(o)) {
            JsonObject shown = v.deepCopy();
            shown.addProperty("pic", Catalog.url(req, v.get("pic").getAsString()));
            list.add(shown);
        }
        return ok("", list);
    }

    /** Whether the order exists and the user is its buyer_id or seller_id. */
    private static boolean party(JsonObject o, String role, String userId) {
        return o != null && o.has(role) && o.get(role).getAsString().equals(userId);
    }

    private List<JsonObject> ofOrder(JsonObject o) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : vouchers) {
            if (v.get("order_id").equals(o.get("id"))) list.add(v);
        }
        return list;
    }
}
