package work

import model.WorkSpec

/** Marks one start of the work id names (WorkStore hands out one per spec). */
class WorkToken(val id: WorkSpec)
