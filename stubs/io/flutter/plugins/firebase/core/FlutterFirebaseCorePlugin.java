// Stand-in for the firebase_core plug-in (firebase is not rebuilt): keeps the data-collection
// setting of each app by name; i and k are the bodies of its background tasks.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;

public final class FlutterFirebaseCorePlugin {
    private static final Map<String, Boolean> apps = new HashMap<>();

    private FlutterFirebaseCorePlugin() {
    }

    /** Sets the app's automatic data collection and completes task. */
    public static void i(String appName, Boolean enabled, TaskCompletionSource<Void> task) {
        synchronized (apps) {
            // Only recorded here; the plug-in sets it on the FirebaseApp, failing for unknown
            // names.
            apps.put(appName, enabled);
        }
        task.setResult(null);
    }

    /** Deletes the app and completes task. */
    public static void k(String appName, TaskCompletionSource<Void> task) {
        synchronized (apps) {
            apps.remove(appName);
        }
        task.setResult(null);
    }
}
