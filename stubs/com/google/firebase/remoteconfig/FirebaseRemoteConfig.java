// Stand-in for firebase remote config's FirebaseRemoteConfig (the firebase plug-ins are not
// rebuilt): keeps the in-app defaults; e is a continuation body that answers a task's result.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private final Map<String, Object> defaults = new HashMap<>();

    /**
     * Firebase writes the defaults into its defaults cache in the background; here they are merged
     * into the map at once and the returned task is already complete.
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        defaults.putAll(values);
        return Tasks.forResult(null);
    }

    /** Once completed has finished, the result of the earlier task pending. */
    public static Object e(Task<?> pending, Task<?> completed) {
        return pending.getResult();
    }
}
