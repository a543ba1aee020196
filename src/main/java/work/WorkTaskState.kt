package work

import android.content.Context
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.WorkDatabase

/** What resetting and rescheduling the stored work needs (WorkCancelTask). */
class WorkTaskState(
    @JvmField val context: Context,
    @JvmField val workDatabase: WorkDatabase,
    @JvmField val configuration: Configuration,
    @JvmField val schedulers: List<Scheduler>,
)
