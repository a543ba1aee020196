package work

import model.WorkSpec

/** Told by the [WorkScheduler] when a work has run, and whether it must be rescheduled. */
fun interface JobListener {
    fun onExecuted(workSpec: WorkSpec, needsReschedule: Boolean)
}
