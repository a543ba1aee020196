package app.stats.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement

import app.stats.storage.InsertSubEventCallable
import app.stats.storage.SetSubEventFieldsCallable
import app.stats.storage.SubEventCallable
import app.stats.storage.SubEventInsertAdapter
import app.stats.storage.SubEventQueryCallable

import com.pelririx.android.stats.events.SubEvent
import com.pelririx.android.stats.storage.StatsDatabase

/**
 * The SubEvent table's DAO. Each call runs its callable from app.stats.storage on Room's executors.
 */
class SubEventDaoImpl(@JvmField val database: StatsDatabase) : SubEventDao {

    @JvmField
    val insertAdapter = SubEventInsertAdapter(database)

    // Bound by SetSubEventFieldsCallable: 1 = renew count, 2 = order id.
    @JvmField
    val setSubEventFieldsStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "UPDATE `SubEvent` SET `renew_count` = ? WHERE `order_id` = ?"
    }

    // Bound by SubEventCallable (queryType 0): 1 = order id.
    @JvmField
    val deleteByOrderIdStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery() = "DELETE FROM `SubEvent` WHERE `order_id` = ?"
    }

    override suspend fun insertSubEvent(subEvent: SubEvent) {
        CoroutinesRoom.execute(database, true, InsertSubEventCallable(this, subEvent))
    }

    override suspend fun isSubEventExists(orderId: String?): Boolean = getSubEvent(orderId) != null

    override suspend fun getSubEvent(orderId: String?): SubEvent? {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM `SubEvent` WHERE `order_id` = ? LIMIT 1", 1)
        if (orderId == null) query.bindNull(1) else query.bindString(1, orderId)
        return CoroutinesRoom.execute(database, false, SubEventQueryCallable(this, query)) as SubEvent?
    }

    override suspend fun updateSubEvent(orderId: String, renewCount: Int) {
        CoroutinesRoom.execute(database, true, SetSubEventFieldsCallable(this, renewCount, orderId))
    }

    override suspend fun deleteSubEvent(orderId: String) {
        CoroutinesRoom.execute(database, true, SubEventCallable(this, orderId, 0))
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAllSubEvents(): List<SubEvent> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM `SubEvent`", 0)
        return CoroutinesRoom.execute(database, false, SubEventCallable(this, query, 1)) as List<SubEvent>
    }
}
