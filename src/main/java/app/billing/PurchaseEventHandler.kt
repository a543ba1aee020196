package app.billing

import android.content.Context
import app.billing.BillingManager.currentQueryPending
import app.billing.BillingManager.historyQueryPending
import app.billing.BillingManager.localPrefs
import app.billing.BillingManager.queryCurrentPurchases
import billingapi.BillingResponse
import com.android.billingclient.api.Purchase
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import json.JsonTarget as EventJsonObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Product details callback for each current purchase. Builds the JSON
 * envelope and dispatches the purchase-current event; for subs, also
 * processes the sub event of the purchase.
 */
class PurchaseEventHandler(
    private val purchases: List<Any?>,
    private val purchase: Purchase,
    private val productType: String,
    private val purchaseJson: JSONObject,
    private val eventKey: InternalEventKey,
) : Function2<List<Any?>?, BillingResponse?, Unit> {
    override fun invoke(productDetails: List<Any?>?, billingResult: BillingResponse?) {
        // Null details are still dispatched, with details set to null.
        val purchaseDetailsJson: Any? = productDetails?.let { details ->
            if (details.size > 1) {
                JSONArray(details.filterNotNull())
            } else {
                details.filterNotNull().firstOrNull()
            }
        }

        val json = EventJsonObject()
        json.put("billing-sdk", StatsUtils.BILLING_SDK_VERSION)
        json.put("purchase", purchaseJson)
        json.put("details", purchaseDetailsJson)

        // lastIndexOf compares with equals, so a duplicate of the final purchase also counts as
        // last. For example, with three distinct purchases only the third gives 2 == 3 - 1.
        val lastPurchase = purchases.lastIndexOf(purchase) == purchases.size - 1

        if (productType == "subs" && lastPurchase) {
            // If the purchase type was "subs" and it was the last purchase made, then we're done
            // processing all subscriptions, and now need to query for all in-apps
            queryCurrentPurchases("inapp")
        } else {
            // Otherwise either an "inapp" was called, or this wasn't the last purchase made,
            // so we can reset the local preference
            currentQueryPending = false
        }

        // The event sample goes only with the last in-app purchase. It is left out when a history
        // query is still pending and currentQueryPending is still set.
        val withEventSample =
            productType == "inapp" && lastPurchase && !(historyQueryPending && currentQueryPending)

        (localPrefs.contextRef.get() as Context?)?.let { captured ->
            PelririxStats.dispatchEvent(
                captured,
                eventKey,
                mapOf(
                    *arrayOf(
                        "purchase-current" to json,
                        "gp-country" to localPrefs.gpCountry(),
                    ),
                ),
                withEventSample,
            )

            // Sub event processing is skipped as well when no context is available.
            if (productType == "subs") {
                StatsUtils.processSubEvent(captured, purchase.orderId)
            }
        }
    }
}
