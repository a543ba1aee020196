// Stand-in for firebase-common's DefaultHeartBeatController (its a() is an R8 name that the served
// library doesn't hold): a is the body of the heart-beats header task. It takes the stored heart
// beats (dates by user agent), clears them and answers them as base64 of gzipped JSON, or "" when
// there are none.
package com.google.firebase.heartbeatinfo;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class DefaultHeartBeatController {
    private final Map<String, List<String>> storage;

    public DefaultHeartBeatController(Map<String, List<String>> storage) {
        this.storage = storage;
    }

    public static String a(DefaultHeartBeatController controller) throws IOException, JSONException {
        synchronized (controller) {
            // Firebase also answers "" while the device user is still locked; this only checks
            // whether the storage map is empty.
            if (controller.storage.isEmpty()) {
                return "";
            }
            JSONArray heartBeats = new JSONArray();
            for (Map.Entry<String, List<String>> entry : controller.storage.entrySet()) {
                heartBeats.put(new JSONObject().put("agent", entry.getKey()).put("dates", new JSONArray(entry.getValue())));
            }
            controller.storage.clear();
            String json = new JSONObject().put("heartbeats", heartBeats).put("version", "2").toString();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(json.getBytes("UTF-8"));
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE);
        }
    }
}
