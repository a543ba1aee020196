package app.runtime

import calls.PendingCall

/** Runs the query of a queued call on its worker (queued by ConfigRunnable kind 0). */
class DatabaseRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        (target as DatabaseWorker).query(payload as PendingCall)
    }
}
