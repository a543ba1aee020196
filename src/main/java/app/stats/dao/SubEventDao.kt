package app.stats.dao

import com.pelririx.android.stats.events.SubEvent

/**
 * Reads and writes the SubEvent table (StatsDatabase.subEventDao()), one row per subscription order id.
 */
interface SubEventDao {

    suspend fun insertSubEvent(subEvent: SubEvent)

    suspend fun isSubEventExists(orderId: String?): Boolean

    suspend fun getSubEvent(orderId: String?): SubEvent?

    suspend fun updateSubEvent(orderId: String, renewCount: Int)

    suspend fun deleteSubEvent(orderId: String)

    suspend fun getAllSubEvents(): List<SubEvent>
}
