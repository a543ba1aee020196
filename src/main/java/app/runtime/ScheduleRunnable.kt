/*
 * Runs one of four jobs chosen by kind, using a first value, a second value and an extra value.
 * Kind 0 queues a PendingCall on a DatabaseWorker together with a ContainerRunnable of kind 0,
 * which later has the worker process that call. Kind 1 passes a view and a Rect to a static
 * helper. Kind 2 forwards analytics arguments and a task to a plugin helper. Any other kind
 * finishes a WorkScheduler run: it waits for the runner's future, then under the scheduler's lock
 * removes that runner and notifies every listener whether the work needs rescheduling.
 */
package app.runtime

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import com.google.common.util.concurrent.ListenableFuture
import androidx.fragment.app.O_2
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.analytics.FlutterFirebaseAnalyticsPlugin
import java.util.concurrent.ExecutionException
import androidx.work.impl.model.generationalId
import androidx.work.Logger
import work.WorkRunner
import work.WorkScheduler
import calls.PendingCall

class ScheduleRunnable(val first: Any?, val kind: Int, val second: Any?, val extra: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val call = PendingCall(first as MethodCall, second as MethodChannel.Result)
                val owner = extra as DatabaseWorker
                owner.enqueue(call, ContainerRunnable(0, owner, call))

                return
            }

            1 -> {
                val rect = extra as Rect
                O_2.j(second as View, rect)

                return
            }

            2 -> {
                val owner = first as FlutterFirebaseAnalyticsPlugin
                val arguments = second as Map<String, Any>
                val task = extra as TaskCompletionSource<Bundle>

                FlutterFirebaseAnalyticsPlugin.e(owner, arguments, task)

                return
            }

            else -> {
                val owner = first as WorkScheduler
                val future = second as ListenableFuture<*>
                val runner = extra as WorkRunner

                var needsReschedule = true // default to rescheduling if failed
                try {
                    // get() blocks this thread until the runner's future completes; a true or
                    // false result replaces the default.
                    needsReschedule = future.get() as Boolean
                } catch (e: InterruptedException) {
                    // Do Nothing
                    // needsReschedule will be true (default)
                } catch (e: ExecutionException) {
                    // Do Nothing
                    // needsReschedule will be true (default)
                }
                // Holding owner.lock makes the runner removal and the listener notification one
                // step with respect to any other code that locks the same object.
                synchronized(owner.lock) {
                    // The generational id gives both the workSpecId used as the runner key and the
                    // value handed to listeners.
                    val workSpec = runner.source.generationalId()
                    val workSpecId = workSpec.workSpecId
                    // This is an identity check. The runner is removed only if it is still this
                    // runner, so a different runner registered under the same id stays.
                    if (owner.getRunner(workSpecId) === runner) {
                        owner.removeRunner(workSpecId)
                    }
                    Logger.get().debug(
                        WorkScheduler.TAG,
                        WorkScheduler::class.java.simpleName
                                + " " + workSpecId + " executed; reschedule = " + needsReschedule,
                    )
                    // For example, a future that completed with false reports reschedule = false,
                    // while one that failed with an ExecutionException still reports true to every
                    // listener.
                    for (listener in owner.listeners) {
                        listener.onExecuted(workSpec, needsReschedule)
                    }
                }
            }
        }
    }
}
