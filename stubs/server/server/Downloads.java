package server;

import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The update host download.market.example: the version XML, built from the
 * "version" entry of seed.json (a test may raise {@link #version}'s versioncode), and the APK its
 * url names, answered with a few stand-in bytes.
 */
public class Downloads {
    public static final byte[] APK = "PK stand-in seller apk".getBytes(StandardCharsets.UTF_8);

    /** versioncode, versionname, name, url, description */
    public final JsonObject version;

    Downloads(MarketServer server) {
        version = server.seed.getAsJsonObject("version").deepCopy();
        server.route("apk/seller_version.xml", this::versionXml);
        server.route(URI.create(version.get("url").getAsString()).getPath(), this::apk);
    }

    private JsonObject versionXml(MarketServer.Req req) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n");
        for (String tag : new String[]{"versioncode", "versionname", "name", "url", "description"}) {
            String text = version.get(tag).getAsString().replace("&", "&amp;").replace("<", "&lt;");
            xml.append("  <").append(tag).append('>').append(text).append("</").append(tag).append(">\n");
        }
        xml.append("</update>\n");
        throw new MarketServer.Raw("text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject apk(MarketServer.Req req) {
        throw new MarketServer.Raw("application/vnd.android.package-archive", APK);
    }
}
