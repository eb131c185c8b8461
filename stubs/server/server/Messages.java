package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Push messages and feedback. Each item of seed.json's "messages" is a Msg
 * {id, title, message, created, date (unix seconds), tag, pack_type, orderTime} plus user_id
 * ("" = to everyone).
 */
public class Messages {
    private final MarketServer server;
    public final List<JsonObject> messages = new ArrayList<>();
    /** feedback {user_id, message, created}, oldest first */
    public final List<JsonObject> feedback = new ArrayList<>();

    Messages(MarketServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("messages")) messages.add(e.getAsJsonObject().deepCopy());
        server.route("api4_users/getJpushMessagesStatus", this::getJpushMessagesStatus);
        server.route("api4_users/getJpushMessages", this::getJpushMessages);
        server.route("api4_users/getUserJpushMessages", this::getJpushMessages);
        server.route("api4_users/addCustomerMessage", this::addCustomerMessage);
    }

    /** data {count, redcount}: the user's messages (and red-packet notices) newer than time. */
    JsonObject getJpushMessagesStatus(MarketServer.Req req) throws ParseException {
        String userId = server.user(req).get("id").getAsString();
        long since = 0;
        if (req.param("time") != null) {
            since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(req.param("time")).getTime() / 1000;
        }
        int count = 0, redcount = 0;
        for (JsonObject m : messages) {
            String to = m.get("user_id").getAsString();
            if ((to.isEmpty() || to.equals(userId)) && m.get("date").getAsLong() > since) {
                count++;
                if ("red".equals(m.get("tag").getAsString())) redcount++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        data.addProperty("redcount", redcount);
        return MarketServer.envelope(0, "", data);
    }

    /** data [Msg...]: the user's messages and those to everyone, newest first. */
    JsonObject getJpushMessages(MarketServer.Req req) {
        String userId = server.user(req).get("id").getAsString();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : messages) {
            String to = m.get("user_id").getAsString();
            if (to.isEmpty() || to.equals(userId)) mine.add(m);
        }
        mine.sort(Comparator.comparingLong((JsonObject m) -> m.get("date").getAsLong()).reversed());
        JsonArray data = new JsonArray();
        for (JsonObject m : mine) {
            JsonObject msg = m.deepCopy();
            msg.remove("user_id");
            data.add(msg);
        }
        return MarketServer.envelope(0, "", data);
    }

    /** Keeps the user's feedback; an empty one is refused. */
    JsonObject addCustomerMessage(MarketServer.Req req) {
        JsonObject user = server.user(req);
        String text = req.param("message");
        if (text == null || text.trim().isEmpty()) return MarketServer.fail("留言内容不能为空");
        JsonObject f = new JsonObject();
        f.add("user_id", user.get("id"));
        f.addProperty("message", text);
        f.addProperty("created", Points.now());
        feedback.add(f);
        return MarketServer.ok("留言成功");
    }
}
