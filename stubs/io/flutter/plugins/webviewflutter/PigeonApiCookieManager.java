// Stand-in for the webview_flutter plug-in's pigeon API PigeonApiCookieManager: the companion's body hands a
// message (the argument list: the web object, then its values) to the API and replies with a
// one-item list of the result.
package io.flutter.plugins.webviewflutter;

import android.webkit.CookieManager;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public abstract class PigeonApiCookieManager {
    public abstract void setCookie(CookieManager manager, String url, String value);

    public static final class Companion {
        private Companion() {
        }

        /**
         * An exception escapes unreplied; pigeon's handler replies with it wrapped.
         */
        public static void d(PigeonApiCookieManager api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            api.setCookie((CookieManager) args.get(0), (String) args.get(1), (String) args.get(2));
            reply.reply(Collections.singletonList(null));
        }
    }
}
