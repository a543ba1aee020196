// Stand-in for the webview_flutter plug-in's pigeon API PigeonApiHttpAuthHandler: the companion's body hands a
// message (the argument list: the web object, then its values) to the API and replies with a
// one-item list of the result.
package io.flutter.plugins.webviewflutter;

import android.webkit.HttpAuthHandler;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public abstract class PigeonApiHttpAuthHandler {
    public abstract void proceed(HttpAuthHandler handler, String username, String password);

    public abstract void cancel(HttpAuthHandler handler);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Exceptions escape unreplied, here and in c; pigeon's handlers reply with them wrapped.
         */
        public static void b(PigeonApiHttpAuthHandler api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            api.proceed((HttpAuthHandler) args.get(0), (String) args.get(1), (String) args.get(2));
            reply.reply(Collections.singletonList(null));
        }

        public static void c(PigeonApiHttpAuthHandler api, Object message, BasicMessageChannel.Reply<Object> reply) {
            api.cancel((HttpAuthHandler) ((List<?>) message).get(0));
            reply.reply(Collections.singletonList(null));
        }
    }
}
