// Stand-in for the webview_flutter plug-in's pigeon API PigeonApiWebChromeClient: the companion's body hands a
// message (the argument list: the web object, then its values) to the API and replies with a
// one-item list of the result.
package io.flutter.plugins.webviewflutter;

import android.webkit.WebChromeClient;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Collections;
import java.util.List;

public abstract class PigeonApiWebChromeClient {
    public abstract void setSynchronousReturnValueForOnShowFileChooser(WebChromeClient client, boolean value);

    public abstract void setSynchronousReturnValueForOnJsConfirm(WebChromeClient client, boolean value);

    public static final class Companion {
        private Companion() {
        }

        /**
         * Exceptions escape unreplied, here and in e; pigeon's handlers reply with them wrapped.
         */
        public static void c(PigeonApiWebChromeClient api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            api.setSynchronousReturnValueForOnShowFileChooser((WebChromeClient) args.get(0), (Boolean) args.get(1));
            reply.reply(Collections.singletonList(null));
        }

        public static void e(PigeonApiWebChromeClient api, Object message, BasicMessageChannel.Reply<Object> reply) {
            List<?> args = (List<?>) message;
            api.setSynchronousReturnValueForOnJsConfirm((WebChromeClient) args.get(0), (Boolean) args.get(1));
            reply.reply(Collections.singletonList(null));
        }
    }
}
