package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.MarketServer.ok;
import static server.MarketServer.pageOf;
import static server.Orders.fmt;
import static server.Orders.num;
import static server.Orders.str;
import static server.Orders.tons;
import static server.Orders.unitPrice;

/**
 * Sales and profit figures computed from the orders where the user is the seller.
 * An order counts as sold once paid (status 2 and up), on the day of its date; its sales
 * are price × tons, its profit (price − cost_price) × tons once the seller entered a cost price.
 */
public class Statistics {
    private final MarketServer server;

    Statistics(MarketServer server) {
        this.server = server;
        server.route("api4_users/getUserSalesStatistics", this::getUserSalesStatistics);
        server.route("api4_users/getUserSalesStatisticLists", this::getUserSalesStatisticLists);
        server.route("api4_users/getSelectedDaySales", this::getSelectedDaySales);
        server.route("api4_users/getDaySaleDetail", this::getDaySaleDetail);
        server.route("api4_users/getUserProfitStatistics", this::getUserProfitStatistics);
        server.route("api4_users/getNewUserProfitStatistics", this::getNewUserProfitStatistics);
    }

    /** data[0] = {sell_price (万元), sell_amount (tons), today_sales (元), fund_price}. */
    JsonObject getUserSalesStatistics(MarketServer.Req req) {
        JsonObject user = server.user(req);
        double sales = 0, tons = 0, today = 0;
        for (JsonObject o : sold(user, null, null)) {
            sales += sales(o);
            tons += tons(o);
            if (day(o).equals(LocalDate.now())) today += sales(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sell_price", String.format("%.2f", sales / 10000));
        data.addProperty("sell_amount", Math.round(tons));
        data.addProperty("today_sales", String.format("%.2f", today));
        data.addProperty("fund_price", str(user, "fund_price"));
        return ok("", data);
    }

    /** data[0] = {page, pagecount, count, list: [sale]}: one row per sold order, newest first, within start_date..end_date. */
    JsonObject getUserSalesStatisticLists(MarketServer.Req req) {
        JsonArray rows = new JsonArray();
        for (JsonObject o : sold(server.user(req), req.param("start_date"), req.param("end_date"))) {
            JsonObject row = sale(o);
            row.addProperty("date_year", String.valueOf(day(o).getYear()));
            row.addProperty("date_md", day(o).format(DateTimeFormatter.ofPattern("MM-dd")));
            rows.add(row);
        }
        return ok("", page(req, rows, "list"));
    }

    /**
     * data[0] = {page, pagecount, count, list, all_list}: the sales per day of the last week
     * (selectdate 1), month (2) or three months (3) up to today, newest first; all_list holds
     * every day, list pages through the days with sales.
     */
    JsonObject getSelectedDaySales(MarketServer.Req req) {
        List<JsonObject> sold = sold(server.user(req), null, null);
        int days = "3".equals(req.param("selectdate")) ? 90 : "2".equals(req.param("selectdate")) ? 30 : 7;
        JsonArray all = new JsonArray();
        JsonArray withSales = new JsonArray();
        for (int i = 0; i < days; i++) {
            LocalDate d = LocalDate.now().minusDays(i);
            double sum = 0, tons = 0;
            for (JsonObject o : sold) {
                if (day(o).equals(d)) {
                    sum += sales(o);
                    tons += tons(o);
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("date", d.toString());
            row.addProperty("sum_price", fmt(sum));
            row.addProperty("amount", fmt(tons));
            all.add(row);
            if (tons > 0) withSales.add(row);
        }
        JsonObject data = page(req, withSales, "list");
        data.add("all_list", all);
        return ok("", data);
    }

    /** data[0] = {page, pagecount, count, list: [sale]}: the orders sold on date (every day when absent). */
    JsonObject getDaySaleDetail(MarketServer.Req req) {
        String date = req.param("date");
        JsonArray rows = new JsonArray();
        for (JsonObject o : sold(server.user(req), date, date)) {
            JsonObject row = sale(o);
            row.addProperty("date", day(o).toString());
            rows.add(row);
        }
        return ok("", page(req, rows, "list"));
    }

    /**
     * data[0] = {page, pagecount, count, sum_profit, avg_profit, list: [{id, orderid, end_date,
     * price, cost_price, amount, profit}]}: the orders sold within start_date..end_date; the sums
     * (avg_profit per ton) cover the orders with a cost price.
     */
    JsonObject getUserProfitStatistics(MarketServer.Req req) {
        JsonArray rows = new JsonArray();
        double profit = 0, tons = 0;
        for (JsonObject o : sold(server.user(req), req.param("start_date"), req.param("end_date"))) {
            JsonObject row = new JsonObject();
            row.addProperty("id", o.get("id").getAsString());
            row.addProperty("orderid", str(o, "order_id"));
            row.addProperty("end_date", str(o, "date"));
            row.addProperty("price", fmt(unitPrice(o)));
            row.addProperty("cost_price", str(o, "cost_price"));
            row.addProperty("amount", fmt(tons(o)));
            row.addProperty("profit", Orders.profit(o));
            rows.add(row);
            if (!Orders.profit(o).isEmpty()) {
                profit += num(Orders.profit(o));
                tons += tons(o);
            }
        }
        JsonObject data = page(req, rows, "list");
        data.addProperty("sum_profit", fmt(profit));
        data.addProperty("avg_profit", fmt(tons == 0 ? 0 : profit / tons));
        return ok("", data);
    }

    /**
     * data[0] = {sum_profit, avg_profit, sum_amount, page, pagecount, count, list: [{cate_name,
     * cate_profit, cate_amount, cate_avg_profit, brands: [{brand_name, brand_profit, brand_amount,
     * brand_avg_profit}]}]}: the profit of the orders with a cost price within
     * start_date..end_date, by product and brand.
     */
    JsonObject getNewUserProfitStatistics(MarketServer.Req req) {
        Map<String, Map<String, double[]>> byCategory = new LinkedHashMap<>();
        double profit = 0, tons = 0;
        for (JsonObject o : sold(server.user(req), req.param("start_date"), req.param("end_date"))) {
            if (Orders.profit(o).isEmpty()) continue;
            double[] sums = byCategory.computeIfAbsent(category(o), k -> new LinkedHashMap<>())
                    .computeIfAbsent(str(o, "brand"), k -> new double[2]);
            sums[0] += num(Orders.profit(o));
            sums[1] += tons(o);
            profit += num(Orders.profit(o));
            tons += tons(o);
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Map<String, double[]>> c : byCategory.entrySet()) {
            double cateProfit = 0, cateTons = 0;
            JsonArray brands = new JsonArray();
            for (Map.Entry<String, double[]> b : c.getValue().entrySet()) {
                JsonObject brand = new JsonObject();
                brand.addProperty("brand_name", b.getKey());
                brand.addProperty("brand_profit", fmt(b.getValue()[0]));
                brand.addProperty("brand_amount", fmt(b.getValue()[1]));
                brand.addProperty("brand_avg_profit", fmt(b.getValue()[0] / b.getValue()[1]));
                brands.add(brand);
                cateProfit += b.getValue()[0];
                cateTons += b.getValue()[1];
            }
            JsonObject row = new JsonObject();
            row.addProperty("cate_name", c.getKey());
            row.addProperty("cate_profit", fmt(cateProfit));
            row.addProperty("cate_amount", fmt(cateTons));
            row.addProperty("cate_avg_profit", fmt(cateProfit / cateTons));
            row.add("brands", brands);
            rows.add(row);
        }
        JsonObject data = page(req, rows, "list");
        data.addProperty("sum_profit", fmt(profit));
        data.addProperty("avg_profit", fmt(tons == 0 ? 0 : profit / tons));
        data.addProperty("sum_amount", (float) tons);
        return ok("", data);
    }

    /** The user's paid orders dated within from..to (either may be absent), newest first. */
    private List<JsonObject> sold(JsonObject user, String from, String to) {
        LocalDate start = date(from), end = date(to);
        List<JsonObject> sold = new ArrayList<>();
        for (JsonObject o : server.orders.sellerOrders(user)) {
            if (o.get("status").getAsInt() < 2) continue;
            if (start != null && day(o).isBefore(start) || end != null && day(o).isAfter(end)) continue;
            sold.add(o);
        }
        sold.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        return sold;
    }

    /** {order_id, warehouse_id, amount, price, sum_price} of a sold order. */
    private static JsonObject sale(JsonObject o) {
        JsonObject row = new JsonObject();
        row.addProperty("order_id", str(o, "order_id"));
        row.addProperty("warehouse_id", str(o, "wrid"));
        row.addProperty("amount", fmt(tons(o)));
        row.addProperty("price", fmt(unitPrice(o)));
        row.addProperty("sum_price", fmt(sales(o)));
        return row;
    }

    private static double sales(JsonObject o) {
        return tons(o) * unitPrice(o);
    }

    private static LocalDate day(JsonObject o) {
        return date(str(o, "date").split(" ")[0]);
    }

    /** A date as the app sends it, unpadded or not ("2017-3-5"); null when absent. */
    private static LocalDate date(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String[] p = text.trim().split(" ")[0].split("-");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** The product of the catalog the order's product name names (白糖 for 一级白糖), else the name itself. */
    private String category(JsonObject o) {
        for (JsonElement p : server.seed.getAsJsonArray("products")) {
            String name = p.getAsJsonObject().getAsJsonObject("Product").get("name").getAsString();
            if (str(o, "pname").contains(name)) return name;
        }
        return str(o, "pname");
    }

    /** {page, pagecount, count, key: the requested page of rows}. */
    private static JsonObject page(MarketServer.Req req, JsonArray rows, String key) {
        int page = req.intParam("page", 1), limit = req.intParam("limit", 10);
        // a page or limit below 1 counts as absent
        if (page < 1) page = 1;
        if (limit < 1) limit = 10;
        JsonArray part = new JsonArray();
        for (JsonElement row : pageOf(rows.asList(), page, limit)) part.add(row);
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pagecount", (rows.size() + limit - 1) / limit);
        data.addProperty("count", rows.size());
        data.add(key, part);
        return data;
    }
}
