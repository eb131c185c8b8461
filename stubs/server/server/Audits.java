package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

import static server.MarketServer.fail;
import static server.MarketServer.ok;

/**
 * Supplier, VIP-company and delivery verification; the Alipay account.
 * A submission puts the user's status at -1 (in review); {@link #reviewSupplier} and
 * {@link #reviewAudit} stand for the administrator who then approves (2) or rejects (1) it.
 * Uploaded pictures are served under /files/audit/.
 */
public class Audits {
    private static final String[] CERTIFICATES = {"business_license", "tax_registration", "org_code"};

    private final MarketServer server;
    /** user id -> {name, realname, pics[]} */
    public final Map<String, JsonObject> identifications = new HashMap<>();
    /** user id + "/" + type -> {realname, mobile, address, backup, business_license, org_code, tax_registration, pics[4]} */
    public final Map<String, JsonObject> audits = new HashMap<>();
    private int nextFile = 1;

    Audits(MarketServer server) {
        this.server = server;
        server.route("api4_users/updateUserAlipay", this::updateUserAlipay);
        server.route("api4Users/identifyCompany", this::identifyCompany);
        server.route("api4_users/getCompanyAudit", this::getCompanyAudit);
        server.route("api4_users/updateCompanyAudit", this::updateCompanyAudit);
        // the picture the red-packet page's "download" link saves (www.shop.example)
        Catalog.picture(server, "/img/redpack_check.jpg");
    }

    /** The administrator's verdict on a supplier identification: 2 approved (a verified supplier), 1 rejected. */
    public void reviewSupplier(String userId, boolean approved) {
        synchronized (server) {
            JsonObject user = server.accounts.users.get(userId);
            user.addProperty("supplier_status", approved ? 2 : 1);
            if (approved) user.addProperty("is_supplier", 2);
        }
    }

    /** The administrator's verdict on a VIP-company (type 1) or delivery (type 2) audit. */
    public void reviewAudit(String userId, int type, boolean approved) {
        synchronized (server) {
            server.accounts.users.get(userId).addProperty(type == 1 ? "vip_status" : "delivery_status", approved ? 2 : 1);
        }
    }

    /** Keeps an uploaded picture, serves it, and returns its URL. */
    private String store(MarketServer.Req req, byte[] bytes) {
        String path = "/files/audit/" + (nextFile++) + ".jpg";
        server.servePicture(path, bytes);
        return Catalog.url(req, path);
    }

    // ---- endpoints ----

    JsonObject updateUserAlipay(MarketServer.Req req) {
        JsonObject user = server.user(req);
        if (req.param("alipay") == null) return fail("请输入支付宝账号");
        user.addProperty("alipay", req.param("alipay"));
        return ok("支付宝账号已保存");
    }

    /** name, realname and 2 to 4 certificates pic0..pic3: the user is then in review (-1). */
    JsonObject identifyCompany(MarketServer.Req req) {
        JsonObject user = server.user(req);
        String name = req.param("name"), realname = req.param("realname");
        if (name == null) return fail("请输入公司名称");
        if (realname == null) return fail("请输入联系人姓名");
        JsonArray pics = new JsonArray();
        for (int i = 0; i < 4; i++) {
            if (req.files.containsKey("pic" + i)) pics.add(store(req, req.files.get("pic" + i)));
        }
        if (pics.size() < 2) return fail("请上传全部证件照");
        JsonObject id = new JsonObject();
        id.addProperty("name", name);
        id.addProperty("realname", realname);
        id.add("pics", pics);
        identifications.put(user.get("id").getAsString(), id);
        user.addProperty("supplier_status", -1);
        user.addProperty("company_name", name);
        return ok("提交成功，请等待审核");
    }

    /** data [audit] of this type, or [] when the user has none. */
    JsonObject getCompanyAudit(MarketServer.Req req) {
        JsonObject user = server.user(req);
        JsonObject audit = audits.get(user.get("id").getAsString() + "/" + req.param("type"));
        return audit == null ? ok("") : ok("", audit);
    }

    /**
     * Creates or updates the audit of this type with the fields and pictures sent (an edit sends
     * only what changed); then the user's status of that type is -1 (in review).
     */
    JsonObject updateCompanyAudit(MarketServer.Req req) {
        JsonObject user = server.user(req);
        String type = req.param("type");
        if (!"1".equals(type) && !"2".equals(type)) return fail("认证类型错误");
        String key = user.get("id").getAsString() + "/" + type;
        JsonObject audit = audits.containsKey(key) ? audits.get(key).deepCopy() : new JsonObject();
        for (String f : new String[]{"realname", "mobile", "address", "backup"}) {
            if (req.param(f) != null) audit.addProperty(f, req.param(f));
            else if (!audit.has(f)) audit.addProperty(f, "");
        }
        for (String f : CERTIFICATES) {
            if (req.files.containsKey(f)) audit.addProperty(f, store(req, req.files.get(f)));
            else if (!audit.has(f)) audit.addProperty(f, "");
        }
        JsonArray pics = audit.has("pics") ? audit.getAsJsonArray("pics") : new JsonArray();
        while (pics.size() < 4) pics.add("");
        for (int i = 0; i < 4; i++) {
            if (req.files.containsKey("pic" + i)) pics.set(i, new JsonPrimitive(store(req, req.files.get("pic" + i))));
        }
        audit.add("pics", pics);
        if (audit.get("realname").getAsString().isEmpty() || audit.get("mobile").getAsString().isEmpty()) return fail("请填写联系人和电话");
        for (String f : CERTIFICATES) {
            if (audit.get(f).getAsString().isEmpty()) return fail("请上传全部证件照");
        }
        if ("2".equals(type)) {
            if (audit.get("address").getAsString().isEmpty()) return fail("请填写仓库地址");
            int shown = 0;
            for (JsonElement p : pics) if (!p.getAsString().isEmpty()) shown++;
            if (shown == 0) return fail("请上传仓库照片");
        }
        audits.put(key, audit);
        user.addProperty("1".equals(type) ? "vip_status" : "delivery_status", -1);
        return ok("上传成功");
    }
}
