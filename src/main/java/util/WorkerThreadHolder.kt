/*
 * Threads start on the first read of thread, not at construction, and nothing here quits them.
 */
package util

import android.os.HandlerThread

/**
 * The background thread StatsRequest posts its sends to: one started HandlerThread for each [id],
 * run at [priority] and shared by every holder of that id.
 */
class WorkerThreadHolder(private val priority: Int, private val id: Int) {
    val thread: HandlerThread
        get() = synchronized(threads) {
            // The first holder for an id fixes the thread's priority. For example, ids 1 and 2
            // give threads named StatsWorker-1 and StatsWorker-2.
            threads.getOrPut(id) { HandlerThread("StatsWorker-$id", priority).apply { start() } }
        }

    private companion object {
        val threads = HashMap<Int, HandlerThread>()
    }
}
