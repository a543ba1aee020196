/*
 * Completion handling lives in ScheduleRunnable, which runs on executor and is given this
 * scheduler, the future and the runner, so it can reach lock, listeners and the runner map.
 */
package work

import androidx.work.Logger
import app.runtime.ScheduleRunnable
import com.google.common.util.concurrent.ListenableFuture
import androidx.work.impl.ExecutionListener
import androidx.work.impl.model.generationalId
import java.util.concurrent.Executor

/**
 * Keeps each started runner under its work-spec id until its future completes, then drops it and
 * tells the listeners whether the work must be rescheduled (ScheduleRunnable's last kind).
 */
class WorkScheduler(private val executor: Executor) {
    val lock = Any()
    val listeners = ArrayList<ExecutionListener>()
    /**
     * start writes this map under lock, but getRunner and removeRunner take no lock of their own.
     */
    private val runners = HashMap<String, WorkRunner>()

    fun getRunner(workSpecId: String): WorkRunner? = runners[workSpecId]

    fun removeRunner(workSpecId: String): WorkRunner? = runners.remove(workSpecId)

    /** future gives true when the work must be rescheduled. */
    fun start(runner: WorkRunner, future: ListenableFuture<Boolean>) {
        synchronized(lock) {
            // Keyed by the spec id without its generation, so a later generation of the same spec
            // replaces the earlier runner.
            runners[runner.source.generationalId().workSpecId] = runner
        }
        // On a future that has already completed, addListener runs the listener at once, so the
        // runner must be stored first. A false result means no reschedule, and an exception means
        // reschedule.
        future.addListener(ScheduleRunnable(this, 3, future, runner), executor)
    }

    companion object {
        val TAG = Logger.tagWithPrefix("WorkScheduler")
    }
}
