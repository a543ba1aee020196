package work

import androidx.work.impl.model.WorkSpec

/** A runner of the stored work spec source, kept by the [WorkScheduler] while it runs. */
class JobInfo2(val source: WorkSpec)
