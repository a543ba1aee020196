package app.runtime

import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs its tasks one after another on executor, in the order they were added. */
class TaskQueue(private val executor: Executor) {
    private val pending = ArrayDeque<QueuedTask>()
    private var running = false

    /** The task that ran last. */
    var current: QueuedTask? = null

    /** Starts the next pending task, if any (StateRunnable kind 0 calls it after each task). */
    val next = Runnable {
        val task = synchronized(pending) { pending.pollFirst().also { running = it != null } }
        if (task != null) executor.execute(StateRunnable(0, this, task))
    }

    fun add(action: Runnable) {
        val idle = synchronized(pending) {
            pending.add(QueuedTask(action))
            !running.also { running = true }
        }
        if (idle) next.run()
    }
}
