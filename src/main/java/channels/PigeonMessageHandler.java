/*
 * Wraps one stored API object so that it can serve as a Flutter method-call handler or as a basic
 * message handler. Method calls go to MainActivity.handleNotificationSettings, with the object
 * cast to MainActivity. Basic messages are routed by apiId, fixed at construction, to a static
 * handler on the matching plugin API type. The reply is passed along with the message, so that
 * handler can answer.
 */
package channels;

import com.cybevel.truewallet.MainActivity;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.imagepicker.Messages;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;
import io.flutter.plugins.webviewflutter.AndroidWebkitLibraryPigeonInstanceManager;
import io.flutter.plugins.webviewflutter.AndroidWebkitLibraryPigeonInstanceManagerApi;
import io.flutter.plugins.webviewflutter.PigeonApiHttpAuthHandler;
import io.flutter.plugins.webviewflutter.PigeonApiWebChromeClient;

public final class PigeonMessageHandler
        implements MethodChannel.MethodCallHandler, BasicMessageChannel.MessageHandler {
    /**
     * The numbering differs from PigeonCallbackHandler: here 1 selects FirebaseAppHostApi and 4
     * selects SharedPreferencesApi. An id therefore only means something together with the class
     * it was given to.
     */
    public final int apiId;
    /**
     * Cast on every call to the type the chosen route expects; if it does not match apiId, the
     * call throws ClassCastException.
     */
    public final Object api;

    public PigeonMessageHandler(Object api, int apiId) {
        this.apiId = apiId;
        this.api = api;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // apiId is ignored here: every method call is forwarded, with api cast to MainActivity.
        MainActivity.handleNotificationSettings(
                (MainActivity) api, call, result);
    }

    @Override
    public void onMessage(Object message, BasicMessageChannel.Reply reply) {
        // apiId selects the API whose handler receives the message
        switch (apiId) {
            // Cases 1 to 6 cast api to the host API for that number and forward message and reply
            // untouched. Each break keeps execution from falling into the next case's cast.
            case 1:
                GeneratedAndroidFirebaseCore.FirebaseAppHostApi.e(
                        (GeneratedAndroidFirebaseCore.FirebaseAppHostApi) api,
                        message,
                        reply);
                break;
            case 2:
                Messages.ImagePickerApi.d(
                        (Messages.ImagePickerApi) api,
                        message,
                        reply);
                break;
            case 3:
                io.flutter.plugins.localauth.Messages.LocalAuthApi.d(
                        (io.flutter.plugins.localauth.Messages.LocalAuthApi) api,
                        message,
                        reply);
                break;
            case 4:
                io.flutter.plugins.sharedpreferences.Messages.SharedPreferencesApi.b(
                        (io.flutter.plugins.sharedpreferences.Messages.SharedPreferencesApi) api,
                        message,
                        reply);
                break;
            case 5:
                SharedPreferencesAsyncApi.Companion.k(
                        (SharedPreferencesAsyncApi) api,
                        message,
                        reply);
                break;
            case 6:
                io.flutter.plugins.urllauncher.Messages.UrlLauncherApi.e(
                        (io.flutter.plugins.urllauncher.Messages.UrlLauncherApi) api,
                        message,
                        reply);
                break;
            case 7:
                ((AndroidWebkitLibraryPigeonInstanceManagerApi.Companion) null).b(
                        (AndroidWebkitLibraryPigeonInstanceManager) api,
                        message,
                        reply);
                break;
            case 8:
                ((PigeonApiHttpAuthHandler.Companion) null).b(
                        (PigeonApiHttpAuthHandler) api,
                        message,
                        reply);
                break;
            default:
                ((PigeonApiWebChromeClient.Companion) null).e(
                        (PigeonApiWebChromeClient) api,
                        message,
                        reply);
        }
    }
}
