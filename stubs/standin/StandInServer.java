// Stand-in for the mediation server and the ad exchange (ad services, not rebuilt): a JDK HTTP server
// on loopback, on a port chosen at start. /mediate answers the waterfall JSON the server was started
// with; /exchange runs the auction on the request: the highest PMN bid above winner_score wins and is
// answered as a programmatic ad for that PMN network, else no fill (HTTP 204).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class StandInServer {
    private final HttpServer server;

    public StandInServer(final String waterfallJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mediate", exchange -> answer(exchange, waterfallJson));
        server.createContext("/exchange", exchange -> {
            try {
                answer(exchange, auction(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
            } catch (JSONException e) {
                exchange.sendResponseHeaders(400, -1);
                exchange.close();
            }
        });
        server.start();
    }

    /**
     * The programmatic answer for the highest PMN bid above the winner's score, or null.
     */
    private static String auction(JSONObject request) throws JSONException {
        double best = request.optDouble("winner_score", 0);
        String network = null;
        JSONArray bids = request.optJSONArray("pmn_infos");
        for (int i = 0; bids != null && i < bids.length(); i++) {
            JSONObject bid = bids.getJSONObject(i);
            if (bid.getDouble("bid") > best) {
                best = bid.getDouble("bid");
                network = bid.getString("network");
            }
        }
        return network == null ? null : new JSONObject().put("pmn_id", network).put("bid", best).toString();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(204, -1);
        } else {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    public String url(String path) {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
