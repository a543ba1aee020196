/*
 * Runs one of three jobs chosen by kind. Kind 0 advances a TaskQueue, kind 1 delivers a list
 * through a ResultSink's result, and any other kind removes the payload from owner.b and owner.c.
 */
package app.runtime

import androidx.fragment.app.T_2
import java.util.ArrayList
import results.ResultSink

class StateRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val queue = target as TaskQueue
                val task = payload as QueuedTask
                task.action.run()
                // The task becomes current only after its action returns, and the queue's next
                // step runs only after that.
                queue.current = task
                queue.next.run()

                return
            }

            1 -> {
                val owner = target as ResultSink
                owner.result.success(payload as ArrayList<*>)
                return
            }

            else -> {
                val owner = target as T_2
                val v = payload as T_2.b_2
                owner.b.remove(v)
                owner.c.remove(v)
                return
            }
        }
    }
}
