/*
 * Asks StatsUtils for a pair of cancelled order-id sets, built from the current in-app and
 * subscription order ids. For each non-null id, it deletes the stored event and sends the matching
 * cancellation event.
 */
package analytics

import android.content.Context
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.firebase.FirebaseKey

internal suspend fun canceledPurchasesCleanupTask(
    context: Context,
    currentIapOrderIds: List<String>,
    currentSubsOrderIds: List<String>,
) {
    // The code treats first as in-app order ids and second as subscription ids. Either set may
    // contain nulls, and these are skipped.
    val canceledOrderIds = StatsUtils.extractCanceledPurchasesOrderIdSets(
        context,
        currentIapOrderIds,
        currentSubsOrderIds,
    )

    // .remove cancelled purchased events from db and send a cancelled event for each
    canceledOrderIds.first.forEach { orderId ->
        if (orderId != null) {
            StatsUtils.deleteIapEvent(context, orderId)
            // Only the key is sent, with no parameters, so the order id is not attached to the
            // event.
            PelririxStats.sendFirebaseEvent(FirebaseKey.IapCancelled.key)
        }
    }
    canceledOrderIds.second.forEach { subId ->
        if (subId != null) {
            StatsUtils.deleteSubEvent(context, subId)
            PelririxStats.sendFirebaseEvent(FirebaseKey.SubCancelled.key)
        }
    }
}
