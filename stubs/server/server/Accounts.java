/*
 * An in-memory account service for the test market server: the constructor loads seeded users and
 * routes the api4_users endpoints to the handlers below. A phone goes from getCaptImg, which keeps
 * a captcha per phone, to sendMsg, which checks and removes it and issues an SMS code keyed by
 * phone and type. register, login, findPasswordStepOne and updatePassbyCode then consume that code
 * through useCode. A login or registration adds an appkey to sessions, which byAppKey resolves.
 * lastSmsCode and lastCaptcha lock the server object, the same monitor Audits' review methods
 * lock.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import static server.MarketServer.fail;
import static server.MarketServer.ok;

/**
 * Users and their sessions, image captchas, SMS codes and passwords.
 * There is no SMS gateway: each code is printed to stdout and kept, see {@link #lastSmsCode}.
 */
public class Accounts {
    /**
     * Ten minutes; the lifetime of an SMS code and of the window between the two password-reset
     * steps.
     */
    private static final long CODE_TTL_MS = 10 * 60 * 1000;

    private final MarketServer server;
    /** id -> User object as getUserInfo answers it */
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /**
     * User id to plain password, kept apart so that the user objects getUserInfo returns carry no
     * password.
     */
    private final Map<String, String> passwords = new HashMap<>();
    /** appkey -> user id; a user may hold several sessions */
    private final Map<String, String> sessions = new HashMap<>();
    /** phone -> captcha text */
    private final Map<String, String> captchas = new HashMap<>();
    /** phone + "/" + type -> {code, issued at} */
    private final Map<String, Object[]> smsCodes = new HashMap<>();
    /** phone -> time step one of "forgot password" passed */
    private final Map<String, Long> resetAllowed = new HashMap<>();
    /**
     * Draws the captcha and SMS digits.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * Raised past the highest seeded id, so a seeded "1005" makes the next registration "1006".
     */
    private int nextId = 1001;

    Accounts(MarketServer server) {
        this.server = server;
        if (server.seed.has("users")) {
            for (JsonElement e : server.seed.getAsJsonArray("users")) {
                // A copy, so removing the password below leaves the seed untouched; a seeded user
                // without "password" throws here.
                JsonObject u = e.getAsJsonObject().deepCopy();
                String id = u.get("id").getAsString();
                passwords.put(id, u.remove("password").getAsString());
                users.put(id, u);
                nextId = Math.max(nextId, Integer.parseInt(id) + 1);
            }
        }
        server.route("api4_users/getCaptImg", this::getCaptImg);
        server.route("api4_users/sendMsg", this::sendMsg);
        server.route("api4_users/register", this::register);
        server.route("api4_users/login", this::login);
        server.route("api4_users/findPasswordStepOne", this::findPasswordStepOne);
        server.route("api4_users/findPasswordStepTwo", this::findPasswordStepTwo);
        server.route("api4_users/updatePassbyCode", this::updatePassbyCode);
        server.route("api4_users/getUserInfo", this::getUserInfo);
        server.route("api4_users/editUserInfo", this::editUserInfo);
        server.route("api4_users/updateAvatar", this::updateAvatar);
        server.route("api4_users/updatePassword", this::updatePassword);
    }

    /** The SMS code last issued to this phone for this type, or null. */
    public String lastSmsCode(String phone, String type) {
        // Locks the server object before reading the shared map, since the reader may be a test
        // thread.
        synchronized (server) {
            Object[] entry = smsCodes.get(phone + "/" + type);
            return entry == null ? null : (String) entry[0];
        }
    }

    /** The captcha text last shown for this phone, or null. */
    public String lastCaptcha(String phone) {
        synchronized (server) {
            return captchas.get(phone);
        }
    }

    /**
     * Null when either argument is null or the appkey belongs to another user; several appkeys may
     * point to one user.
     */
    JsonObject byAppKey(String userid, String appkey) {
        return userid != null && appkey != null && userid.equals(sessions.get(appkey)) ? users.get(userid) : null;
    }

    /**
     * Matches username or mobile, which can differ after editUserInfo; the first match in
     * insertion order wins, and a null phone finds nobody.
     */
    JsonObject byPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (phone != null && (phone.equals(u.get("username").getAsString()) || phone.equals(u.get("mobile").getAsString())))
                return u;
        }
        return null;
    }

    /**
     * Earlier appkeys of the user stay valid; the user's "appkey" property shows only the newest.
     */
    private String newSession(JsonObject user) {
        String appkey = UUID.randomUUID().toString().replace("-", "");
        sessions.put(appkey, user.get("id").getAsString());
        user.addProperty("appkey", appkey);
        return appkey;
    }

    /** Checks and uses up the SMS code of this type for this phone. */
    private boolean useCode(String phone, String type, String code) {
        Object[] entry = smsCodes.get(phone + "/" + type);
        // Fails on no code, a null or wrong code, or an age over CODE_TTL_MS (issued at t, checked
        // at t + 600001 ms fails). A failing check leaves the entry in place.
        if (entry == null || code == null || !entry[0].equals(code)
                || System.currentTimeMillis() - (Long) entry[1] > CODE_TTL_MS) return false;
        // Removed on success, so each code works once.
        smsCodes.remove(phone + "/" + type);
        return true;
    }

    /**
     * Returns the error message or null; length 6 to 20 inclusive, and a null repassword skips the
     * match check, as updatePassbyCode needs.
     */
    private static String checkPassword(String password, String repassword) {
        if (password == null || password.length() < 6 || password.length() > 20) return "密码长度为6-20位";
        if (repassword != null && !repassword.equals(password)) return "两次输入的密码不一致";
        return null;
    }

    // ---- endpoints ----

    /** data[0].img: the captcha as a base64 PNG; its text is kept for sendMsg and printed. */
    JsonObject getCaptImg(MarketServer.Req req) throws IOException {
        String phone = req.param("username");
        if (phone == null) return fail("请输入手机号");
        // Zero-padded, so 42 gives "0042": always four digit characters, which captchaPng
        // requires.
        String text = String.format("%04d", random.nextInt(10000));
        // A new captcha replaces the phone's earlier one.
        captchas.put(phone, text);
        System.out.println("[captcha] " + phone + " " + text);
        JsonObject img = new JsonObject();
        img.addProperty("img", captchaPng(text));
        return ok("", img);
    }

    JsonObject sendMsg(MarketServer.Req req) {
        String phone = req.param("username"), type = req.param("type"), captcha = req.param("Captcha");
        if (phone == null) return fail("请输入手机号");
        // With no captcha kept for the phone, equalsIgnoreCase(null) is false and the request
        // fails.
        if (captcha == null || !captcha.equalsIgnoreCase(captchas.get(phone))) return fail("图形验证码错误");
        boolean registered = byPhone(phone) != null;
        // A "reg" code needs an unregistered phone; "login", "forget" and "uppasswd" need a
        // registered one.
        if ("reg".equals(type)) {
            if (registered) return fail("该手机号已注册");
        } else if ("login".equals(type) || "forget".equals(type) || "uppasswd".equals(type)) {
            if (!registered) return fail("该手机号未注册");
        } else {
            return fail("验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        // The captcha is removed only once every check passed, so one captcha yields one SMS code.
        captchas.remove(phone);
        // Replaces any earlier code of this type for the phone and restarts its clock.
        smsCodes.put(phone + "/" + type, new Object[]{code, System.currentTimeMillis()});
        System.out.println("[sms] " + phone + " " + type + " " + code);
        return ok("发送成功");
    }

    JsonObject register(MarketServer.Req req) {
        String phone = req.param("username");
        if (phone == null) return fail("请输入手机号");
        // The password is checked before the code, so a bad password leaves the SMS code usable.
        if (byPhone(phone) != null) return fail("该手机号已注册");
        String bad = checkPassword(req.param("password"), req.param("repassword"));
        if (bad != null) return fail(bad);
        if (!useCode(phone, "reg", req.param("mobile_code"))) return fail("短信验证码错误");
        // The id is taken only after every check passed, so a failed registration uses none.
        String id = String.valueOf(nextId++);
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("userid", id);
        u.addProperty("username", phone);
        u.addProperty("mobile", phone);
        for (String f : new String[]{"realname", "province_id", "province_name", "city_id", "city_name", "address",
                "tel", "email", "qq", "avatar", "company_name"}) {
            u.addProperty(f, "");
        }
        u.addProperty("discount_price", "0.00");
        u.addProperty("points", "0");
        u.addProperty("fund_price", "0.00");
        u.addProperty("user_type", "普通会员");
        u.addProperty("vip_status", 1);
        u.addProperty("delivery_status", 1);
        u.addProperty("is_supplier", 1);
        u.addProperty("supplier_status", 1);
        u.addProperty("tag", 0);
        // The first six characters of a random UUID, upper-cased.
        u.addProperty("referee_key", UUID.randomUUID().toString().substring(0, 6).toUpperCase());
        users.put(id, u);
        passwords.put(id, req.param("password"));
        JsonObject reg = new JsonObject();
        reg.addProperty("id", id);
        reg.addProperty("username", phone);
        // Opens the first session; the same appkey is also set on the stored user.
        reg.addProperty("appkey", newSession(u));
        return ok("注册成功", reg);
    }

    /** tag=pwd: by password; tag=code: password carries the SMS code of type "login". */
    JsonObject login(MarketServer.Req req) {
        String phone = req.param("username"), password = req.param("password");
        JsonObject u = phone == null ? null : byPhone(phone);
        if ("code".equals(req.param("tag"))) {
            // With tag=code the password parameter carries the SMS code; any other or absent tag
            // means a password login.
            if (u == null || !useCode(phone, "login", password)) return fail("验证码错误");
        } else if (u == null || !passwords.get(u.get("id").getAsString()).equals(password)) {
            return fail("用户名或密码错误");
        }
        newSession(u);
        // Returns the stored user object, now carrying the new appkey and no password.
        return ok("登录成功", u);
    }

    JsonObject findPasswordStepOne(MarketServer.Req req) {
        String phone = req.param("username");
        // A missing username fails here too, as byPhone(null) gives null.
        if (byPhone(phone) == null) return fail("该手机号未注册");
        if (!useCode(phone, "forget", req.param("mobile_code"))) return fail("验证码错误");
        // Opens the window in which findPasswordStepTwo accepts a new password for this phone.
        resetAllowed.put(phone, System.currentTimeMillis());
        return ok("验证成功");
    }

    JsonObject findPasswordStepTwo(MarketServer.Req req) {
        String phone = req.param("username");
        Long since = resetAllowed.get(phone);
        JsonObject u = byPhone(phone);
        if (u == null || since == null || System.currentTimeMillis() - since > CODE_TTL_MS) return fail("请先验证手机号");
        String bad = checkPassword(req.param("password"), req.param("repassword"));
        if (bad != null) return fail(bad);
        // Closed only after the password passes, so a rejected password can be retried inside the
        // window.
        resetAllowed.remove(phone);
        passwords.put(u.get("id").getAsString(), req.param("password"));
        return ok("密码重置成功");
    }

    JsonObject updatePassbyCode(MarketServer.Req req) {
        JsonObject u = server.user(req);
        String bad = checkPassword(req.param("password"), null);
        if (bad != null) return fail(bad);
        // The code is looked up under the user's current mobile, so it must have been sent to that
        // number with type "uppasswd".
        if (!useCode(u.get("mobile").getAsString(), "uppasswd", req.param("mobile_code"))) return fail("验证码错误");
        passwords.put(u.get("id").getAsString(), req.param("password"));
        return ok("密码修改成功");
    }

    JsonObject getUserInfo(MarketServer.Req req) {
        return ok("", server.user(req));
    }

    /** Sets the fields sent (city_id also sets the city's and province's names); data[0] the user. */
    JsonObject editUserInfo(MarketServer.Req req) {
        JsonObject u = server.user(req);
        String cityId = req.param("city_id");
        // city returns the province at index 0 and the city at index 1; an unknown city id gives
        // null and fails below.
        JsonObject[] area = cityId == null ? null : server.catalog.city(cityId);
        if (cityId != null && area == null) return fail("更新地址失败");
        String[] fields = {"realname", "company_name", "email", "mobile", "qq", "tel"};
        boolean any = cityId != null;
        for (String f : fields) any |= req.param(f) != null;
        // an empty field is not sent (absent, "" and "null" alike): nothing to change is refused
        if (!any) return fail("请填写要修改的内容");
        for (String f : fields) {
            // Changing mobile leaves username as it was; byPhone still finds the user by either
            // value.
            if (req.param(f) != null) u.addProperty(f, req.param(f));
        }
        if (area != null) {
            u.addProperty("province_id", area[0].get("id").getAsString());
            u.addProperty("province_name", area[0].get("name").getAsString());
            u.addProperty("city_id", cityId);
            u.addProperty("city_name", area[1].get("name").getAsString());
        }
        return ok("修改成功", u);
    }

    /** File part "avatar"; served at /files/avatar/<id>_<time>.jpg, data[0].avatar its URL. */
    JsonObject updateAvatar(MarketServer.Req req) {
        JsonObject u = server.user(req);
        byte[] bytes = req.files.get("avatar");
        if (bytes == null || bytes.length == 0) return fail("请选择头像");
        // The timestamp gives each upload its own path, e.g. /files/avatar/1001_<millis>.jpg.
        String path = "/files/avatar/" + u.get("id").getAsString() + "_" + System.currentTimeMillis() + ".jpg";
        server.servePicture(path, bytes);
        u.addProperty("avatar", Catalog.url(req, path));
        JsonObject avatar = new JsonObject();
        avatar.add("avatar", u.get("avatar"));
        return ok("上传成功", avatar);
    }

    /** By the old password; the new one twice. */
    JsonObject updatePassword(MarketServer.Req req) {
        JsonObject u = server.user(req);
        String id = u.get("id").getAsString();
        // A missing oldpassword never equals the stored one, so the request fails.
        if (!passwords.get(id).equals(req.param("oldpassword"))) return fail("原密码错误");
        String bad = checkPassword(req.param("newpassword"), req.param("renewpassword"));
        if (bad != null) return fail(bad);
        passwords.put(id, req.param("newpassword"));
        return ok("密码修改成功");
    }

    // ---- captcha picture: digits drawn as seven-segment bars (no fonts needed) ----

    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    /** x, y, w, h of segments a (top) .. g (middle) inside one 18x35 digit cell */
    private static final int[][] BARS = {{3, 0, 12, 3}, {15, 3, 3, 14}, {15, 18, 3, 14}, {3, 32, 12, 3},
            {0, 18, 3, 14}, {0, 3, 3, 14}, {3, 16, 12, 3}};

    private static String captchaPng(String digits) throws IOException {
        // 24 pixels per digit plus 8 of margin: four digits give a 104 x 40 picture.
        BufferedImage img = new BufferedImage(24 * digits.length() + 8, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(new Color(0x33, 0x66, 0x99));
        for (int i = 0; i < digits.length(); i++) {
            // Every character is a digit, as getCaptImg only passes its zero-padded number.
            int bits = SEGMENTS[digits.charAt(i) - '0'];
            for (int s = 0; s < 7; s++) {
                // Bit s of the digit's mask selects bar s of BARS; the cell starts 6 + 24 * i
                // pixels from the left and 2 from the top, so its 35-pixel height fits inside 40.
                if ((bits >> s & 1) != 0) g.fillRect(6 + 24 * i + BARS[s][0], 2 + BARS[s][1], BARS[s][2], BARS[s][3]);
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        // The PNG bytes as a base64 string, the form getCaptImg returns in "img".
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
