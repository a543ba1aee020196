package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands for the stats server the SDK uploads its events to: a plain JDK HTTP server on 127.0.0.1.
 * It takes the (gzip) JSON batch POSTed to /stats, keeps each batch, and answers
 * {"stats":{"events":[...]}} with the events it accepted (those with an id, a name and a time),
 * the shape the app's reply parser reads. A body that is not such a batch gets 400.
 */
public final class StatsServer {
    private final HttpServer server;
    private final List<JSONObject> batches = new ArrayList<>();

    private StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/stats", this::handle);
        server.start();
    }

    /** Starts a server on the port (0: any free one). */
    public static StatsServer start(int port) throws IOException {
        return new StatsServer(port);
    }

    /** The URL to set as the pelririx.stats.url system property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stats";
    }

    /** The "stats" object of each batch received, oldest first. */
    public synchronized List<JSONObject> batches() {
        return new ArrayList<>(batches);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            JSONObject stats = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("stats");
            JSONArray events = stats.getJSONArray("events");
            JSONArray accepted = new JSONArray();
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.optJSONObject(i);
                if (event == null || event.optString("id").isEmpty() || event.optString("name").isEmpty()
                        || !(event.opt("time") instanceof Number)) {
                    continue;
                }
                JSONObject entry = new JSONObject()
                        .put("name", event.getString("name"))
                        .put("id", event.getString("id"))
                        .put("time", event.getLong("time"))
                        .put("cgid", event.optString("cgid"));
                if (event.has("adunit")) {
                    entry.put("adunit", event.get("adunit"));
                }
                accepted.put(entry);
            }
            synchronized (this) {
                batches.add(stats);
            }
            reply = new JSONObject().put("stats", new JSONObject().put("events", accepted)).toString();
        } catch (JSONException | IOException e) {
            status = 400;
            reply = "not a stats batch: " + e.getMessage();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
