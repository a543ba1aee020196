package app.stats.dao

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery

import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.storage.StatsDatabase
import com.pelririx.android.stats.storage.StatsDatabase_Impl

import app.stats.storage.EventDeletionStatement
import app.stats.storage.EventInsertAdapter
import app.room.RoomCursorUtils

import java.util.concurrent.Callable

/**
 * The Event table's DAO (StatsDatabase.eventDao()). Inserts events through a compiled statement
 * held by the insert adapter.
 */
internal class EventDaoImpl(database: StatsDatabase_Impl) : EventDao {

    private val database: StatsDatabase = database

    private val insertAdapter: EventInsertAdapter = EventInsertAdapter(this, database)

    init {
        EventDeletionStatement(database)
    }

    companion object {
        @JvmStatic
        fun toInternalEventKey(value: String): InternalEventKey {
            // Maps stored names back to enum constants. Any name not listed here throws, so every
            // new constant needs a branch.
            return when (value) {
                "CUSTOM_REVENUE" -> InternalEventKey.CUSTOM_REVENUE
                "PURCHASE_UPDATE" -> InternalEventKey.PURCHASE_UPDATE
                "AV_STATS_CONVERSION" -> InternalEventKey.AV_STATS_CONVERSION
                "AD_PURCHASE_ERROR" -> InternalEventKey.AD_PURCHASE_ERROR
                "AD_SUBSCRIPTION" -> InternalEventKey.AD_SUBSCRIPTION
                "PRODUCTS" -> InternalEventKey.PRODUCTS
                "AD_IMPRESSION" -> InternalEventKey.AD_IMPRESSION
                "DAU" -> InternalEventKey.DAU
                "PURCHASE_HISTORY" -> InternalEventKey.PURCHASE_HISTORY
                "PURCHASE_CURRENT" -> InternalEventKey.PURCHASE_CURRENT
                "AD_PURCHASE" -> InternalEventKey.AD_PURCHASE
                "AD_CLICKED" -> InternalEventKey.AD_CLICKED
                "AD_SUBSCRIPTION_ERROR" -> InternalEventKey.AD_SUBSCRIPTION_ERROR
                "AD_IMPRESSION_ERROR" -> InternalEventKey.AD_IMPRESSION_ERROR
                "AD_VIEWED" -> InternalEventKey.AD_VIEWED
                else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: $value")
            }
        }
    }

    override fun insertEvents(vararg events: Event) {
        // A blocking transaction must not start inside a suspending one.
        database.assertNotSuspendingTransaction()
        // All events share one transaction, so either every event is committed or none is.
        database.beginTransaction()
        try {
            // One statement is reused and rebound for each event.
            val statement = insertAdapter.acquire()
            try {
                for (event in events) {
                    insertAdapter.bind(statement, event)
                    statement.executeInsert()
                }
            } finally {
                // Released even when an insert throws.
                insertAdapter.release(statement)
            }
            // Reached only after every insert ran. If it is skipped, endTransaction rolls the
            // transaction back. An empty vararg commits nothing.
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    override suspend fun getEvents(limit: Int): List<Event> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM `Event` ORDER BY `id` LIMIT ?", 1)
        query.bindLong(1, limit.toLong())
        return CoroutinesRoom.execute(database, false, Callable {
            val cursor = RoomCursorUtils.queryCopyingCursor(database, query, false)
            try {
                val idIndex = cursor.getColumnIndexOrThrow("id")
                val nameIndex = cursor.getColumnIndexOrThrow("event_name")
                val eventIdIndex = cursor.getColumnIndexOrThrow("event_id")
                val timeIndex = cursor.getColumnIndexOrThrow("time")
                val cgidIndex = cursor.getColumnIndexOrThrow("cgid")
                val paramsIndex = cursor.getColumnIndexOrThrow("optional_params")
                val events = ArrayList<Event>(cursor.count)
                while (cursor.moveToNext()) {
                    events.add(
                        Event(
                            name = toInternalEventKey(cursor.getString(nameIndex)),
                            eventId = cursor.getString(eventIdIndex),
                            time = cursor.getLong(timeIndex),
                            cgid = cursor.getString(cgidIndex),
                            optionalParams = if (cursor.isNull(paramsIndex)) null else cursor.getString(paramsIndex),
                            id = cursor.getLong(idIndex),
                        )
                    )
                }
                events
            } finally {
                cursor.close()
                query.release()
            }
        })
    }

    override suspend fun deleteEvents(ids: List<String?>) {
        CoroutinesRoom.execute(database, true, Callable {
            // One placeholder per id: DELETE ... IN (?,?,?) for three ids.
            val placeholders = ids.joinToString(",") { "?" }
            val statement = database.compileStatement("DELETE FROM `Event` WHERE `event_id` IN ($placeholders)")
            ids.forEachIndexed { i, id -> if (id == null) statement.bindNull(i + 1) else statement.bindString(i + 1, id) }
            statement.executeUpdateDelete()
        })
    }

    override suspend fun isDbEmpty(): Boolean {
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM `Event`", 0)
        return CoroutinesRoom.execute(database, false, Callable {
            val cursor = RoomCursorUtils.queryCopyingCursor(database, query, false)
            try {
                cursor.moveToFirst() && cursor.getInt(0) == 0
            } finally {
                cursor.close()
                query.release()
            }
        })
    }
}
