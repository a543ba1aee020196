package mapping

import model.WorkSpec

/** Converts a stored work spec to the id the scheduler keys it by. */
object WorkSpecConverter {
    @JvmStatic
    fun toWorkSpec(source: androidx.work.impl.model.WorkSpec) = WorkSpec(source.id)
}
