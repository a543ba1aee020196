package work

import androidx.work.impl.model.WorkSpec

/** A runner of the stored work spec source, kept by the [WorkScheduler] while it runs. */
class WorkRunner(val source: WorkSpec)
