// Stand-in for the stats server the SDK uploads its events to (no such server can be had here), on
// 127.0.0.1 (see JsonServer). It takes the gzip JSON batch POSTed to /stats, keeps its "stats"
// object, and answers {"stats":{"events":[...]}} with the events it accepted (those with an id, a
// name and a time), the shape the app's reply parser reads.
package server;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatsServer extends JsonServer {
    private StatsServer(int port) throws IOException {
        super(port, "/stats");
    }

    /** Starts a server on the port (0: any free one). */
    public static StatsServer start(int port) throws IOException {
        return new StatsServer(port);
    }

    @Override
    JSONObject answer(JSONObject body) throws JSONException {
        JSONObject stats = body.getJSONObject("stats");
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
        keep(stats);
        return new JSONObject().put("stats", new JSONObject().put("events", accepted));
    }
}
