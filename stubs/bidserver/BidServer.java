package bidserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

// Stand-in for the ad bid server, used by the tests and the example: on POST /ut/v1 it bids its
// price for each asked placement it prices, sized as the tag's first size, and "nobid" for others.
public class BidServer {
    private final Map<Integer, Double> prices;
    private final HttpServer server;
    private volatile String lastRequest;

    public BidServer(Map<Integer, Double> prices) throws IOException {
        this.prices = prices;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ut/v1", this::handle);
        server.start();
    }

    // host:port for Settings.setHost
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getLastRequest() {
        return lastRequest;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            lastRequest = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONArray asked = new JSONObject(lastRequest).getJSONArray("tags");
            JSONArray tags = new JSONArray();
            for (int i = 0; i < asked.length(); i++) {
                JSONObject tag = asked.getJSONObject(i);
                int id = tag.getInt("id");
                Double cpm = prices.get(id);
                JSONObject entry = new JSONObject().put("tag_id", id).put("nobid", cpm == null);
                if (cpm != null) {
                    JSONObject size = tag.getJSONArray("sizes").getJSONObject(0);
                    entry.put("ad", new JSONObject().put("cpm", cpm)
                            .put("content", "<div>placement " + id + "</div>")
                            .put("width", size.getInt("width")).put("height", size.getInt("height")));
                }
                tags.put(entry);
            }
            answer = new JSONObject().put("tags", tags).toString();
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
