package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Push messages (endpoints.md M3). Each item of seed.json's "messages" is a Msg {id, title,
 * message, created, date (unix seconds), tag, pack_type, orderTime} plus user_id ("" = to
 * everyone).
 */
public class Messages {
    private final MarketServer server;
    public final List<JsonObject> messages = new ArrayList<>();

    Messages(MarketServer server) {
        this.server = server;
        for (JsonElement e : server.seed.getAsJsonArray("messages")) messages.add(e.getAsJsonObject().deepCopy());
        server.route("api4_users/getJpushMessagesStatus", this::getJpushMessagesStatus);
    }

    /**
     * data {count, redcount}: the user's messages (and red-packet notices) newer than time. The
     * app formats time with a 12-hour clock and no AM/PM, so it is read as the earlier of the two.
     */
    JsonObject getJpushMessagesStatus(MarketServer.Req req) throws ParseException {
        String userId = server.user(req).get("id").getAsString();
        long since = 0;
        if (req.param("time") != null) {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(req.param("time")));
            c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) % 12);
            since = c.getTimeInMillis() / 1000;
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
}
