/*
 * Returns the scheduler that WorkManager's system jobs live in, using the namespaced one where the
 * platform has it.
 */
package jobs

import android.app.job.JobScheduler
import android.content.Context
import android.os.Build

object WorkJobScheduler {
    /** The job scheduler of the work jobs: from API 34 their own namespace. */
    @JvmStatic
    fun getJobScheduler(context: Context): JobScheduler {
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // forNamespace exists only from API 34, so older systems get the plain scheduler.
        return if (Build.VERSION.SDK_INT >= 34) scheduler.forNamespace("androidx.work.systemjobscheduler") else scheduler
    }
}
