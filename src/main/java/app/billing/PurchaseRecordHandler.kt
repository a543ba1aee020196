/*
 * Runs once product details arrive for one purchase history record. PurchaseHistoryListener
 * creates one per record, and all of them share the same history list. Each call dispatches one
 * record event and clears the shared historyQueryPending flag. The call that sees the final
 * subscription record then starts the in-app history query.
 */
package app.billing

import android.content.Context
import app.billing.BillingManager.historyQueryPending
import app.billing.BillingManager.localPrefs
import app.billing.BillingManager.queryPurchaseHistory
import billingapi.BillingResponse
import com.android.billingclient.api.PurchaseHistoryRecord
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import json.JsonTarget as EventJsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Product details callback for each purchase history record. Builds the
 * per-record JSON envelope (purchase + product details) and dispatches the
 * "record" event via [PelririxStats.dispatchEvent]. After the last
 * subscription record it also queries the in-app purchase history.
 */
class PurchaseRecordHandler(
    private val history: ArrayList<Any?>,
    private val record: PurchaseHistoryRecord,
    private val productType: String,
    private val recordJson: JSONObject,
    private val eventKey: InternalEventKey,
) : Function2<List<Any?>?, BillingResponse?, Unit> {
    override fun invoke(productDetails: List<Any?>?, billingResult: BillingResponse?) {
        // Null details give null, a single non-null detail is used directly, and two or more
        // become a JSON array with nulls dropped.
        val purchaseDetailsJson: Any? = productDetails?.let { details ->
            if (details.size > 1) {
                JSONArray(details.filterNotNull())
            } else {
                details.filterNotNull().firstOrNull()
            }
        }

        val json = EventJsonObject()
        json.put("billing-sdk", StatsUtils.BILLING_SDK_VERSION)
        json.put("purchase", recordJson)
        json.put("details", purchaseDetailsJson)

        // lastIndexOf compares by equals, so a record counts as last when its final occurrence
        // fills the list's final slot. For example, with 3 records the third has index 2, which
        // equals 3 - 1.
        val lastRecord = history.lastIndexOf(record) == history.size - 1
        // Only the final in-app record asks dispatchEvent to attach the event sample, and
        // subscription records never do.
        val withEventSample = productType == "inapp" && lastRecord

        (localPrefs.contextRef.get() as Context?)?.let { captured ->
            PelririxStats.dispatchEvent(
                captured,
                eventKey,
                mapOf(
                    *arrayOf(
                        "record" to json,
                        "gp-country" to localPrefs.gpCountry(),
                    ),
                ),
                withEventSample,
            )
        }

        // Cleared after the dispatch even when no context was available, and before the chained
        // in-app history query below is started.
        historyQueryPending = false

        if (productType == "subs" && lastRecord) {
            queryPurchaseHistory("inapp")
        }
    }
}
