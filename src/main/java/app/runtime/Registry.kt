package app.runtime

import java.util.concurrent.ConcurrentHashMap

/** The open database workers by id. */
object Registry {
    val databases: MutableMap<Int, DatabaseWorker> = ConcurrentHashMap()
}
