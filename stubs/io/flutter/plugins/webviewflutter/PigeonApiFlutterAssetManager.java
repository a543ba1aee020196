// Stand-in for the webview_flutter plug-in's pigeon API PigeonApiFlutterAssetManager: the companion's body hands a
// message (the argument list: the web object, then its values) to the API and replies with a
// one-item list of the result.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public abstract class PigeonApiFlutterAssetManager {
    /** The path of the Flutter asset name inside the app's assets. */
    public abstract String getAssetFilePathByName(Object assetManager, String name);

    public static final class Companion {
        private Companion() {
        }

        /**
         * An exception escapes unreplied; pigeon's handler replies with it wrapped.
         */
        public static void a(PigeonApiFlutterAssetManager api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            reply.reply(Collections.singletonList(api.getAssetFilePathByName(args.get(0), (String) args.get(1))));
        }
    }
}
