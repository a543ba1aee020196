// Stand-in for the firebase_remote_config plug-in (firebase is not rebuilt): d is the body of its
// set-defaults task.
package io.flutter.plugins.firebase.firebaseremoteconfig;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;

public final class FirebaseRemoteConfigPlugin {
    private FirebaseRemoteConfigPlugin() {
    }

    public static void d(Map<String, Object> defaults, FirebaseRemoteConfig remoteConfig, TaskCompletionSource<Void> task) {
        // Not awaited, unlike the plug-in, which waits for this task first.
        remoteConfig.setDefaultsAsync(defaults);
        task.setResult(null);
    }
}
