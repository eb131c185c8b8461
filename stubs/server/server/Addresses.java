package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static server.MarketServer.fail;
import static server.MarketServer.ok;

/**
 * Delivery addresses of each user: {id, user_id, consignee, mobile, city_id,
 * address, is_default ("2" the default, "1" not), ProvinceCity, created, modified}. A user has
 * exactly one default while any address is left.
 */
public class Addresses {
    private final MarketServer server;
    /** user id -> that user's addresses, oldest first */
    public final Map<String, List<JsonObject>> byUser = new HashMap<>();
    private int nextId = 31;

    Addresses(MarketServer server) {
        this.server = server;
        server.route("Api4SignIns/AddUserAddress", this::addUserAddress);
        server.route("Api4SignIns/ListUserAddress", this::listUserAddress);
        server.route("Api4SignIns/EditUserAddress", this::editUserAddress);
        server.route("Api4SignIns/DeleteUserAddress", this::deleteUserAddress);
    }

    /** The addresses of this user (a live list, held under the server's lock). */
    public List<JsonObject> of(String userId) {
        return byUser.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Sets city_id and ProvinceCity ("省名市名"); false when the city is unknown. */
    private boolean setCity(JsonObject a, String cityId) {
        JsonObject[] area = server.catalog.city(cityId);
        if (area == null) return false;
        a.addProperty("city_id", cityId);
        a.addProperty("ProvinceCity", area[0].get("name").getAsString() + area[1].get("name").getAsString());
        return true;
    }

    /** Makes this address the user's only default. */
    private void makeDefault(List<JsonObject> list, JsonObject a) {
        for (JsonObject other : list) other.addProperty("is_default", "1");
        a.addProperty("is_default", "2");
    }

    JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject a : list) {
            if (a.get("id").getAsString().equals(id)) return a;
        }
        return null;
    }

    // ---- endpoints ----

    /** is_default "2" makes it the default; the first address is the default anyway. */
    JsonObject addUserAddress(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        String consignee = req.param("consignee"), mobile = req.param("mobile"), address = req.param("address");
        if (consignee == null || mobile == null || address == null) return fail("请填写全部信息");
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(nextId++));
        a.addProperty("user_id", userId);
        a.addProperty("consignee", consignee);
        a.addProperty("mobile", mobile);
        if (!setCity(a, req.param("city_id"))) return fail("请选择省市");
        a.addProperty("address", address);
        a.addProperty("is_default", "1");
        a.addProperty("created", now());
        a.addProperty("modified", now());
        List<JsonObject> list = of(userId);
        list.add(a);
        if ("2".equals(req.param("is_default")) || list.size() == 1) makeDefault(list, a);
        return ok("添加地址成功");
    }

    /** data: [[{UserAddress: {...}}, ...]], or [] with none; tag=1 puts the default first. */
    JsonObject listUserAddress(MarketServer.Req req) {
        List<JsonObject> list = new ArrayList<>(of(server.user(req).get("id").getAsString()));
        if (list.isEmpty()) return MarketServer.envelope(0, "", new JsonArray());
        if ("1".equals(req.param("tag"))) list.sort((x, y) -> y.get("is_default").getAsString().compareTo(x.get("is_default").getAsString()));
        JsonArray rows = new JsonArray();
        for (JsonObject a : list) {
            JsonObject row = new JsonObject();
            row.add("UserAddress", a.deepCopy());
            rows.add(row);
        }
        return ok("", rows);
    }

    /** consignee, mobile, detail address and city as sent; is_default "2" makes it the default, "1" not. */
    JsonObject editUserAddress(MarketServer.Req req) {
        List<JsonObject> list = of(server.user(req).get("id").getAsString());
        JsonObject a = find(list, req.param("address_id"));
        if (a == null) return fail("地址不存在");
        if (req.param("consignee") == null || req.param("mobile") == null || req.param("address") == null) return fail("请填写全部信息");
        if (!setCity(a, req.param("city_id"))) return fail("请选择省市");
        a.addProperty("consignee", req.param("consignee"));
        a.addProperty("mobile", req.param("mobile"));
        a.addProperty("address", req.param("address"));
        a.addProperty("modified", now());
        if ("2".equals(req.param("is_default"))) makeDefault(list, a);
        else a.addProperty("is_default", "1");
        return ok("修改地址成功");
    }

    /** The oldest address left becomes the default when the default goes. */
    JsonObject deleteUserAddress(MarketServer.Req req) {
        List<JsonObject> list = of(server.user(req).get("id").getAsString());
        JsonObject a = find(list, req.param("address_id"));
        if (a == null) return fail("地址不存在");
        list.remove(a);
        if ("2".equals(a.get("is_default").getAsString()) && !list.isEmpty()) makeDefault(list, list.get(0));
        return ok("删除地址成功");
    }
}
