package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.MarketServer.fail;
import static server.MarketServer.ok;

/**
 * Market quotations: computed from the deals of seed.json's "quotes"
 * ({product_id, level_id, city_id, date "yyyy-MM-dd", price, qty, brand?, time? "HH:mm:ss"}); a
 * deal added to {@link #deals} shows in the next answer. A region's chart covers the 30 days up to
 * its latest deal, and lists only the levels dealt in those days.
 */
public class Quotes {
    static final int DAYS = 30;

    private final MarketServer server;
    /** deals, oldest first */
    public final List<JsonObject> deals = new ArrayList<>();
    private final Map<String, String> levelNames = new HashMap<>();
    /** product id -> its level ids in seed order */
    private final Map<String, List<String>> productLevels = new HashMap<>();
    private final Map<String, String> productNames = new HashMap<>();
    /** city id -> {city, province_id, province_name} */
    private final Map<String, String[]> cities = new LinkedHashMap<>();

    Quotes(MarketServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("quotes")) deals.add(e.getAsJsonObject().deepCopy());
        for (JsonElement p : server.seed.getAsJsonArray("products")) {
            String pid = p.getAsJsonObject().getAsJsonObject("Product").get("id").getAsString();
            productNames.put(pid, p.getAsJsonObject().getAsJsonObject("Product").get("name").getAsString());
            List<String> ids = new ArrayList<>();
            for (JsonElement l : p.getAsJsonObject().getAsJsonArray("ProductLevel")) {
                ids.add(l.getAsJsonObject().get("id").getAsString());
                levelNames.put(l.getAsJsonObject().get("id").getAsString(), l.getAsJsonObject().get("name").getAsString());
            }
            productLevels.put(pid, ids);
        }
        for (JsonElement a : server.seed.getAsJsonArray("areas")) {
            JsonObject province = a.getAsJsonObject().getAsJsonObject("Province");
            for (JsonElement c : a.getAsJsonObject().getAsJsonArray("City")) {
                cities.put(c.getAsJsonObject().get("id").getAsString(), new String[]{c.getAsJsonObject().get("name").getAsString(),
                        province.get("id").getAsString(), province.get("name").getAsString()});
            }
        }
        server.route("Api4Malls/QuotesList", this::quotesList);
        server.route("Api4Malls/getCityLevel", this::getCityLevel);
        server.route("Api4Malls/getQuotationDetail", this::getQuotationDetail);
        server.route("Api4Malls/getQuotationsList", this::getQuotationsList);
        server.route("api4_malls/Trendjqplot", this::trendjqplot);
    }

    /** product_id "-1" (none chosen yet) means the first category */
    JsonObject quotesList(MarketServer.Req req) {
        String pid = req.param("product_id");
        JsonObject type = null;
        for (JsonElement e : server.catalog.productTypes) {
            if (pid == null || pid.equals("-1") || e.getAsJsonObject().get("id").getAsString().equals(pid)) {
                type = e.getAsJsonObject();
                break;
            }
        }
        if (type == null) return MarketServer.fail("没有该产品");
        // province id -> that province's deals of this product
        Map<String, List<JsonObject>> byProvince = new LinkedHashMap<>();
        for (JsonObject d : deals) {
            if (d.get("product_id").getAsString().equals(type.get("id").getAsString()))
                byProvince.computeIfAbsent(cities.get(d.get("city_id").getAsString())[1], k -> new ArrayList<>()).add(d);
        }
        JsonArray salesVolume = new JsonArray();
        for (List<JsonObject> list : byProvince.values()) {
            String day = "", before = null;
            for (JsonObject d : list) day = max(day, d.get("date").getAsString());
            for (JsonObject d : list) {
                if (!d.get("date").getAsString().equals(day)) before = max(before, d.get("date").getAsString());
            }
            long price = average(list, day);
            JsonObject last = null; // the day's biggest deal names the city and level
            long sum = 0;
            Map<String, Long> levels = new LinkedHashMap<>();
            for (JsonObject d : list) {
                if (!d.get("date").getAsString().equals(day)) continue;
                if (last == null || d.get("qty").getAsLong() > last.get("qty").getAsLong()) last = d;
                sum += d.get("qty").getAsLong();
                levels.merge(levelNames.get(d.get("level_id").getAsString()), d.get("qty").getAsLong(), Long::sum);
            }
            String[] city = cities.get(last.get("city_id").getAsString());
            long diff = before == null ? 0 : price - average(list, before);
            JsonObject volume = new JsonObject();
            volume.addProperty("province_id", city[1]);
            volume.addProperty("province_name", city[2]);
            volume.addProperty("city", city[0]);
            volume.addProperty("date", day);
            volume.addProperty("level_name", levelNames.get(last.get("level_id").getAsString()));
            volume.addProperty("price", String.valueOf(price));
            volume.addProperty("price_differences", String.valueOf(diff));
            volume.addProperty("percent", String.format("%.2f", price == diff ? 0 : 100.0 * diff / (price - diff)));
            volume.addProperty("sumqty", String.valueOf(sum));
            JsonArray haveLevel = new JsonArray();
            for (Map.Entry<String, Long> l : levels.entrySet()) {
                JsonObject h = new JsonObject();
                h.addProperty("have_level_name", l.getKey());
                h.addProperty("have_level_qty", String.valueOf(l.getValue()));
                haveLevel.add(h);
            }
            JsonObject row = new JsonObject();
            row.add("Volume", volume);
            row.add("HaveLevel", haveLevel);
            salesVolume.add(row);
        }
        JsonObject product = new JsonObject();
        product.add("name", type.get("name"));
        product.addProperty("type", type.get("id").getAsString());
        JsonObject page = new JsonObject();
        page.add("Product", product);
        page.add("SalesVolume", salesVolume);
        return ok("", page);
    }

    /**
     * pid + province_id: the province (all_province) and each of its cities with deals
     * (city_level), each with the highest and lowest daily average of its chart window and the
     * levels dealt in it.
     */
    JsonObject getCityLevel(MarketServer.Req req) {
        String pid = req.param("pid"), provinceId = req.param("province_id");
        List<JsonObject> region = region(pid, provinceId, null);
        if (region.isEmpty()) return fail("暂无数据");
        JsonObject province = new JsonObject();
        province.addProperty("province_id", provinceId);
        province.addProperty("province_name", provinceName(provinceId));
        addRange(province, region, pid, "price", "min_price", "all_level");
        JsonArray cityLevel = new JsonArray();
        for (Map.Entry<String, String[]> c : cities.entrySet()) {
            List<JsonObject> cityDeals = region(pid, null, c.getKey());
            if (!c.getValue()[1].equals(provinceId) || cityDeals.isEmpty()) continue;
            JsonObject city = new JsonObject();
            city.addProperty("city_id", c.getKey());
            city.addProperty("city_name", c.getValue()[0]);
            addRange(city, cityDeals, pid, "new_price", "new_min_price", "product_level");
            cityLevel.add(city);
        }
        JsonObject data = new JsonObject();
        data.add("all_province", province);
        data.add("city_level", cityLevel);
        return ok("", data);
    }

    /** province_id, city_id (a city tab), pid, product_levels_id: chart [{date, aver_price, section, increase, amount}] */
    JsonObject getQuotationDetail(MarketServer.Req req) {
        String pid = req.param("pid"), levelId = req.param("product_levels_id");
        List<JsonObject> region = region(pid, req.param("province_id"), req.param("city_id"));
        if (region.isEmpty()) return fail("暂无数据");
        JsonArray chart = new JsonArray();
        long previous = 0;
        for (LocalDate day : window(region)) {
            List<JsonObject> dayDeals = filter(region, d -> d.get("date").getAsString().equals(day.toString())
                    && (levelId == null || d.get("level_id").getAsString().equals(levelId)));
            long price = dayDeals.isEmpty() ? 0 : average(dayDeals, day.toString());
            long low = Long.MAX_VALUE, high = 0, qty = 0;
            for (JsonObject d : dayDeals) {
                low = Math.min(low, d.get("price").getAsLong());
                high = Math.max(high, d.get("price").getAsLong());
                qty += d.get("qty").getAsLong();
            }
            JsonObject point = new JsonObject();
            point.addProperty("date", day.toString());
            point.addProperty("aver_price", String.valueOf(price));
            point.addProperty("section", dayDeals.isEmpty() ? "—" : low + "-" + high);
            point.addProperty("increase", price == 0 || previous == 0 ? "0" : String.format("%.4f", (price - previous) / (double) previous));
            point.addProperty("amount", (float) qty);
            chart.add(point);
            if (price != 0) previous = price;
        }
        JsonObject data = new JsonObject();
        data.add("chart", chart);
        return ok("", data);
    }

    /**
     * province_id or city_id, product_id: RealtimeQuote, the region's latest 10 deals, newest
     * first, each compared with the deal before it of the same level and city.
     */
    JsonObject getQuotationsList(MarketServer.Req req) {
        String pid = req.param("product_id");
        List<JsonObject> region = region(pid, req.param("province_id"), req.param("city_id"));
        JsonArray quotes = new JsonArray();
        for (int i = region.size() - 1; i >= 0 && quotes.size() < 10; i--) {
            JsonObject d = region.get(i);
            long price = d.get("price").getAsLong(), before = 0;
            for (JsonObject e : region) {
                if (e != d && e.get("level_id").equals(d.get("level_id")) && e.get("city_id").equals(d.get("city_id"))
                        && created(e).compareTo(created(d)) < 0) before = e.get("price").getAsLong();
            }
            JsonObject q = new JsonObject();
            q.addProperty("product", levelNames.get(d.get("level_id").getAsString()) + productNames.get(pid));
            q.addProperty("brand_name", d.has("brand") ? d.get("brand").getAsString() : "");
            q.addProperty("quantity", d.get("qty").getAsString());
            q.addProperty("transactionprice", String.valueOf(price));
            q.addProperty("city_name", cities.get(d.get("city_id").getAsString())[0]);
            q.addProperty("created", created(d));
            q.addProperty("price_differences", (double) (before == 0 ? 0 : price - before));
            q.addProperty("percent", String.format("%.2f", before == 0 ? 0 : 100.0 * (price - before) / before));
            quotes.add(q);
        }
        JsonObject data = new JsonObject();
        data.add("RealtimeQuote", quotes);
        return ok("", data);
    }

    /**
     * product_id, city_id ("-1": all), product_level_id (absent: all): the older single chart.
     * data is an object: the latest day's range and average (top1), its change from the day before
     * (drop, rate), the window's highest and lowest average and its change (increase, "-1" for one
     * day), the daily points and the quantity per level.
     */
    JsonObject trendjqplot(MarketServer.Req req) {
        String pid = req.param("product_id"), cityId = req.param("city_id"), levelId = req.param("product_level_id");
        List<JsonObject> region = filter(region(pid, null, "-1".equals(cityId) ? null : cityId),
                d -> levelId == null || d.get("level_id").getAsString().equals(levelId));
        if (region.isEmpty()) return fail("暂无数据");
        JsonArray jqplot = new JsonArray();
        List<Long> prices = new ArrayList<>();
        long dayMin = 0, dayMax = 0;
        for (LocalDate day : window(region)) {
            List<JsonObject> dayDeals = filter(region, d -> d.get("date").getAsString().equals(day.toString()));
            if (dayDeals.isEmpty()) continue;
            long qty = 0;
            dayMin = Long.MAX_VALUE;
            dayMax = 0;
            for (JsonObject d : dayDeals) {
                qty += d.get("qty").getAsLong();
                dayMin = Math.min(dayMin, d.get("price").getAsLong());
                dayMax = Math.max(dayMax, d.get("price").getAsLong());
            }
            prices.add(average(dayDeals, day.toString()));
            JsonObject point = new JsonObject();
            point.addProperty("date", day.toString());
            point.addProperty("price", (float) prices.get(prices.size() - 1));
            point.addProperty("amount", (float) qty);
            jqplot.add(point);
        }
        long top = prices.get(prices.size() - 1), before = prices.size() < 2 ? top : prices.get(prices.size() - 2);
        Map<String, Long> levels = new LinkedHashMap<>();
        for (JsonObject d : region) levels.merge(levelNames.get(d.get("level_id").getAsString()), d.get("qty").getAsLong(), Long::sum);
        JsonArray level = new JsonArray();
        for (Map.Entry<String, Long> l : levels.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", l.getKey());
            o.addProperty("amount", l.getValue());
            level.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("daymax", String.valueOf(dayMax));
        data.addProperty("daymin", String.valueOf(dayMin));
        data.addProperty("monthmax", String.valueOf(prices.stream().max(Long::compare).get()));
        data.addProperty("monthmin", String.valueOf(prices.stream().min(Long::compare).get()));
        data.addProperty("increase", prices.size() < 2 ? "-1" : String.format("%.4f", (top - prices.get(0)) / (double) prices.get(0)));
        data.addProperty("top1", String.valueOf(top));
        data.addProperty("drop", String.valueOf(top - before));
        data.addProperty("rate", String.format("%.4f", (top - before) / (double) before));
        data.add("jqplot", jqplot);
        data.add("level", level);
        return MarketServer.envelope(0, "", data);
    }

    /** The product's deals in the city (when given) or the province (when given), oldest first. */
    private List<JsonObject> region(String pid, String provinceId, String cityId) {
        return filter(deals, d -> d.get("product_id").getAsString().equals(pid)
                && (cityId == null || d.get("city_id").getAsString().equals(cityId))
                && (provinceId == null || cities.get(d.get("city_id").getAsString())[1].equals(provinceId)));
    }

    /** The DAYS days up to the latest deal of the list. */
    private static List<LocalDate> window(List<JsonObject> list) {
        String last = "";
        for (JsonObject d : list) last = max(last, d.get("date").getAsString());
        List<LocalDate> days = new ArrayList<>();
        for (int i = DAYS - 1; i >= 0; i--) days.add(LocalDate.parse(last).minusDays(i));
        return days;
    }

    /** Sets the highest and lowest daily level average of the region's window and the levels dealt in it. */
    private void addRange(JsonObject into, List<JsonObject> region, String pid, String high, String low, String levelsKey) {
        String first = window(region).get(0).toString();
        List<JsonObject> recent = filter(region, d -> d.get("date").getAsString().compareTo(first) >= 0);
        long max = 0, min = Long.MAX_VALUE;
        JsonArray levels = new JsonArray();
        for (String levelId : productLevels.get(pid)) {
            List<JsonObject> ofLevel = filter(recent, d -> d.get("level_id").getAsString().equals(levelId));
            if (ofLevel.isEmpty()) continue;
            for (JsonObject d : ofLevel) {
                long price = average(ofLevel, d.get("date").getAsString());
                max = Math.max(max, price);
                min = Math.min(min, price);
            }
            JsonObject level = new JsonObject();
            level.addProperty("level_id", Integer.parseInt(levelId));
            level.addProperty("level_name", levelNames.get(levelId));
            levels.add(level);
        }
        into.addProperty(high, String.valueOf(max));
        into.addProperty(low, String.valueOf(min));
        into.add(levelsKey, levels);
    }

    private String provinceName(String provinceId) {
        for (String[] c : cities.values()) {
            if (c[1].equals(provinceId)) return c[2];
        }
        return "";
    }

    private static String created(JsonObject deal) {
        return deal.get("date").getAsString() + " " + (deal.has("time") ? deal.get("time").getAsString() : "00:00:00");
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> keep) {
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject d : list) {
            if (keep.test(d)) kept.add(d);
        }
        return kept;
    }

    private static String max(String a, String b) {
        return a == null || b.compareTo(a) > 0 ? b : a;
    }

    /** average deal price of one day, weighted by quantity */
    private static long average(List<JsonObject> list, String day) {
        long money = 0, qty = 0;
        for (JsonObject d : list) {
            if (!d.get("date").getAsString().equals(day)) continue;
            money += d.get("price").getAsLong() * d.get("qty").getAsLong();
            qty += d.get("qty").getAsLong();
        }
        return Math.round((double) money / qty);
    }
}
