/*
 * A static bridge to androidx.work's Schedulers.schedule; WorkTaskState holds the configuration,
 * database and schedulers it takes.
 */
package work

import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase

object WorkRescheduler {
    /** Schedules the stored work that is not scheduled yet on the given schedulers. */
    @JvmStatic
    fun reschedule(configuration: Configuration, workDatabase: WorkDatabase, schedulers: List<Scheduler>) =
        Schedulers.schedule(configuration, workDatabase, schedulers)
}
