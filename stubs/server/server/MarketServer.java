package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the marketplace server (www.market.example) the app talks to: JDK HttpServer plus
 * Gson, state in memory, seeded from seed.json beside this file. Paths are routed as
 * "controller/action": repeated '/' collapse, controller names match case-insensitively with '_'
 * removed, action names case-insensitively. Params come from the query string, url-encoded and
 * multipart bodies; absent, "" and "null" are alike. Every answer is the app's envelope
 * {"success":0,"message":"...","data":[...]}.
 *
 * Endpoints live in handler classes (one method per endpoint) that register their routes in the
 * constructor below; handlers run one at a time under the server's lock, so they need no locking
 * of their own (code outside a handler that reads state synchronizes on the server).
 *
 * Run on its own: java -cp ... server.MarketServer 8080 (see README).
 */
public class MarketServer {

    public interface Handler {
        JsonObject handle(Req req) throws Exception;
    }

    /** One request's parameters and uploaded files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        /** the Host header ("127.0.0.1:8080"): pictures are named by URLs on it */
        public String host;

        /** null when absent, "" or "null" */
        public String param(String name) {
            return params.get(name);
        }

        /** The parameter as a whole number (blanks around it ignored); absent when it is absent or no whole number. */
        public int intParam(String name, int absent) {
            try {
                return param(name) == null ? absent : Integer.parseInt(param(name).trim());
            } catch (NumberFormatException e) {
                return absent;
            }
        }

        void put(String name, String value) {
            if (value != null && !value.isEmpty() && !value.equals("null")) params.put(name, value);
        }
    }

    /** Thrown by a handler to answer at once with the given envelope. */
    public static class Reply extends RuntimeException {
        final JsonObject body;

        public Reply(JsonObject body) {
            super(body.get("message").getAsString());
            this.body = body;
        }
    }

    /** Thrown by a handler to answer with these bytes instead of an envelope (XML, files). */
    public static class Raw extends RuntimeException {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            super(type);
            this.type = type;
            this.bytes = bytes;
        }
    }

    public static final Gson GSON = new Gson();

    /** seed.json as loaded; handlers copy what they need out of it */
    public final JsonObject seed;
    public final Accounts accounts;
    public final Downloads downloads;
    public final Catalog catalog;
    public final Quotes quotes;
    public final News news;
    public final Messages messages;
    public final Orders orders;
    public final Addresses addresses;
    public final Stock stock;
    public final Mall mall;
    public final Statistics statistics;
    public final Funds funds;
    public final Points points;
    public final Tenders tenders;
    public final Audits audits;
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer http;

    public MarketServer() throws IOException {
        InputStream in = MarketServer.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream(new File("stubs/server/server/seed.json"));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        accounts = new Accounts(this);
        downloads = new Downloads(this);
        catalog = new Catalog(this);
        quotes = new Quotes(this);
        news = new News(this);
        messages = new Messages(this);
        orders = new Orders(this);
        addresses = new Addresses(this);
        stock = new Stock(this);
        mall = new Mall(this);
        statistics = new Statistics(this);
        funds = new Funds(this);
        points = new Points(this);
        tenders = new Tenders(this);
        audits = new Audits(this);
    }

    public static void main(String[] args) throws IOException {
        MarketServer server = new MarketServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("market server on " + server.url());
    }

    /** For tests: a new server on a free port of 127.0.0.1. */
    public static MarketServer startOnFreePort() throws IOException {
        MarketServer server = new MarketServer();
        server.start(0);
        return server;
    }

    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /** The value for the system property seller.server. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void route(String path, Handler handler) {
        routes.put(key(path), handler);
    }

    static String key(String path) {
        String[] parts = path.replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
        if (parts.length < 2) return "";
        return parts[parts.length - 2].replace("_", "").toLowerCase() + "/" + parts[parts.length - 1].toLowerCase();
    }

    // ---- envelope ----

    public static JsonObject envelope(int success, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        o.add("data", data);
        return o;
    }

    /** success 0, data = [items...] */
    public static JsonObject ok(String message, JsonElement... items) {
        JsonArray data = new JsonArray();
        for (JsonElement item : items) data.add(item);
        return envelope(0, message, data);
    }

    public static JsonObject fail(String message) {
        return envelope(-1, message, new JsonArray());
    }

    /** The page'th run of limit items, pages from 1: a page before the first is the first, one past the last is empty. */
    public static <T> List<T> pageOf(List<T> list, int page, int limit) {
        int from = Math.max(0, (page - 1) * limit);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + limit));
    }

    /** How many pages of limit items count items fill; at least 1. */
    public static int pageCount(int count, int limit) {
        return Math.max(1, (count + limit - 1) / limit);
    }

    /** Serves these JPEG bytes at path (an uploaded picture). */
    public void servePicture(String path, byte[] jpeg) {
        route(path, r -> {
            throw new Raw("image/jpeg", jpeg);
        });
    }

    /** The user that userid + appkey name, or a -7 "log in again" answer. */
    public JsonObject user(Req req) {
        JsonObject user = accounts.byAppKey(req.param("userid"), req.param("appkey"));
        if (user == null) throw new Reply(envelope(-7, "请重新登录", new JsonArray()));
        return user;
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            // toString, not getPath: a path starting with "//" would be read as a host
            Handler handler = routes.get(key(ex.getRequestURI().toString().split("\\?")[0]));
            if (handler == null) {
                status = 404;
                answer = fail("接口不存在");
            } else {
                Req req = parse(ex);
                synchronized (this) {
                    answer = handler.handle(req);
                }
            }
        } catch (Raw r) {
            send(ex, 200, r.type, r.bytes);
            return;
        } catch (Reply r) {
            answer = r.body;
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = fail("服务器错误");
        }
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.host = ex.getRequestHeaders().getFirst("Host");
        decodeForm(req, ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            in.transferTo(buf);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (type != null && type.startsWith("multipart/") && boundary.find()) {
            decodeMultipart(req, buf.toByteArray(), boundary.group(1));
        } else {
            decodeForm(req, buf.toString(StandardCharsets.UTF_8));
        }
        return req;
    }

    private static void decodeForm(Req req, String form) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            req.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void decodeMultipart(Req req, byte[] body, String boundary) {
        // ISO-8859-1 keeps every byte as one char, so file bytes survive the string handling
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                req.files.put(name.group(1), bytes);
                req.fileNames.put(name.group(1), file.group(1));
            } else {
                req.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
