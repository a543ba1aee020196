// Stand-in for the webview_flutter plug-in's JavaScriptChannel: a is the body that posts a message
// from the page to Dart, as [channelName, message] on the plug-in's Dart-bound channel.
package io.flutter.plugins.webviewflutter;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.Arrays;

public class JavaScriptChannel {
    private final BasicMessageChannel<Object> flutterApi;
    private final String channelName;

    public JavaScriptChannel(BasicMessageChannel<Object> flutterApi, String channelName) {
        this.flutterApi = flutterApi;
        this.channelName = channelName;
    }

    public static void a(JavaScriptChannel channel, String message) {
        channel.flutterApi.send(Arrays.asList(channel.channelName, message), null);
    }
}
