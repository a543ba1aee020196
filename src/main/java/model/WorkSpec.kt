package model

/** The id of one piece of scheduled work, as the scheduler, its listeners and the stores key it. */
data class WorkSpec(val workSpecId: String)
