// Stand-in for the config server the SDK asks for its settings (no such server can be had here), on
// 127.0.0.1 (see JsonServer). It keeps the config command POSTed to /config
// ({"command":{"config":{...}}}) and answers with ret 0 and config-params holding the install's
// cgid (generated on the install's first request, keyed by its clid) and the upload settings.
package server;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigServer extends JsonServer {
    private final int logBatch;
    private final int statsIntervalHours;
    private final int configIntervalHours;
    private final Map<String, String> cgids = new HashMap<>();

    private ConfigServer(int port, int logBatch, int statsIntervalHours, int configIntervalHours)
            throws IOException {
        super(port, "/config");
        this.logBatch = logBatch;
        this.statsIntervalHours = statsIntervalHours;
        this.configIntervalHours = configIntervalHours;
    }

    /**
     * Starts a server on the port (0: any free one) that hands out the batch size and the two
     * request intervals in hours.
     */
    public static ConfigServer start(int port, int logBatch, int statsIntervalHours, int configIntervalHours)
            throws IOException {
        return new ConfigServer(port, logBatch, statsIntervalHours, configIntervalHours);
    }

    @Override
    synchronized JSONObject answer(JSONObject body) throws JSONException {
        JSONObject config = body.getJSONObject("command").getJSONObject("config");
        keep(config);
        String cgid = cgids.computeIfAbsent(config.optString("clid"), k -> UUID.randomUUID().toString());
        JSONObject answer = new JSONObject().put("ret", 0).put("config-params", new JSONObject()
                .put("cgid", cgid)
                .put("log-batch", logBatch)
                .put("stats-request-interval", statsIntervalHours)
                .put("config-request-interval", configIntervalHours));
        return new JSONObject().put("command", new JSONObject().put("config", answer));
    }
}
