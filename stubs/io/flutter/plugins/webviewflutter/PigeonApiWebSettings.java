// Stand-in for the webview_flutter plug-in's pigeon API PigeonApiWebSettings: the companion's body hands a
// message (the argument list: the web object, then its values) to the API and replies with a
// one-item list of the result.
package io.flutter.plugins.webviewflutter;

import android.webkit.WebSettings;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public abstract class PigeonApiWebSettings {
    public abstract void setJavaScriptEnabled(WebSettings settings, boolean enabled);

    public static final class Companion {
        private Companion() {
        }

        /**
         * An exception escapes unreplied; pigeon's handler replies with it wrapped.
         */
        public static void h(PigeonApiWebSettings api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            api.setJavaScriptEnabled((WebSettings) args.get(0), (Boolean) args.get(1));
            reply.reply(Collections.singletonList(null));
        }
    }
}
