/*
 * A static entry point, visible to Java through @JvmStatic, to the work-spec DAO's insert.
 */
package tasks

import work.WorkSpecHolder

object WorkSpecHandler {
    /** Stores the holder's work spec in its database. */
    @JvmStatic
    fun insertWorkSpec(holder: WorkSpecHolder) = holder.workDatabase.workSpecDao().insertWorkSpec(holder.workSpec)
}
