/*
 * Runs one of three jobs chosen by kind, with a target and a payload. Kind 0 has a DatabaseWorker
 * process a PendingCall; ScheduleRunnable queues it in exactly this form. Kind 1 loops over
 * entries held by its target. Any other kind forwards a string to a JavaScriptChannel helper.
 */
package app.runtime

import android.view.ViewGroup
import androidx.fragment.app.d_2
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import calls.PendingCall

class ContainerRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {

            0 -> {
                val owner = target as DatabaseWorker
                owner.process(payload as PendingCall)
                return
            }

            1 -> {
                val owner = target as d_2.g
                val container = payload as ViewGroup
                for (operationInfo in owner.c) {
                    val effect = operationInfo.a
                    val inflatedView = effect.c.view
                    // Entries whose view is null are skipped, so the container is passed on only
                    // with views that exist.
                    if (inflatedView != null) {
                        effect.a.a(inflatedView, container)
                    }
                }
                return
            }

            else -> {
                val owner = target as JavaScriptChannel
                JavaScriptChannel.a(owner, payload as String)
                return
            }
        }
    }
}
