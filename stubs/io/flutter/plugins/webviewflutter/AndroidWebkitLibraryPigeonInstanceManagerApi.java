// Stand-in for the webview_flutter plug-in's instance-manager pigeon API: the companion's body
// removes the object whose identifier the message (the argument list) names, and replies [null].
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public final class AndroidWebkitLibraryPigeonInstanceManagerApi {
    private AndroidWebkitLibraryPigeonInstanceManagerApi() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * An exception escapes unreplied; pigeon's handler replies with it wrapped.
         */
        public static void b(AndroidWebkitLibraryPigeonInstanceManager manager, Object message, BasicMessageChannel.Reply<Object> reply) {
            manager.remove(((Number) ((List<?>) message).get(0)).longValue());
            reply.reply(Collections.singletonList(null));
        }
    }
}
