package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import static server.MarketServer.envelope;
import static server.MarketServer.fail;
import static server.MarketServer.ok;
import static server.MarketServer.pageCount;
import static server.MarketServer.pageOf;

/**
 * Fund flow, balances, financial products and investments; withdrawal and loan requests.
 * The balance is the user's fund_price; every change of it goes
 * through {@link #flow(String, int, BigDecimal, String)}, which also records the Flow row that
 * getFundDetails lists. Financial products come from seed.json's "financialProducts" (all_amount,
 * amount raised so far, open_days left to subscribe), past investments from "financialInvestments".
 */
public class Funds {
    private static final int FLOW_PAGE = 10;
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private final MarketServer server;
    /** every user's Flow rows, in the order they were made */
    public final List<JsonObject> flows = new ArrayList<>();
    /** id -> financial product (FinancialCenterObj + FinancialProductDetailObj fields, kept current) */
    public final Map<String, JsonObject> products = new LinkedHashMap<>();
    /** investments {user_id, product_id, name, amount, start, end, expire_amount, annual_yield, investment, status, modified} */
    public final List<JsonObject> investments = new ArrayList<>();
    /** saveMessage: {phone, content, created} (withdrawal requests) */
    public final List<JsonObject> messages = new ArrayList<>();
    /** addSupplyChainFinance: {realname, phone, created} */
    public final List<JsonObject> loanApplications = new ArrayList<>();
    private final Date started = new Date();
    private int nextFlowId = 1;

    Funds(MarketServer server) {
        this.server = server;
        if (server.seed.has("financialProducts")) {
            for (JsonElement e : server.seed.getAsJsonArray("financialProducts")) {
                JsonObject p = e.getAsJsonObject().deepCopy();
                products.put(p.get("id").getAsString(), p);
            }
        }
        if (server.seed.has("financialInvestments")) {
            for (JsonElement e : server.seed.getAsJsonArray("financialInvestments")) investments.add(e.getAsJsonObject().deepCopy());
        }
        server.route("api4_users/getUserFundStatistics", this::getUserFundStatistics);
        server.route("api4_warehouseStocks/getFundDetails", this::getFundDetails);
        server.route("api4_warehouseStocks/addFundDetail", this::addFundDetail);
        server.route("api4_users/getUserBankInfos", this::getUserBankInfos);
        server.route("api4Financials/getMyFund", this::getMyFund);
        server.route("Api4Financials/getFinancialPage", this::getFinancialPage);
        server.route("Api4Financials/getFinancialDetail", this::getFinancialDetail);
        server.route("Api4Financials/addBuyFinancial", this::addBuyFinancial);
        server.route("Api4Financials/MyFinancial", this::myFinancial);
        server.route("Api4Financials/MyFinancialFundList", this::myFinancialFundList);
        server.route("api4_malls/saveMessage", this::saveMessage);
        server.route("api4_malls/addSupplyChainFinance", this::addSupplyChainFinance);
    }

    // ---- balance ----

    /**
     * Changes the user's balance (fund_price) by amount (negative: money out) and records it as a
     * Flow of this type (1 withdrawal, 2 deposit/purchase payment, 3 offline recharge, 5 voucher,
     * 11 financing; note goes into backup). Returns the Flow, for the caller to add brand,
     * product_name, amount (tons), rp_id, product_level_id. Call it inside a handler, or while
     * holding the server's lock.
     */
    public JsonObject flow(String userId, int type, BigDecimal amount, String note) {
        JsonObject user = server.accounts.users.get(userId);
        BigDecimal balance = new BigDecimal(user.get("fund_price").getAsString()).add(amount);
        user.addProperty("fund_price", money(balance));
        String now = now();
        JsonObject f = new JsonObject();
        f.addProperty("id", nextFlowId++);
        f.addProperty("type", type);
        f.addProperty("price", money(amount.abs()));
        f.addProperty("user_id", Integer.parseInt(userId));
        f.addProperty("rp_id", 0);
        f.addProperty("product_level_id", 0);
        f.addProperty("amount", 0);
        f.addProperty("brand", "");
        f.addProperty("product_name", "");
        f.addProperty("bank_logo", "");
        f.addProperty("backup", note == null ? "" : note);
        f.addProperty("status", 1);
        f.addProperty("lock", 0);
        f.addProperty("realname", user.get("realname").getAsString());
        f.addProperty("mobile", user.get("mobile").getAsString());
        f.addProperty("company", user.get("company_name").getAsString());
        f.addProperty("created", now);
        f.addProperty("modified", now);
        flows.add(f);
        return f;
    }

    /** Short form: money in is an offline recharge (type 3), money out a flow of type 11 showing note. */
    public JsonObject flow(String userId, double amount, String note) {
        synchronized (server) {
            return flow(userId, amount >= 0 ? 3 : 11, BigDecimal.valueOf(amount), note);
        }
    }

    /** The user's balance as a number. */
    public BigDecimal balance(String userId) {
        synchronized (server) {
            return new BigDecimal(server.accounts.users.get(userId).get("fund_price").getAsString());
        }
    }

    // ---- endpoints: funds ----

    /** data[0] {fund_price, discount_price, data: the user's flows, newest first} */
    JsonObject getUserFundStatistics(MarketServer.Req req) {
        JsonObject user = server.user(req);
        JsonObject info = new JsonObject();
        info.add("fund_price", user.get("fund_price"));
        info.add("discount_price", user.get("discount_price"));
        info.add("data", toArray(flowsOf(user)));
        return ok("", info);
    }

    /** data[0] {number, page, page_count, data}, ten flows a page, newest first */
    JsonObject getFundDetails(MarketServer.Req req) {
        List<JsonObject> mine = flowsOf(server.user(req));
        int page = req.intParam("page", 1);
        JsonObject p = new JsonObject();
        p.addProperty("number", mine.size());
        p.addProperty("page", page);
        p.addProperty("page_count", pageCount(mine.size(), FLOW_PAGE));
        p.add("data", toArray(pageOf(mine, page, FLOW_PAGE)));
        return ok("", p);
    }

    /** No caller: takes fund_price out of the balance as a withdrawal (Flow type 1). */
    JsonObject addFundDetail(MarketServer.Req req) {
        JsonObject user = server.user(req);
        BigDecimal amount = decimal(req.param("fund_price"));
        if (amount == null || amount.signum() <= 0) return fail("请输入金额");
        if (amount.compareTo(new BigDecimal(user.get("fund_price").getAsString())) > 0) return fail("余额不足");
        flow(user.get("id").getAsString(), 1, amount.negate(), "提现");
        return ok("提交成功");
    }

    /** No caller: data[0] {fund_price, bankname, bank_pic, bankaccount} */
    JsonObject getUserBankInfos(MarketServer.Req req) {
        JsonObject user = server.user(req);
        JsonObject bank = new JsonObject();
        bank.addProperty("fund_price", Double.parseDouble(user.get("fund_price").getAsString()));
        bank.addProperty("bankname", text(user, "bankname"));
        bank.addProperty("bank_pic", text(user, "bank_pic"));
        bank.addProperty("bankaccount", text(user, "bankaccount"));
        return ok("", bank);
    }

    /** data[0] {bank, account_no, account_balance, status, company_name}; status 1 none, 2 verified, 3 in review */
    JsonObject getMyFund(MarketServer.Req req) {
        JsonObject user = server.user(req);
        int supplier = user.get("supplier_status").getAsInt();
        JsonObject fund = new JsonObject();
        fund.addProperty("bank", text(user, "bankname"));
        fund.addProperty("account_no", text(user, "bankaccount"));
        fund.add("account_balance", user.get("fund_price"));
        fund.addProperty("status", supplier == 2 ? "2" : supplier == -1 ? "3" : "1");
        fund.add("company_name", user.get("company_name"));
        return ok("", fund);
    }

    // ---- endpoints: financial products ----

    /** data[0] {page, pagecount, result: [FinancialCenterObj]} */
    JsonObject getFinancialPage(MarketServer.Req req) {
        int page = req.intParam("page", 1), limit = req.intParam("limit", 10);
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : products.values()) all.add(centerObj(p));
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pagecount", pageCount(all.size(), limit));
        o.add("result", toArray(pageOf(all, page, limit)));
        return ok("", o);
    }

    /** data[0] = FinancialProductDetailObj */
    JsonObject getFinancialDetail(MarketServer.Req req) {
        JsonObject p = req.param("fp_id") == null ? null : products.get(req.param("fp_id"));
        if (p == null) return fail("产品不存在");
        JsonObject d = new JsonObject();
        for (String f : new String[]{"productid", "corporate_reputation", "ob_debt", "import_factor", "factoring_method",
                "guarantor", "asset_right", "asset_detail", "borrowing_company"}) {
            d.addProperty(f, text(p, f));
        }
        long left = daysLeft(p);
        d.addProperty("apply_purchase", left > 0 ? left + "天" : "已结束");
        d.addProperty("maturity_date", p.get("investment").getAsString() + "个月");
        d.addProperty("total_copies", String.valueOf(p.get("all_amount").getAsLong() / 1000));
        return ok("", d);
    }

    /** Buys amount yuan of a product: -6 when the balance is short; else balance down, product up, an investment. */
    JsonObject addBuyFinancial(MarketServer.Req req) {
        JsonObject user = server.user(req);
        JsonObject p = req.param("financial_product_id") == null ? null : products.get(req.param("financial_product_id"));
        if (p == null) return fail("产品不存在");
        long amount = req.intParam("amount", 0);
        if (amount <= 0 || amount % 1000 != 0) return fail("购买金额须为1000元的整数倍");
        if (daysLeft(p) <= 0) return fail("该项目已结束");
        long surplus = p.get("all_amount").getAsLong() - p.get("amount").getAsLong();
        if (amount > surplus) return fail("剩余可投金额为" + surplus + "元");
        if (BigDecimal.valueOf(amount).compareTo(new BigDecimal(user.get("fund_price").getAsString())) > 0)
            return envelope(-6, "资金不足", new JsonArray());
        String userId = user.get("id").getAsString();
        String name = p.get("name").getAsString();
        flow(userId, 11, BigDecimal.valueOf(-amount), "购买" + name);
        p.addProperty("amount", p.get("amount").getAsLong() + amount);
        int months = p.get("investment").getAsInt();
        double yield = p.get("annual_yield").getAsDouble();
        Calendar c = Calendar.getInstance();
        String start = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        c.add(Calendar.MONTH, months);
        JsonObject inv = new JsonObject();
        inv.addProperty("user_id", userId);
        inv.addProperty("product_id", p.get("id").getAsString());
        inv.addProperty("name", name);
        inv.addProperty("amount", String.valueOf(amount));
        inv.addProperty("start", start);
        inv.addProperty("end", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        inv.addProperty("expire_amount", money(BigDecimal.valueOf(amount * yield / 100 * months / 12)));
        inv.addProperty("annual_yield", p.get("annual_yield").getAsString());
        inv.addProperty("investment", String.valueOf(months));
        inv.addProperty("status", 1);
        inv.addProperty("modified", now());
        investments.add(inv);
        return ok("购买成功");
    }

    /** data[0] {page, pagecount, count, data}: the user's investments of this status (1 investing, 2 settled), newest first */
    JsonObject myFinancial(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        int status = req.intParam("status", 1);
        List<JsonObject> list = new ArrayList<>();
        for (int i = investments.size() - 1; i >= 0; i--) {
            JsonObject inv = investments.get(i);
            if (inv.get("user_id").getAsString().equals(userId) && inv.get("status").getAsInt() == status) list.add(inv);
        }
        return pagedAnswer(list, req.intParam("page", 1), req.intParam("limit", 10));
    }

    /** The user's fund records: a "购买" row per investment, a "赎回" row (principal and return) per settled one */
    JsonObject myFinancialFundList(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject inv : investments) {
            if (!inv.get("user_id").getAsString().equals(userId)) continue;
            list.add(record(inv.get("name").getAsString(), "购买", inv.get("start").getAsString(), inv.get("amount").getAsString()));
            if (inv.get("status").getAsInt() == 2) {
                BigDecimal back = new BigDecimal(inv.get("amount").getAsString()).add(new BigDecimal(inv.get("expire_amount").getAsString()));
                list.add(record(inv.get("name").getAsString(), "赎回", inv.get("end").getAsString(), money(back)));
            }
        }
        list.sort(Comparator.comparing((JsonObject r) -> r.get("modified").getAsString()).reversed());
        return pagedAnswer(list, req.intParam("page", 1), req.intParam("limit", 10));
    }

    // ---- endpoints: requests ----

    /** Keeps the message (a withdrawal request "【提现】name;card;bank address;amount") */
    JsonObject saveMessage(MarketServer.Req req) {
        String phone = req.param("phone"), content = req.param("content");
        if (phone == null || content == null) return fail("请填写完整信息");
        JsonObject m = new JsonObject();
        m.addProperty("phone", phone);
        m.addProperty("content", content);
        m.addProperty("created", now());
        messages.add(m);
        return ok("提交成功，我们会尽快处理");
    }

    /** Keeps a loan application; a name and an 11-digit mobile number are required */
    JsonObject addSupplyChainFinance(MarketServer.Req req) {
        String name = req.param("realname"), phone = req.param("phone");
        if (name == null) return fail("请输入姓名");
        if (phone == null || !PHONE.matcher(phone).matches()) return fail("请输入正确的手机号码");
        JsonObject a = new JsonObject();
        a.addProperty("realname", name);
        a.addProperty("phone", phone);
        a.addProperty("created", now());
        loanApplications.add(a);
        return ok("申请成功");
    }

    // ---- helpers ----

    private List<JsonObject> flowsOf(JsonObject user) {
        int id = user.get("id").getAsInt();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject f : flows) {
            if (f.get("user_id").getAsInt() == id) mine.add(f);
        }
        // newest first; a stable sort keeps later rows of the same second first after reversal
        mine.sort(Comparator.comparing((JsonObject f) -> f.get("created").getAsString()).thenComparing(f -> f.get("id").getAsInt()).reversed());
        return mine;
    }

    /** the list fields of FinancialCenterObj, computed from what has been raised */
    private JsonObject centerObj(JsonObject p) {
        long all = p.get("all_amount").getAsLong(), raised = p.get("amount").getAsLong();
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "corporate_reputation", "annual_yield", "import_factor", "investment",
                "borrowing_company"}) {
            o.addProperty(f, text(p, f));
        }
        o.addProperty("all_amount", String.valueOf(all));
        o.addProperty("amount", String.valueOf(raised));
        o.addProperty("surplus_amount", String.valueOf(all - raised));
        o.addProperty("last_time", String.valueOf(Math.max(0, daysLeft(p))));
        o.addProperty("schedule", String.valueOf(all == 0 ? 0 : raised * 100 / all));
        return o;
    }

    /** days left to subscribe: open_days from the server's start */
    private long daysLeft(JsonObject p) {
        long passed = (System.currentTimeMillis() - started.getTime()) / (24 * 3600 * 1000L);
        return p.get("open_days").getAsLong() - passed;
    }

    private static JsonObject record(String name, String type, String modified, String price) {
        JsonObject r = new JsonObject();
        r.addProperty("name", name);
        r.addProperty("type", type);
        r.addProperty("modified", modified);
        r.addProperty("price", price);
        return r;
    }

    private static JsonObject pagedAnswer(List<JsonObject> list, int page, int limit) {
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("pagecount", pageCount(list.size(), limit));
        o.addProperty("count", list.size());
        o.add("data", toArray(pageOf(list, page, limit)));
        return ok("", o);
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static BigDecimal decimal(String s) {
        try {
            return s == null ? null : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
