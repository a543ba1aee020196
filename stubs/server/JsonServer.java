// The part the stand-ins for the stats and config servers share (neither server can be had here): a
// plain JDK HTTP server on 127.0.0.1 serving one path. It reads each POSTed JSON body (ungzipped
// when its Content-Encoding is gzip), keeps what the server's answer() keeps of it, and sends the
// answer back; a body that is not a request of the server gets 400.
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

import org.json.JSONException;
import org.json.JSONObject;

abstract class JsonServer {
    private final HttpServer server;
    private final String path;
    private final List<JSONObject> received = new ArrayList<>();

    JsonServer(int port, String path) throws IOException {
        this.path = path;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(path, this::handle);
        server.start();
    }

    /** The URL to set as the app's URL property for this server. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** What the server kept of each request, oldest first. */
    public synchronized List<JSONObject> received() {
        return new ArrayList<>(received);
    }

    public void stop() {
        server.stop(0);
    }

    /** The reply to one request body; throws JSONException for a body that is not a request. */
    abstract JSONObject answer(JSONObject body) throws JSONException;

    synchronized void keep(JSONObject request) {
        received.add(request);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            InputStream in = exchange.getRequestBody();
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            reply = answer(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))).toString();
        } catch (JSONException | IOException e) {
            status = 400;
            reply = "not a request for " + path + ": " + e.getMessage();
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
