package app.billing

import app.billing.BillingManager.historyQueryPending
import app.billing.BillingManager.queryProductDetails
import app.billing.BillingManager.queryPurchaseHistory
import billingapi.HistoryQueryCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchaseHistoryRecord
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import org.json.JSONObject
import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

/**
 * Handles the purchase history of one product type by querying the product
 * details of every record. As a critical section it holds an [Uploader] and
 * a map instead of the product type and the event key.
 */
class PurchaseHistoryListener(
    private val productType: Any,
    private val uploader: Serializable,
) : HistoryQueryCallback, SynchronizationGuard.CriticalSection<Any?> {

    override fun onResult(billingResult: BillingResult, history: ArrayList<Any?>?) {
        logd { "billingResult: $billingResult" }
        logd { "history: $history" }
        // The answer came, so this query is no longer pending; a chained query sets it again.
        historyQueryPending = false

        if (billingResult.responseCode !=
            BillingClient.BillingResponseCode.OK
        ) {
            // A non-OK result ends here without chaining to the in-app history.
            return
        }

        // This cast fails if the instance was built for the critical-section role with an
        // Uploader.
        val productType = productType as String

        // No subscription history: continue with the in-app purchase history
        if (history != null && history.isEmpty() && productType == "subs") {
            queryPurchaseHistory("inapp")
            return
        }

        // Query additional information about the historical purchases
        history?.forEach { record ->
            val json = JSONObject((record as PurchaseHistoryRecord).originalJson)
            // A null history does nothing. Each record gets its own details query, and the full
            // list lets PurchaseRecordHandler detect the last record.
            queryProductDetails(
                json.getString("productId"),
                productType,
                PurchaseRecordHandler(history, record, productType, json, uploader as InternalEventKey),
            )
        }
    }

    /**
     * This works only when the instance holds an Uploader and a HashMap. Otherwise the casts
     * throw. The step is the served Uploader's own private lambda that records the map's dropped
     * events.
     */
    override fun execute(): Any? = Uploader::class.java.getDeclaredMethod("lambda\$logAndUpdateState\$7", Map::class.java)
        .apply { isAccessible = true }.invoke(productType as Uploader, uploader as HashMap<*, *>)
}
