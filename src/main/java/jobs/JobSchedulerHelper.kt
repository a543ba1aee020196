/*
 * Wraps JobScheduler reads and cancels so that any failure is logged under the
 * WorkManager-prefixed tag and swallowed instead of thrown.
 */
package jobs

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import androidx.work.Logger
import androidx.work.impl.background.systemjob.SystemJobService

object JobSchedulerHelper {
    @JvmField
    val TAG = Logger.tagWithPrefix("JobSchedulerHelper")

    /** The pending jobs that run the work service, or null when the scheduler can't be read. */
    @JvmStatic
    fun getPendingJobs(context: Context, scheduler: JobScheduler): ArrayList<JobInfo>? {
        val jobs = try {
            scheduler.allPendingJobs
        } catch (t: Throwable) {
            Logger.get().error(TAG, "Cannot read the pending jobs", t)
            // Null, not an empty list, lets callers tell an unreadable scheduler from one with no
            // jobs.
            return null
        }
        val service = ComponentName(context, SystemJobService::class.java)
        // Only jobs whose service is WorkManager's SystemJobService are kept; the app's other jobs
        // are left out of the list, not cancelled.
        return jobs.filterTo(ArrayList()) { it.service == service }
    }

    @JvmStatic
    fun cancelJobById(scheduler: JobScheduler, id: Int) {
        // A failed cancel is only logged, so the caller can't tell that it failed.
        try {
            scheduler.cancel(id)
        } catch (t: Throwable) {
            Logger.get().error(TAG, "Cannot cancel job $id", t)
        }
    }
}
