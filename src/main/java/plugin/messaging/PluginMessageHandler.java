/*
 * Adapts one object to two Flutter callback interfaces. As a view visitor, it treats target as an
 * array of classes and tests each visited view against it. As a message channel handler, it passes
 * each incoming message and its reply, together with target, to the plugin API chosen by classId.
 * The runtime type of target must suit whichever role the handler is used in.
 */
package plugin.messaging;

import android.view.View;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugins.localauth.Messages;
import io.flutter.plugins.sharedpreferences.Messages.SharedPreferencesApi;
import io.flutter.plugins.webviewflutter.PigeonApiCookieManager;
import io.flutter.plugins.webviewflutter.PigeonApiFlutterAssetManager;
import io.flutter.plugins.webviewflutter.PigeonApiWebSettings;
import io.flutter.plugins.webviewflutter.PigeonApiWebViewClient;
import io.flutter.util.ViewUtils;

public final class PluginMessageHandler implements ViewUtils.ViewVisitor, BasicMessageChannel.MessageHandler {
    public final int classId;
    public final Object target;

    /**
     * classId selects the cast in onMessage, and a target of the wrong type fails there with
     * ClassCastException.
     */
    public PluginMessageHandler(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override // io.flutter.util.ViewUtils.ViewVisitor
    public final boolean run(View view) {
        // classId plays no part here; target must be a Class array.
        return ViewUtils.b((Class[]) this.target, view);
    }

    @Override // io.flutter.plugin.common.BasicMessageChannel.MessageHandler
    public final void onMessage(Object obj, BasicMessageChannel.Reply reply) {
        // 1 selects local auth and 2 shared preferences; 3 to 5 select the cookie manager, asset
        // manager and web settings. Any other value, including 0, goes to the web view client.
        switch (this.classId) {
            case 1:
                Messages.LocalAuthApi.e((Messages.LocalAuthApi) this.target, obj, reply);
                return;
            case 2:
                SharedPreferencesApi.g((SharedPreferencesApi) this.target, obj, reply);
                return;
            case 3:
                ((PigeonApiCookieManager.Companion) null).d((PigeonApiCookieManager) this.target, obj, reply);
                return;
            case 4:
                ((PigeonApiFlutterAssetManager.Companion) null).a((PigeonApiFlutterAssetManager) this.target, obj, reply);
                return;
            case 5:
                ((PigeonApiWebSettings.Companion) null).h((PigeonApiWebSettings) this.target, obj, reply);
                return;
            default:
                ((PigeonApiWebViewClient.Companion) null).a((PigeonApiWebViewClient) this.target, obj, reply);
                return;
        }
    }
}
