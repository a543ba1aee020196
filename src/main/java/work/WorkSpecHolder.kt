package work

import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkSpec

/** A work spec and the database it is stored in. */
class WorkSpecHolder(@JvmField val workDatabase: WorkDatabase, @JvmField val workSpec: WorkSpec)
