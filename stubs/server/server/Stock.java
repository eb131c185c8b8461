package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import static server.MarketServer.fail;
import static server.MarketServer.ok;
import static server.MarketServer.pageCount;
import static server.MarketServer.pageOf;

/** Seller stock: warehouse records, published quotes and storage records. */
public class Stock {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final MarketServer server;
    /**
     * WarehouseRecord objects: id, user_id, brand_id, brand, product_id, pvname,
     * product_level_id, product_level, city_id, city_name (origin), delivery_city_id, depot_city_id,
     * depot_city, depot_address, production_date, cost_price, amount (int tons), price (number or
     * null), type (1 normal, 2 hot), status (1 on sale, else 0), tag, created, stock_waring, rp_id
     * (its latest quote), reports (picture paths on this server); seeded from "warehouseRecords".
     */
    public final List<JsonObject> records = new ArrayList<>();
    /**
     * ReleaseProduct objects, the published quotes, oldest first: id (rpid), warehouse_id,
     * user_id, productname, productLevel, product_level_id, brand, brand_id, city, depot, initial (min
     * order), amount (tons), price, pricetrend, trend, delivery, report (paths), logistics_price,
     * unload_price, backup, date (yyyy-MM-dd published), undercarriage (expiry, yyyy-MM-dd HH:mm:ss),
     * odd_storage_period (yyyy-MM-dd HH:mm:ss), odd_bond, is_supplier (invoice 2/4), modified, and
     * on_sale (boolean; underSellProduct clears it).
     */
    public final List<JsonObject> releases = new ArrayList<>();
    private int nextReleaseId = 501;
    /** StorageRecord objects, oldest first: user_id, date (yyyy-MM-dd HH:mm:ss), orderid, name, brand, in_amount, out_amount */
    public final List<JsonObject> storageRecords = new ArrayList<>();

    Stock(MarketServer server) {
        this.server = server;
        if (server.seed.has("warehouseRecords")) {
            for (JsonElement e : server.seed.getAsJsonArray("warehouseRecords")) {
                JsonObject r = e.getAsJsonObject().deepCopy();
                records.add(r);
                for (JsonElement pic : r.getAsJsonArray("reports")) Catalog.picture(server, pic.getAsString());
            }
        }
        server.route("api4_warehouseStocks/getSellProducts", this::getSellProducts);
        server.route("api4_warehouseStocks/getWarehouseProduct", this::getWarehouseProduct);
        server.route("api4_warehouseStocks/publishQuoteProduct", this::publishQuoteProduct);
        server.route("api4_warehouseStocks/underSellProduct", this::underSellProduct);
        server.route("api4_warehouseStocks/getAppSellProducts", this::getAppSellProducts);
        server.route("api4_warehouseStocks/getAllWarehouseRecords", this::getAllWarehouseRecords);
        server.route("api4_warehouseStocks/getStorageRecord", this::getStorageRecord);
        server.route("api4_warehouseStocks/addOfflineWarehouseRecord", this::addOfflineWarehouseRecord);
    }

    // ---- quotes and goods on sale ----

    /** The user's warehouse record of this id, or null. */
    JsonObject record(String userId, String id) {
        for (JsonObject r : records) {
            if (r.get("id").getAsString().equals(id) && r.get("user_id").getAsString().equals(userId)) return r;
        }
        return null;
    }

    /** The quote of this rpid, or null. */
    public JsonObject release(String rpid) {
        for (JsonObject p : releases) {
            if (p.get("id").getAsString().equals(rpid)) return p;
        }
        return null;
    }

    static JsonArray urls(MarketServer.Req req, JsonArray paths) {
        JsonArray urls = new JsonArray();
        for (JsonElement p : paths) urls.add(Catalog.url(req, p.getAsString()));
        return urls;
    }

    static long seconds(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** data: [SellingInfo], the user's quotes on sale, newest first; id is the warehouse record's */
    JsonObject getSellProducts(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        JsonArray data = new JsonArray();
        for (int i = releases.size() - 1; i >= 0; i--) {
            JsonObject p = releases.get(i);
            if (!p.get("on_sale").getAsBoolean() || !p.get("user_id").getAsString().equals(userId)) continue;
            JsonObject s = new JsonObject();
            s.add("id", p.get("warehouse_id"));
            s.add("rpid", p.get("id"));
            s.addProperty("pname", p.get("productLevel").getAsString() + p.get("productname").getAsString());
            for (String f : new String[]{"brand", "city", "price", "initial", "amount", "pricetrend", "trend", "undercarriage",
                    "odd_storage_period", "logistics_price", "unload_price", "modified", "backup"}) s.add(f, p.get(f));
            s.addProperty("now_strtotime", String.valueOf(System.currentTimeMillis() / 1000));
            s.addProperty("undercarriage_strtotime", String.valueOf(seconds(p.get("undercarriage").getAsString())));
            s.add("depot_address", p.get("depot"));
            s.add("reports", urls(req, p.getAsJsonArray("report")));
            data.add(s);
        }
        return MarketServer.envelope(0, "", data);
    }

    /** data: {number, page, page_count, datas: [StorageInfo]}, the user's stock not on sale, 10 a page */
    JsonObject getWarehouseProduct(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        List<JsonObject> free = new ArrayList<>();
        for (JsonObject r : records) {
            if (r.get("user_id").getAsString().equals(userId) && r.get("status").getAsInt() != 1 && r.get("amount").getAsInt() > 0
                    && (req.param("id") == null || req.param("id").equals(r.get("brand_id").getAsString()))) free.add(r);
        }
        int page = req.intParam("page", 1);
        JsonArray rows = new JsonArray();
        for (JsonObject r : pageOf(free, page, 10)) {
            JsonObject s = new JsonObject();
            s.add("id", r.get("id"));
            s.add("product", r.get("pvname"));
            s.add("level", r.get("product_level"));
            s.add("brand", r.get("brand"));
            s.addProperty("price", r.get("price").isJsonNull() ? "" : r.get("price").getAsString());
            s.addProperty("amount", r.get("amount").getAsString());
            s.add("address", r.get("depot_address"));
            s.add("city_id", r.get("city_id"));
            s.add("city_name", r.get("city_name"));
            s.add("reports", urls(req, r.getAsJsonArray("reports")));
            rows.add(s);
        }
        JsonObject data = new JsonObject();
        data.addProperty("number", free.size());
        data.addProperty("page", page);
        data.addProperty("page_count", pageCount(free.size(), 10));
        data.add("datas", rows);
        return MarketServer.envelope(0, "", data);
    }

    /**
     * Puts the warehouse record `id` on sale at `price`: a new quote with min order `amount`, the
     * record's stock, expiry `undercarriage` (a date, or a number of days from today) and storage
     * date `odd_storage_period`. The record shows as on sale until underSellProduct.
     */
    JsonObject publishQuoteProduct(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        JsonObject r = record(userId, req.param("id"));
        if (r == null) return fail("库存不存在");
        if (r.get("status").getAsInt() == 1) return fail("该商品已在售");
        double price;
        int initial;
        try {
            price = Double.parseDouble(req.param("price"));
            initial = Integer.parseInt(req.param("amount"));
        } catch (NullPointerException | NumberFormatException e) {
            return fail("请填写价格和起订量");
        }
        if (price <= 0) return fail("请填写价格和起订量");
        if (initial > r.get("amount").getAsInt()) return fail("起订量不能大于库存量");
        LocalDate today = LocalDate.now();
        String expiry = req.param("undercarriage");
        LocalDate until = expiry == null ? today : expiry.matches("\\d{1,3}") ? today.plusDays(Integer.parseInt(expiry)) : parseDate(expiry);
        String storage = req.param("odd_storage_period");
        String now = LocalDateTime.now().format(TIME);

        double previous = 0;
        for (JsonObject p : releases) {
            if (p.get("product_level_id").equals(r.get("product_level_id")) && p.get("brand_id").equals(r.get("brand_id"))) {
                previous = p.get("price").getAsDouble();
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", String.valueOf(nextReleaseId++));
        p.add("warehouse_id", r.get("id"));
        p.addProperty("user_id", userId);
        p.add("productname", r.get("pvname"));
        p.add("productLevel", r.get("product_level"));
        p.add("product_level_id", r.get("product_level_id"));
        p.add("brand", r.get("brand"));
        p.add("brand_id", r.get("brand_id"));
        p.add("city", r.get("city_name"));
        p.add("depot", r.get("depot_address"));
        p.addProperty("initial", String.valueOf(initial));
        p.addProperty("amount", r.get("amount").getAsString());
        p.addProperty("price", number(price));
        p.addProperty("pricetrend", previous == 0 ? "0" : number(price - previous));
        p.addProperty("trend", previous == 0 ? "0.00%" : String.format("%.2f%%", (price - previous) * 100 / previous));
        p.addProperty("delivery", "自提/送货");
        p.add("report", r.getAsJsonArray("reports").deepCopy());
        p.addProperty("logistics_price", req.param("logistics_price") == null ? "0" : req.param("logistics_price"));
        p.addProperty("unload_price", req.param("unload_price") == null ? "0" : req.param("unload_price"));
        p.addProperty("backup", req.param("backup") == null ? "" : req.param("backup"));
        p.addProperty("date", today.toString());
        p.addProperty("undercarriage", until + " 23:59:59");
        p.addProperty("odd_storage_period", (storage == null ? today : parseDate(storage)) + " 00:00:00");
        p.addProperty("odd_bond", req.param("odd_bond") == null ? "20" : req.param("odd_bond"));
        p.addProperty("is_supplier", req.param("is_supplier") == null ? "4" : req.param("is_supplier"));
        p.addProperty("modified", now);
        p.addProperty("on_sale", true);
        releases.add(p);
        r.addProperty("status", 1);
        r.add("rp_id", p.get("id"));
        r.addProperty("price", price);
        return ok("报价成功");
    }

    /** Takes the quote rpid of the warehouse record id off sale; the record can be quoted again. */
    JsonObject underSellProduct(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        JsonObject p = release(req.param("rpid"));
        if (p == null || !p.get("user_id").getAsString().equals(userId) || !p.get("on_sale").getAsBoolean()) return fail("该报价不在售");
        p.addProperty("on_sale", false);
        p.addProperty("modified", LocalDateTime.now().format(TIME));
        JsonObject r = record(userId, p.get("warehouse_id").getAsString());
        if (r != null) r.addProperty("status", 0);
        return ok("下架成功");
    }

    /**
     * data[0] = {sell: [Sold], pay: [Sold]}: the user's sales orders, finished ones under sell and
     * those in progress under pay, newest first; level, origin, depot and pictures come from the
     * order's quote (rp_id) when it is known.
     */
    JsonObject getAppSellProducts(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject o : server.orders.orders) {
            if (o.get("seller_id").getAsString().equals(userId)) mine.add(o);
        }
        mine.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        JsonArray sell = new JsonArray();
        JsonArray pay = new JsonArray();
        for (JsonObject o : mine) {
            int status = o.get("status").getAsInt();
            boolean done = status == 6 || status == 5 && !"1".equals(o.get("delivery_type").getAsString());
            JsonObject p = o.has("rp_id") ? release(o.get("rp_id").getAsString()) : null;
            JsonObject r = p == null ? null : record(userId, p.get("warehouse_id").getAsString());
            String price = o.get("price").getAsString().replace("元/吨", "");
            String amount = o.get("amount").getAsString().replace("吨", "");
            JsonObject s = new JsonObject();
            s.add("pname", o.get("pname"));
            s.add("brand", o.get("brand"));
            s.addProperty("product_level", p == null ? "" : p.get("productLevel").getAsString());
            s.addProperty("city", p == null ? "" : p.get("city").getAsString());
            s.addProperty("depot_city", r == null ? "" : r.get("depot_city").getAsString());
            s.addProperty("price", price);
            s.addProperty("amount", amount);
            s.addProperty("total", number(Double.parseDouble(price) * Double.parseDouble(amount)));
            s.addProperty("created", o.get("date").getAsString());
            s.add("reports", p == null ? new JsonArray() : urls(req, p.getAsJsonArray("report")));
            (done ? sell : pay).add(s);
        }
        JsonObject data = new JsonObject();
        data.add("sell", sell);
        data.add("pay", pay);
        return ok("", data);
    }

    // ---- the seller's stock and its movements ----

    /**
     * List mode: data[0] = {number, page, page_count, sell_amount, datas: [WarehouseData]}, the
     * user's records newest first, 10 a page; tag 1 marks stock at or below its warning amount.
     * With stock_amount (SellerApi.setStockWarning): sets the warning amount of the user's record
     * quoted as rpid and answers success 2; a record not on the market or a wrong amount is refused.
     */
    JsonObject getAllWarehouseRecords(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : records) {
            if (r.get("user_id").getAsString().equals(userId)) mine.add(0, r);
        }
        String warning = req.param("stock_amount");
        if (warning != null) {
            JsonObject quoted = null;
            for (JsonObject r : mine) {
                if (r.get("rp_id").getAsString().equals(req.param("rpid"))) quoted = r;
            }
            if (quoted == null) return fail("该库存尚未报价");
            if (!warning.matches("\\d{1,9}")) return fail("请输入整数");
            quoted.addProperty("stock_waring", String.valueOf(Integer.parseInt(warning)));
            return MarketServer.envelope(2, "设置成功", new JsonArray());
        }
        int page = req.intParam("page", 1);
        int onSale = 0;
        for (JsonObject r : mine) {
            if (r.get("status").getAsInt() == 1) onSale += r.get("amount").getAsInt();
        }
        JsonArray rows = new JsonArray();
        for (JsonObject r : pageOf(mine, page, 10)) {
            JsonObject w = new JsonObject();
            for (String f : new String[]{"id", "rp_id", "pvname", "product_level", "brand", "depot_city", "amount", "type",
                    "status", "created", "stock_waring"}) w.add(f, r.get(f));
            // WarehouseData reads a number: a lot never quoted has the lowest price it was registered with
            String price = r.get("price").isJsonNull() ? r.get("cost_price").getAsString() : r.get("price").getAsString();
            w.addProperty("price", price.isEmpty() ? "0" : price);
            int warn = Integer.parseInt(r.get("stock_waring").getAsString());
            w.addProperty("tag", warn > 0 && r.get("amount").getAsInt() <= warn ? 1 : 0);
            rows.add(w);
        }
        JsonObject data = new JsonObject();
        data.addProperty("number", mine.size());
        data.addProperty("page", page);
        data.addProperty("page_count", pageCount(mine.size(), 10));
        data.addProperty("sell_amount", onSale);
        data.add("datas", rows);
        return ok("", data);
    }

    /**
     * The user's stock movements from start_date to end_date (whole days, both included; absent:
     * open), newest first, limit a page. Success is 1 here, with data[0] = {page, pagecount, count,
     * data: [StorageRecordObj]}; -5 when there are none.
     */
    JsonObject getStorageRecord(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        LocalDate from = req.param("start_date") == null ? LocalDate.MIN : parseDate(req.param("start_date"));
        LocalDate to = req.param("end_date") == null ? LocalDate.MAX : parseDate(req.param("end_date"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : storageRecords) {
            LocalDate day = parseDate(s.get("date").getAsString());
            if (s.get("user_id").getAsString().equals(userId) && !day.isBefore(from) && !day.isAfter(to)) found.add(0, s);
        }
        if (found.isEmpty()) return MarketServer.envelope(-5, "数据为空", new JsonArray());
        int page = req.intParam("page", 1), limit = req.intParam("limit", 10);
        JsonArray rows = new JsonArray();
        for (JsonObject s : pageOf(found, page, limit)) {
            JsonObject row = s.deepCopy();
            row.remove("user_id");
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pagecount", (found.size() + limit - 1) / limit);
        data.addProperty("count", found.size());
        data.add("data", rows);
        JsonArray array = new JsonArray();
        array.add(data);
        return MarketServer.envelope(1, "", array);
    }

    /**
     * Multipart: a new warehouse record of the user (type 1, status 0 until certified, warning
     * amount 0), named from seed.json's brands, products and areas, with the pictures
     * release_product_report0..5 (MarginThelineActivity sends up to six) served by this server; and a storage record of what came in.
     * brand_id, product_level_id, city_id, depot_address and a whole number of tons are required;
     * delivery_city_id, depot_city_id, production_date and cost_price are optional.
     */
    JsonObject addOfflineWarehouseRecord(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        JsonObject brand = null;
        for (JsonElement b : server.seed.getAsJsonArray("brands")) {
            if (b.getAsJsonObject().get("id").getAsString().equals(req.param("brand_id"))) brand = b.getAsJsonObject();
        }
        JsonObject product = null;
        JsonObject level = null;
        for (JsonElement p : server.seed.getAsJsonArray("products")) {
            for (JsonElement l : p.getAsJsonObject().getAsJsonArray("ProductLevel")) {
                if (l.getAsJsonObject().get("id").getAsString().equals(req.param("product_level_id"))) {
                    product = p.getAsJsonObject().getAsJsonObject("Product");
                    level = l.getAsJsonObject();
                }
            }
        }
        String origin = place(req.param("city_id"));
        if (brand == null) return fail("请选择品牌");
        if (level == null) return fail("请选择产品规格");
        if (origin == null) return fail("请选择产地");
        if (req.param("depot_address") == null) return fail("仓库地址不能为空");
        if (req.param("amount") == null || !req.param("amount").matches("\\d{1,9}") || Integer.parseInt(req.param("amount")) == 0) {
            return fail("库存量不能为空");
        }
        int id = 1;
        for (JsonObject r : records) id = Math.max(id, Integer.parseInt(r.get("id").getAsString()) + 1);
        JsonArray reports = new JsonArray();
        for (int i = 0; i < 6; i++) {
            byte[] pic = req.files.get("release_product_report" + i);
            if (pic == null) continue;
            String path = "/files/report/" + id + "_" + i + ".jpg";
            server.servePicture(path, pic);
            reports.add(path);
        }
        String depotCity = place(req.param("depot_city_id"));
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(id));
        r.addProperty("user_id", userId);
        r.add("brand_id", brand.get("id"));
        r.add("brand", brand.get("name"));
        r.add("product_id", product.get("id"));
        r.add("pvname", product.get("name"));
        r.add("product_level_id", level.get("id"));
        r.add("product_level", level.get("name"));
        r.addProperty("city_id", req.param("city_id"));
        r.addProperty("city_name", origin);
        r.addProperty("delivery_city_id", req.param("delivery_city_id") == null ? "" : req.param("delivery_city_id"));
        r.addProperty("depot_city_id", req.param("depot_city_id") == null ? "" : req.param("depot_city_id"));
        r.addProperty("depot_city", depotCity == null ? "" : depotCity);
        r.addProperty("depot_address", req.param("depot_address"));
        r.addProperty("production_date", req.param("production_date") == null ? "" : req.param("production_date"));
        r.addProperty("cost_price", req.param("cost_price") == null ? "" : req.param("cost_price"));
        r.addProperty("amount", Integer.parseInt(req.param("amount")));
        r.add("price", JsonNull.INSTANCE);
        r.addProperty("type", 1);
        r.addProperty("status", 0);
        r.addProperty("tag", 0);
        r.addProperty("created", LocalDateTime.now().format(TIME));
        r.addProperty("stock_waring", "0");
        r.addProperty("rp_id", "");
        r.add("reports", reports);
        records.add(r);
        storage(userId, "RK" + id, level.get("name").getAsString() + product.get("name").getAsString(), brand.get("name").getAsString(),
                r.get("amount").getAsInt(), 0);
        return ok("入库成功");
    }

    /** Logs a stock movement of the user, now: tons in, or tons out (the other one 0). */
    public void storage(String userId, String orderId, String name, String brand, int in, int out) {
        JsonObject s = new JsonObject();
        s.addProperty("user_id", userId);
        s.addProperty("date", LocalDateTime.now().format(TIME));
        s.addProperty("orderid", orderId);
        s.addProperty("name", name);
        s.addProperty("brand", brand);
        s.addProperty("in_amount", String.valueOf(in));
        s.addProperty("out_amount", String.valueOf(out));
        storageRecords.add(s);
    }

    /** The name of the city (or province) of this id in seed.json's areas, or null. */
    String place(String id) {
        for (JsonElement e : server.seed.getAsJsonArray("areas")) {
            JsonObject area = e.getAsJsonObject();
            if (area.getAsJsonObject("Province").get("id").getAsString().equals(id)) return area.getAsJsonObject("Province").get("name").getAsString();
            for (JsonElement c : area.getAsJsonArray("City")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(id)) return c.getAsJsonObject().get("name").getAsString();
            }
        }
        return null;
    }

    /** "2017-4-5" or "2017-04-05 ..." as a date */
    static LocalDate parseDate(String s) {
        String[] ymd = s.trim().split("[ T]")[0].split("-");
        return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
    }

    /** 5200.0 as "5200", 5200.5 as "5200.5" */
    static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}