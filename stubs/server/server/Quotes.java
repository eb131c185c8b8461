package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.MarketServer.ok;

/**
 * Market quotations (endpoints.md J2): the deals of seed.json's "quotes" ({product_id, level_id,
 * city_id, date, price, qty}), summed per province for the latest day and compared with the day
 * before.
 */
public class Quotes {
    private final MarketServer server;
    /** deals ("yyyy-MM-dd" dates) */
    public final List<JsonObject> deals = new ArrayList<>();
    private final Map<String, String> levelNames = new HashMap<>();
    /** city id -> {city, province_id, province_name} */
    private final Map<String, String[]> cities = new HashMap<>();

    Quotes(MarketServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("quotes")) deals.add(e.getAsJsonObject().deepCopy());
        for (JsonElement p : server.seed.getAsJsonArray("products")) {
            for (JsonElement l : p.getAsJsonObject().getAsJsonArray("ProductLevel"))
                levelNames.put(l.getAsJsonObject().get("id").getAsString(), l.getAsJsonObject().get("name").getAsString());
        }
        for (JsonElement a : server.seed.getAsJsonArray("areas")) {
            JsonObject province = a.getAsJsonObject().getAsJsonObject("Province");
            for (JsonElement c : a.getAsJsonObject().getAsJsonArray("City")) {
                cities.put(c.getAsJsonObject().get("id").getAsString(), new String[]{c.getAsJsonObject().get("name").getAsString(),
                        province.get("id").getAsString(), province.get("name").getAsString()});
            }
        }
        server.route("Api4Malls/QuotesList", this::quotesList);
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
