/*
 * Adapts one stored API object to several Flutter and Android callback interfaces, so a single
 * class can be registered as a method-call handler, a window-insets listener, a Task continuation
 * or a basic message handler. Each callback casts the stored object to the type it needs and
 * forwards its own arguments to a static method of that type. For basic messages, the integer
 * apiId fixed at construction picks which API receives the message. Both fields are final, so an
 * instance keeps the same object and route for its whole life.
 */
package channels;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.cybevel.truewallet.MainActivity;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.search.SearchView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore;
import io.flutter.plugins.pathprovider.Messages;
import io.flutter.plugins.sharedpreferences.SharedPreferencesAsyncApi;
import io.flutter.plugins.webviewflutter.PigeonApiCustomViewCallback;
import io.flutter.plugins.webviewflutter.PigeonApiHttpAuthHandler;
import io.flutter.plugins.webviewflutter.PigeonApiWebChromeClient;

public final class PigeonCallbackHandler
        implements
                MethodChannel.MethodCallHandler,
                ViewUtils.OnApplyWindowInsetsListener,
                Continuation,
                BasicMessageChannel.MessageHandler {
    /**
     * Used only by onMessage to choose a route; the other callbacks ignore it. Values 3 to 9 have
     * their own cases, and any other value takes the default branch.
     */
    public final int apiId;
    /**
     * Must be an instance of the type the invoked callback casts it to, or that callback throws
     * ClassCastException before anything is forwarded.
     */
    public final Object api;

    public PigeonCallbackHandler(Object api, int apiId) {
        this.apiId = apiId;
        this.api = api;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(
            View view,
            WindowInsetsCompat insets,
            ViewUtils.RelativePadding padding) {
        // Forwards with api as the SearchView, and returns whatever insets that call produces.
        return SearchView.g(
                (SearchView) this.api,
                view,
                insets,
                padding);
    }

    @Override
    public Object then(Task task) {
        // Passes api as a Task together with the completed task, and returns that call's result as
        // the continuation's result.
        return FirebaseRemoteConfig.e(
                (Task) this.api,
                task);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Forwards the channel call and its result object, with api cast to MainActivity; any
        // reply through result is left to that method.
        MainActivity.handleInitialRoute(
                (MainActivity) this.api,
                call,
                result);
    }

    @Override
    public void onMessage(
            Object message,
            BasicMessageChannel.Reply reply) {
        // apiId selects the API whose handler receives the message
        switch (this.apiId) {
            // Each numbered case casts api to the API its number names and passes message and
            // reply on unchanged; the break stops execution from falling into the next case's
            // cast, which would throw for this object.
            case 3:
                GeneratedAndroidFirebaseCore.FirebaseCoreHostApi.a(
                        (GeneratedAndroidFirebaseCore.FirebaseCoreHostApi) this.api,
                        message,
                        reply);
                break;
            case 4:
                Messages.PathProviderApi.e(
                        (Messages.PathProviderApi) this.api,
                        message,
                        reply);
                break;
            case 5:
                io.flutter.plugins.sharedpreferences.Messages.SharedPreferencesApi.i(
                        (io.flutter.plugins.sharedpreferences.Messages.SharedPreferencesApi) this.api,
                        message,
                        reply);
                break;
            case 6:
                SharedPreferencesAsyncApi.Companion.f(
                        (SharedPreferencesAsyncApi) this.api,
                        message,
                        reply);
                break;
            case 7:
                io.flutter.plugins.urllauncher.Messages.UrlLauncherApi.d(
                        (io.flutter.plugins.urllauncher.Messages.UrlLauncherApi) this.api,
                        message,
                        reply);
                break;
            case 8:
                ((PigeonApiCustomViewCallback.Companion) null).a(
                        (PigeonApiCustomViewCallback) this.api,
                        message,
                        reply);
                break;
            case 9:
                ((PigeonApiHttpAuthHandler.Companion) null).c(
                        (PigeonApiHttpAuthHandler) this.api,
                        message,
                        reply);
                break;
            default:
                ((PigeonApiWebChromeClient.Companion) null).c(
                        (PigeonApiWebChromeClient) this.api,
                        message,
                        reply);
        }
    }
}
