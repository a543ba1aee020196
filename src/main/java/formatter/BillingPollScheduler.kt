/*
 * Registers the billing poll as a single named periodic WorkManager job. Its interval is read
 * again from the stats preferences each time update runs.
 */
package formatter

import android.content.Context
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.pelririx.android.billing.workers.BillingPollWorker
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd
import holder.ContextHolder
import java.util.concurrent.TimeUnit

/**
 * Schedules the billing poll.
 */
object BillingPollScheduler {
    var contextHolder: ContextHolder? = null

    /**
     * Schedules [BillingPollWorker] every "billig_poll_interval" hours (config value, default 8),
     * the first run one interval from now. UPDATE keeps one worker and applies a changed interval,
     * also when the running worker calls this.
     */
    fun update(context: Context) {
        // A missing key gives 8, so the job runs about every 8 hours; the Int is widened to Long
        // for the builder.
        val intervalHrs = StatsUtils.prefs(context).prefs.getInt("billig_poll_interval", 8).toLong()
        logd { "billing poll: interval = $intervalHrs" }
        // The initial delay equals the interval, so a job rescheduled by update doesn't fire at
        // once.
        val request = PeriodicWorkRequest.Builder(BillingPollWorker::class.java, intervalHrs, TimeUnit.HOURS)
            .setInitialDelay(intervalHrs, TimeUnit.HOURS)
            .build()
        // The unique name must stay the same across calls, or a second job would be queued beside
        // the first.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork("quick_billing_poll_worker", ExistingPeriodicWorkPolicy.UPDATE, request)
    }
}
