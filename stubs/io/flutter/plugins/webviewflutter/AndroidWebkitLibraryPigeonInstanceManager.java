// Stand-in for the webview_flutter plug-in's instance manager: the web objects that Dart refers
// to by identifier.
package io.flutter.plugins.webviewflutter;

import java.util.HashMap;
import java.util.Map;

public class AndroidWebkitLibraryPigeonInstanceManager {
    private final Map<Long, Object> instances = new HashMap<>();

    /** Forgets the object under identifier and answers it, or null. */
    public synchronized Object remove(long identifier) {
        return instances.remove(identifier);
    }
}
