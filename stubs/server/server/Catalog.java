package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

/**
 * Reference data the home and quotation tabs ask for, and the pictures that
 * seed.json names by path: each is served by this server as a small solid PNG.
 */
public class Catalog {
    /** {id:int, type, pic}: supplier carousels; pic is a path on this server */
    public final JsonArray carousels;
    /** {id:int, name}: product categories; the ids are also news types and quotation product ids */
    public final JsonArray productTypes;
    /** seed.json: areas, brands, products with their levels */
    private final JsonObject seed;

    Catalog(MarketServer server) {
        carousels = server.seed.getAsJsonArray("carousels").deepCopy();
        productTypes = server.seed.getAsJsonArray("productTypes").deepCopy();
        seed = server.seed;
        for (JsonElement c : carousels) picture(server, c.getAsJsonObject().get("pic").getAsString());
        server.route("api4_areas/getSupplierCarousels", this::getSupplierCarousels);
        server.route("api4_malls/getProductByType", this::getProductByType);
        server.route("api4_areas/getCitiesByType", this::getCitiesByType);
        server.route("api4_areas/getBrands", this::getBrands);
        server.route("api4_areas/getProductAndLevels", this::getProductAndLevels);
        server.route("api4_areas/getAllArea", this::getAllArea);
    }

    /** Serves a small solid PNG at this path, its colour taken from the path. */
    static void picture(MarketServer server, String path) {
        if (path.isEmpty()) return;
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int i = 0; i < 64; i++) img.setRGB(i % 8, i / 8, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        byte[] png = out.toByteArray();
        server.route(path, req -> {
            throw new MarketServer.Raw("image/png", png);
        });
    }

    /** A picture path as the app gets it: a URL on the host the request came to ("" stays ""). */
    static String url(MarketServer.Req req, String path) {
        return path.isEmpty() ? "" : "http://" + req.host + path;
    }

    /** data: [{id, pic}] of the given type */
    JsonObject getSupplierCarousels(MarketServer.Req req) {
        JsonArray data = new JsonArray();
        for (JsonElement e : carousels) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("type").getAsString().equals(req.param("type"))) continue;
            JsonObject pic = new JsonObject();
            pic.add("id", c.get("id"));
            pic.addProperty("pic", url(req, c.get("pic").getAsString()));
            data.add(pic);
        }
        return MarketServer.envelope(0, "", data);
    }

    /** data: [{id, name}]; type 1 (quotations) and 2 (mall) list the same categories */
    JsonObject getProductByType(MarketServer.Req req) {
        return MarketServer.envelope(0, "", productTypes.deepCopy());
    }

    /** data: [{id:int, name}], every city of seed.json's areas; type 1 (quotations) and 2 (mall) alike */
    JsonObject getCitiesByType(MarketServer.Req req) {
        JsonArray data = new JsonArray();
        for (JsonElement area : seed.getAsJsonArray("areas")) {
            for (JsonElement c : area.getAsJsonObject().getAsJsonArray("City")) {
                JsonObject city = new JsonObject();
                city.addProperty("id", c.getAsJsonObject().get("id").getAsInt());
                city.add("name", c.getAsJsonObject().get("name"));
                data.add(city);
            }
        }
        return MarketServer.envelope(0, "", data);
    }

    /** data: [{id, name}], seed.json's brands */
    JsonObject getBrands(MarketServer.Req req) {
        return MarketServer.envelope(0, "", seed.getAsJsonArray("brands").deepCopy());
    }

    /** data: [{Product: {id, name}, ProductLevel: [{id, name}]}], seed.json's products */
    JsonObject getProductAndLevels(MarketServer.Req req) {
        return MarketServer.envelope(0, "", seed.getAsJsonArray("products").deepCopy());
    }

    /**
     * data: [{Province: {id, name, created, modified}, City: [{id, city_num, name, province_id,
     * zip_code, created, modified}]}], seed.json's areas; is_origin=1 (产地) lists the same areas.
     */
    JsonObject getAllArea(MarketServer.Req req) {
        return MarketServer.envelope(0, "", seed.getAsJsonArray("areas").deepCopy());
    }

    /** {Province, City} of seed.json's areas for this city id, or null when there is none. */
    JsonObject[] city(String cityId) {
        for (JsonElement area : seed.getAsJsonArray("areas")) {
            for (JsonElement c : area.getAsJsonObject().getAsJsonArray("City")) {
                if (c.getAsJsonObject().get("id").getAsString().equals(cityId))
                    return new JsonObject[]{area.getAsJsonObject().getAsJsonObject("Province"), c.getAsJsonObject()};
            }
        }
        return null;
    }
}
