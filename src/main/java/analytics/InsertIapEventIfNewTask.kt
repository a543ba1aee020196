package analytics

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.IapEvent

internal suspend fun insertIapEventIfNewTask(context: Context, orderId: String) {
    val db = StatsUtils.getDb(context)
    val iapEventDao = db.iapEventDao()

    // . we just insert event into db first time
    // (looks up the iapevent table for a row with this order_id)
    if (! iapEventDao.containsOrderId(orderId)) {
        // Only orderId is set; a repeated orderId leaves the existing row unchanged.
        iapEventDao.insert(
            IapEvent(
                orderId = orderId,
            )
        )
    }
}
