/*
 * Checks two small pieces of logging and work code. First, each log-text supplier, built from an
 * exception or a value plus an id, returns either the exception's message or the fixed text its id
 * picks. Second, the work-cancel task removes only the jobs scheduled for the work service. The
 * first test builds every supplier, invokes each and compares the whole list at once, so
 * constructors and expected strings must stay paired by position. The second test sets up the
 * host, schedules two jobs, runs the task on another thread and checks which job ids remain.
 */
package app.stats.lambdas

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.systemjob.SystemJobService
import analytics.ExceptionMessageFunction
import app.messages.ExceptionMessage
import java.io.IOException
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testhost.TestHost
import work.WorkTaskState

/** The lazy log texts: each id gives its text, an exception's message or the fallback for none. */
@RunWith(RobolectricTestRunner::class)
class LogSuppliersTest {
    @Test
    fun suppliersGiveTheMessageOrTheirFallback() {
        // One shared exception feeds both NameNotFoundSupplier entries, so any difference between
        // their texts comes from the id alone.
        val none = PackageManager.NameNotFoundException()
        // The first three entries show the rule: an exception with a message gives that message
        // ("boom"), and one without a message falls back to the text its id chooses. So ids 0 and
        // 1 give different fallbacks for the same kind of exception.
        val texts = listOf(
            ExceptionMessage(Exception("boom"), 0),
            ExceptionMessage(Exception(), 0),
            ExceptionMessage(Exception(), 1),
            ExceptionMessageFunction(IOException(), 0),
            ExceptionMessageFunction(NullPointerException("npe"), 1),
            NameNotFoundSupplier(none, 1),
            NameNotFoundSupplier(none, 0),
            ShareLogSupplier(RuntimeException(), 1),
            ShareLogSupplier("id-1", 3),
            StatsMessageSupplier(NullPointerException(), 4),
            InstallReferrerLogSupplier(null, 1),
            BillingLogSupplier(0),
        ).map { it.invoke() }
        // The lists are compared element by element in order, so a new supplier needs its expected
        // text at the same position.
        assertEquals(
            listOf(
                "boom",
                "ApplicationObserver onStart: exception",
                "generateStatsRequest: exception",
                "generateStatsRequest onFailure: exception",
                "npe",
                "accountId get: NameNotFoundException",
                "getVersionName: PackageManager.NameNotFoundException",
                "parseResponse: exception",
                "valid cdo clientID retrieved = id-1",
                "accountId get: NullPointerException",
                "onInstallReferrerSetupFinished: null",
                "addDausIfMissing: no DAUs missing",
            ),
            texts,
        )
    }

    @Test
    fun workCancelTaskCancelsTheWorkJobsOnly() {
        // Prepares the test host before the job scheduler and work manager are fetched below.
        TestHost.setUp()
        val context = RuntimeEnvironment.getApplication()
        val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Schedules a job with a fixed id for the given service class; the override deadline gives
        // the job the one constraint JobInfo.Builder needs before build.
        fun job(id: Int, service: Class<*>) = scheduler.schedule(
            JobInfo.Builder(id, ComponentName(context, service)).setOverrideDeadline(60_000).build())
        job(1, SystemJobService::class.java)
        // Job 2 points at a class that is not the work service, so it is the job the task must
        // leave in place.
        job(2, LogSuppliersTest::class.java)
        val workManager = WorkManagerImpl.getInstance(context)
        // The task state is built from the work manager's own database, configuration and
        // schedulers for this context.
        val state = WorkTaskState(context, workManager.workDatabase, workManager.configuration, workManager.schedulers)
        // as WorkManager does, off the main thread
        Executors.newSingleThreadExecutor().submit { WorkCancelTask(state, 1).invoke() }.get()
        // Only job 2 is left, so job 1, scheduled for SystemJobService, was cancelled.
        assertEquals(listOf(2), scheduler.allPendingJobs.map { it.id })
    }
}
