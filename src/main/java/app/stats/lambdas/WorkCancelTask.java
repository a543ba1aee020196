/*
 * Runs a deferred action by id over one captured object. Id 0 only builds an ad-click error
 * message. Any other id takes a WorkTaskState and works in a fixed order: it cancels the jobs it
 * finds on the device's JobScheduler, resets the stored scheduled state, then hands the
 * configuration, database and schedulers to WorkRescheduler. Rescheduling comes last, so jobs it
 * creates are not caught by the cancellation.
 */
package app.stats.lambdas;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Build;

import androidx.work.impl.WorkDatabase;

import com.pelririx.android.stats.PelririxStats;
import com.pelririx.android.stats.exceptions.AdUnitException;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import work.WorkRescheduler;
import work.WorkTaskState;

import jobs.WorkJobScheduler;
import jobs.JobSchedulerHelper;

public final class WorkCancelTask implements Function0 {
  public final int id;
  public final Object arg;

  @Override
  public final Object invoke() {
    Object obj = this.arg;
    switch (this.id) {
      case 0:
        return PelririxStats.adClickedErrorMessage((AdUnitException)obj);
      default:
        // Cancel all scheduled jobs, then reschedule the stored work.
        WorkTaskState state = (WorkTaskState) obj;

        Context applicationContext = state.context;
        // From API 34 an extra cancelAll runs on the scheduler WorkJobScheduler returns; older
        // versions depend only on the loop below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
          WorkJobScheduler.getJobScheduler(applicationContext).cancelAll();
        }

        JobScheduler schedulerInstance = (JobScheduler) applicationContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        ArrayList pendingJobs = JobSchedulerHelper.getPendingJobs(applicationContext, schedulerInstance);
        // A null or empty pending list skips the loop.
        if ((pendingJobs != null) && !pendingJobs.isEmpty()) {
          Iterator iterator = pendingJobs.iterator();
          while (iterator.hasNext()) {
            JobInfo info = (JobInfo) iterator.next();
            JobSchedulerHelper.cancelJobById(schedulerInstance, info.getId());
          }
        }

        WorkDatabase workDatabase = state.workDatabase;
        // Runs after every cancellation and before rescheduling, so the reset matches jobs already
        // removed.
        workDatabase.workSpecDao().resetScheduledState();
        WorkRescheduler.reschedule(state.configuration, workDatabase, state.schedulers);
        return Unit.INSTANCE;
    }
  }

  public WorkCancelTask(Object obj, int id) {
    this.id = id;
    this.arg = obj;
  }
}
