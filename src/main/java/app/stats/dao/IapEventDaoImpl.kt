package app.stats.dao

import androidx.room.CoroutinesRoom
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement

import app.stats.storage.BooleanQueryCallable
import app.stats.storage.DeleteIapEventStatement
import app.stats.storage.IapEventQueryCallable

import com.pelririx.android.stats.events.IapEvent
import com.pelririx.android.stats.storage.StatsDatabase

import java.util.concurrent.Callable

/**
 * The IapEvent table's DAO. Each call runs on Room's executors.
 */
class IapEventDaoImpl(@JvmField val database: StatsDatabase) : IapEventDao {

    private val insertAdapter = object : EntityInsertionAdapter<IapEvent>(database) {
        // As for the other tables, an id of 0 is stored as NULL so that SQLite assigns one.
        override fun createQuery() = "INSERT OR ABORT INTO `IapEvent` (`id`,`order_id`) VALUES (nullif(?, 0),?)"

        override fun bind(statement: SupportSQLiteStatement, entity: IapEvent) {
            statement.bindLong(1, entity.id)
            statement.bindString(2, entity.orderId)
        }
    }

    private val deleteStatement = DeleteIapEventStatement(database)

    override suspend fun insert(iapEvent: IapEvent) {
        CoroutinesRoom.execute(database, true, Callable { insertAdapter.insert(iapEvent) })
    }

    override suspend fun containsOrderId(orderId: String): Boolean {
        val query = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT 1 FROM `IapEvent` WHERE `order_id` = ?)", 1)
        query.bindString(1, orderId)
        return CoroutinesRoom.execute(database, false, BooleanQueryCallable(this, query)) == true
    }

    override suspend fun deleteIapEvent(orderId: String) {
        CoroutinesRoom.execute(database, true, Callable {
            val statement = deleteStatement.acquire()
            statement.bindString(1, orderId)
            try {
                statement.executeUpdateDelete()
            } finally {
                deleteStatement.release(statement)
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun getAllIapEvents(): List<IapEvent> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM `IapEvent`", 0)
        return CoroutinesRoom.execute(database, false, IapEventQueryCallable(this, query)) as List<IapEvent>
    }
}
