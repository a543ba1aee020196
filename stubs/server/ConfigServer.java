package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands for the config server the SDK asks for its settings: a plain JDK HTTP server on
 * 127.0.0.1. It answers the config command POSTed to /config ({"command":{"config":{...}}}) with
 * ret 0 and config-params holding the install's cgid (generated on the install's first request,
 * keyed by its clid) and the upload settings; a command without a clid gets ret 1 and no params,
 * a body that is not a config command gets 400.
 */
public final class ConfigServer {
    private final HttpServer server;
    private final int logBatch;
    private final int statsIntervalHours;
    private final int configIntervalHours;
    private final Map<String, String> cgids = new HashMap<>();
    private final List<JSONObject> requests = new ArrayList<>();

    private ConfigServer(int port, int logBatch, int statsIntervalHours, int configIntervalHours)
            throws IOException {
        this.logBatch = logBatch;
        this.statsIntervalHours = statsIntervalHours;
        this.configIntervalHours = configIntervalHours;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", this::handle);
        server.start();
    }

    /**
     * Starts a server on the port (0: any free one) that hands out the batch size and the two
     * request intervals in hours.
     */
    public static ConfigServer start(int port, int logBatch, int statsIntervalHours, int configIntervalHours)
            throws IOException {
        return new ConfigServer(port, logBatch, statsIntervalHours, configIntervalHours);
    }

    /** The URL to set as the pelririx.config.url system property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    /** The "config" object of each command received, oldest first. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            JSONObject config = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getJSONObject("command").getJSONObject("config");
            JSONObject answer = new JSONObject();
            synchronized (this) {
                requests.add(config);
                String clid = config.optString("clid");
                if (clid.isEmpty()) {
                    answer.put("ret", 1);
                } else {
                    String cgid = cgids.computeIfAbsent(clid, k -> UUID.randomUUID().toString());
                    answer.put("ret", 0).put("config-params", new JSONObject()
                            .put("cgid", cgid)
                            .put("log-batch", logBatch)
                            .put("stats-request-interval", statsIntervalHours)
                            .put("config-request-interval", configIntervalHours));
                }
            }
            reply = new JSONObject().put("command", new JSONObject().put("config", answer)).toString();
        } catch (JSONException e) {
            status = 400;
            reply = "not a config command: " + e.getMessage();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
