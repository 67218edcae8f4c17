// Stand-in for the ad server that the ad SDK talks to; no real ad server is rebuilt here. It listens
// at the address that the SDK's setting (src/main/assets/opera_ads.properties) names, answers ad
// requests from stubs/adserver/placements.properties, gives no fill (204) for a placement or format
// it does not list, and keeps the ad requests and reward reports it receives.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AdServerStub {
    private static AdServerStub running;

    public final List<JSONObject> adRequests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> rewardReports = new CopyOnWriteArrayList<>();
    private final Properties placements;

    private AdServerStub(Properties placements) { this.placements = placements; }

    /** Starts the server once, in this process, and gives it. */
    public static synchronized AdServerStub start() throws IOException {
        if (running != null) return running;
        URI address = URI.create(load("src/main/assets/opera_ads.properties").getProperty("server_url"));
        AdServerStub stub = new AdServerStub(load("stubs/adserver/placements.properties"));
        HttpServer server = HttpServer.create(new InetSocketAddress(address.getHost(), address.getPort()), 0);
        server.createContext("/ad", exchange -> stub.answer(exchange, stub.ad(stub.read(exchange, stub.adRequests))));
        server.createContext("/reward", exchange -> {
            stub.read(exchange, stub.rewardReports);
            stub.answer(exchange, null);
        });
        server.start();
        return running = stub;
    }

    private static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }

    private JSONObject read(HttpExchange exchange, List<JSONObject> into) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject body = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            into.add(body);
            return body;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The ad for the request's placement, or null when the placement or its format is not listed. */
    private JSONObject ad(JSONObject request) {
        String placementId = request.optString("placementId");
        if (!request.optString("format").equals(placements.getProperty(placementId + ".format"))) return null;
        try {
            JSONObject ad = new JSONObject()
                    .put("html", "<html><body><h1>Ad for " + placementId + "</h1></body></html>")
                    .put("price", Double.parseDouble(placements.getProperty(placementId + ".price")))
                    .put("ttlSeconds", Long.parseLong(placements.getProperty("ttlSeconds")));
            String rewardType = placements.getProperty(placementId + ".rewardType");
            if (rewardType != null) {
                ad.put("rewardType", rewardType)
                        .put("rewardAmount", Integer.parseInt(placements.getProperty(placementId + ".rewardAmount")))
                        .put("watchSeconds", Integer.parseInt(placements.getProperty(placementId + ".watchSeconds")));
            }
            return ad;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answer(HttpExchange exchange, JSONObject body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
