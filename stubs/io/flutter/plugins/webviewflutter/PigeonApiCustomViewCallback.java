// Stand-in for the webview_flutter plug-in's pigeon API PigeonApiCustomViewCallback: the companion's body hands a
// message (the argument list: the web object, then its values) to the API and replies with a
// one-item list of the result.
package io.flutter.plugins.webviewflutter;

import android.webkit.WebChromeClient;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public abstract class PigeonApiCustomViewCallback {
    public abstract void onCustomViewHidden(WebChromeClient.CustomViewCallback callback);

    public static final class Companion {
        private Companion() {
        }

        /**
         * An exception escapes unreplied; pigeon's handler replies with it wrapped.
         */
        public static void a(PigeonApiCustomViewCallback api, Object message, BasicMessageChannel.Reply<Object> reply) {
            api.onCustomViewHidden((WebChromeClient.CustomViewCallback) ((List<?>) message).get(0));
            reply.reply(Collections.singletonList(null));
        }
    }
}
