/*
 * Runnable that picks one of three actions by the type code given at construction and casts the
 * target to whatever that action needs. A target of the wrong class throws ClassCastException when
 * run.
 */
package app.task.runnables

import android.content.Context
import dev.fluttercommunity.plus.connectivity.Connectivity
import dev.fluttercommunity.plus.connectivity.ConnectivityBroadcastReceiver
import kotlin.jvm.internal.Ref
import profile.ProfileWriteExecutor

class CallbackRunnable(
    private val target: Any,
    private val type: Int,
) : Runnable {
    override fun run() {
        when (type) {
            0 -> {
                androidx.profileinstaller.c_2.b(target as Context, ProfileWriteExecutor(), androidx.profileinstaller.c_2.a, false)
            }
            1 -> {
                // Capabilities push
                val receiver = target as ConnectivityBroadcastReceiver
                // Type 1 reads the capabilities of the currently active network and sends the
                // resulting list through the receiver's events sink with success.
                receiver.events.success(Connectivity.getCapabilitiesList(receiver.connectivity.connectivityManager
                    .getNetworkCapabilities(receiver.connectivity.connectivityManager.activeNetwork)))
            }
            else -> {
                // Runs the pending seek-cancel callback, if one is set
                val ref = target as Ref.ObjectRef<*>
                // Any type other than 0 or 1 lands here, and a null element makes the run do
                // nothing.
                val fn = ref.element as kotlin.jvm.functions.Function0<*>?
                fn?.invoke()
            }
        }
    }
}
