// Stand-in for Flutter's io.flutter.plugin.common.PluginRegistry: only its new-intent listener,
// which the engine stand-in calls on attached plug-ins when the activity gets a new intent.
package io.flutter.plugin.common;

import android.content.Intent;

/**
 * Flutter's interface also declares the activity-result and permission-result listeners.
 */
public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
