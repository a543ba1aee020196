/*
 * Turns an integer kind and up to three untyped values into a Runnable, and run() casts the values
 * back to the types that kind expects. Kind 0 wraps a Flutter method call and its Result in a
 * PendingCall and queues it on a DatabaseWorker. Kinds 1 to 4 pass their three values unchanged to
 * a static helper on a Firebase or WebView plugin class. Any other kind completes a
 * CallbackToFutureAdapter future from a Function0. Whoever builds an instance must pair the kind
 * with matching value types, because a mismatch only fails at the casts inside run().
 */
package app.runtime

import android.webkit.WebView
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.android.gms.common.util.BiConsumer
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import io.flutter.plugins.firebase.firebaseremoteconfig.FirebaseRemoteConfigPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.functions.Function0
import calls.PendingCall

class ConfigRunnable(

    val first: Any?,
    val kind: Int,
    val second: Any?,
    val extra: Any?

) : Runnable

{

    // Builds the future-completing form: the flag, completer and callable fill first, second and
    // extra, and kind is fixed at 5, which reaches the else branch of run().
    constructor(

        first: AtomicBoolean,
        second: CallbackToFutureAdapter.Completer<*>,
        third: Function0<*>

    ) : this(first, 5, second, third)

    override fun run() {

        when (kind) {

            0 -> {
                // The worker receives the call together with a DatabaseRunnable of kind 0 built on
                // the same worker and call.
                val call = PendingCall(first as MethodCall, second as MethodChannel.Result)
                val owner = extra as DatabaseWorker
                owner.enqueue(call, DatabaseRunnable(0, owner, call))
                return
            }

            1 -> {
                val owner = first as BiConsumer<String, ConfigContainer>
                val key = second as String
                val container = extra as ConfigContainer

                ConfigGetParameterHandler.a(owner, key, container)
                return
            }

            2 -> {
                val name = first as String
                val enabled = second as Boolean
                val task = extra as TaskCompletionSource<Void>

                FlutterFirebaseCorePlugin.i(name, enabled, task)
                return
            }

            3 -> {
                val defaults = first as Map<String, Any>
                val remoteConfig = second as FirebaseRemoteConfig
                val task = extra as TaskCompletionSource<Void>

                FirebaseRemoteConfigPlugin.d(defaults, remoteConfig, task)
                return
            }

            4 -> {
                val owner = first as WebViewClientProxyApi.WebViewClientCompatImpl
                val view = second as WebView
                val url = extra as String

                WebViewClientProxyApi.WebViewClientCompatImpl.g(owner, view, url)
                return
            }

            else -> {
                val completer = second as CallbackToFutureAdapter.Completer<Any?>
                val callable = extra as Function0<*>

                // skip the work once the future was cancelled
                if (!(first as AtomicBoolean).get()) {
                    try {
                        // The callable runs on whatever thread calls run(), and its return value
                        // becomes the future's value.
                        completer.set(callable.invoke())
                    } catch (t: Throwable) {
                        // Any Throwable from the callable, errors included, completes the future
                        // exceptionally instead of leaving run().
                        completer.setException(t)
                    }
                }

                return
            }

        }
    }
}
