// Stand-in for the webview_flutter plug-in's WebViewClientProxyApi: its client's g and d are the
// bodies that tell Dart a page started and finished loading, as [event, url] on the plug-in's
// Dart-bound channel.
package io.flutter.plugins.webviewflutter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Arrays;

public final class WebViewClientProxyApi {
    private WebViewClientProxyApi() {
    }

    public static class WebViewClientCompatImpl extends WebViewClient {
        private final BasicMessageChannel<Object> flutterApi;

        public WebViewClientCompatImpl(BasicMessageChannel<Object> flutterApi) {
            this.flutterApi = flutterApi;
        }

        public static void g(WebViewClientCompatImpl client, WebView view, String url) {
            client.flutterApi.send(Arrays.asList("onPageStarted", url), null);
        }

        public static void d(WebViewClientCompatImpl client, WebView view, String url) {
            client.flutterApi.send(Arrays.asList("onPageFinished", url), null);
        }
    }
}
