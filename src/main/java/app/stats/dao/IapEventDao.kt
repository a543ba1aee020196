package app.stats.dao

import com.pelririx.android.stats.events.IapEvent

/**
 * Reads and writes the IapEvent table, one row per in-app purchase order id.
 */
interface IapEventDao {

    suspend fun insert(iapEvent: IapEvent)

    suspend fun containsOrderId(orderId: String): Boolean

    suspend fun deleteIapEvent(orderId: String)

    suspend fun getAllIapEvents(): List<IapEvent>
}
