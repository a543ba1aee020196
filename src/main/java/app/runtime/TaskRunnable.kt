/*
 * Runs one of four jobs chosen by kind, laid out like ConfigRunnable and ScheduleRunnable with
 * first, second and extra values. Kind 0 queues a cursor request on a DatabaseWorker. Kind 1
 * passes values from two T_2.c_2 entries and an owner to a static helper. Kind 2 forwards
 * analytics arguments, and any other kind forwards a WebView and a URL to plugin helpers.
 */
package app.runtime

import android.os.Bundle
import android.webkit.WebView
import androidx.fragment.app.J_2
import androidx.fragment.app.T_2
import androidx.fragment.app.d_2
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import calls.PendingCall

class TaskRunnable(val first: Any?, val kind: Int, val second: Any?, val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {

            0 -> {
                val call = PendingCall(first as MethodCall, second as MethodChannel.Result)
                val owner = extra as DatabaseWorker
                // The follow-up is a QueuedRunnable of kind 0, so this call is served as a cursor
                // cancel or next-page request.
                owner.enqueue(call, QueuedRunnable(0, owner, call))

                return
            }

            1 -> {
                val owner = extra as d_2.g
                J_2.a((first as T_2.c_2).c, (second as T_2.c_2).c, owner.o, owner.n)

                return
            }

            2 -> {
                val owner = first as FlutterFirebaseAnalyticsPlugin
                val arguments = second as Map<String, Any>
                val task = extra as TaskCompletionSource<Bundle>

                FlutterFirebaseAnalyticsPlugin.a(owner, arguments, task)

                return
            }

            else -> {
                val owner = first as WebViewClientProxyApi.WebViewClientCompatImpl
                val view = second as WebView
                val url = extra as String

                WebViewClientProxyApi.WebViewClientCompatImpl.d(owner, view, url)

                return
            }
        }
    }
}
