package tasks

import work.WorkSpecHolder

object WorkSpecHandler {
    /** Stores the holder's work spec in its database. */
    @JvmStatic
    fun handle(holder: WorkSpecHolder) = holder.workDatabase.workSpecDao().insertWorkSpec(holder.workSpec)
}
