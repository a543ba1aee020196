// Stand-in for the webview_flutter plug-in's WebChromeClientProxyApi: its client's f is the body
// that answers a page's JavaScript confirm dialog with Dart's answer (a failure or false cancels).
package io.flutter.plugins.webviewflutter;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;

import kotlin.Unit;

public final class WebChromeClientProxyApi {
    private WebChromeClientProxyApi() {
    }

    public static class WebChromeClientImpl extends WebChromeClient {
        public static Unit f(WebChromeClientImpl client, JsResult result, ResultCompat<?> answer) {
            if (Boolean.TRUE.equals(answer.getOrNull())) {
                result.confirm();
            } else {
                result.cancel();
            }
            return Unit.INSTANCE;
        }
    }
}
