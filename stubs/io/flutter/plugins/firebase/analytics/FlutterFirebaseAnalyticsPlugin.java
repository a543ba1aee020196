// Stand-in for the firebase_analytics plug-in (firebase is not rebuilt): keeps the logged events
// and user properties; a, e and g are the bodies of its background tasks.
package io.flutter.plugins.firebase.analytics;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterFirebaseAnalyticsPlugin {
    private final List<Bundle> events = new ArrayList<>();
    private final Map<String, Object> userProperties = new HashMap<>();

    /** Logs the event eventName with its parameters and completes task. */
    public static void a(FlutterFirebaseAnalyticsPlugin plugin, Map<String, Object> arguments, TaskCompletionSource<?> task) {
        Bundle event = new Bundle();
        event.putString("name", (String) arguments.get("eventName"));
        Object parameters = arguments.get("parameters");
        if (parameters instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) parameters).entrySet()) {
                // Firebase's plug-in keeps numbers, booleans, lists and nested maps as typed
                // bundle values; here every parameter becomes its String.valueOf, so 3 is stored
                // as "3".
                event.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        synchronized (plugin) {
            plugin.events.add(event);
        }
        task.setResult(null);
    }

    /** Sets the user property name to value and completes task. */
    public static void e(FlutterFirebaseAnalyticsPlugin plugin, Map<String, Object> arguments, TaskCompletionSource<?> task) {
        synchronized (plugin) {
            plugin.userProperties.put((String) arguments.get("name"), arguments.get("value"));
        }
        task.setResult(null);
    }

    /** Clears the analytics data and completes task. */
    public static void g(FlutterFirebaseAnalyticsPlugin plugin, TaskCompletionSource<?> task) {
        synchronized (plugin) {
            plugin.events.clear();
            plugin.userProperties.clear();
        }
        task.setResult(null);
    }
}
