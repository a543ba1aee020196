/*
 * Runs once product details arrive for an updated purchase. SubscriptionPurchaseHandler creates it
 * when the subscription details list is empty, so here the product is looked up as an in-app
 * product. The JSON is built first, and every side effect then waits on the context held weakly in
 * localPrefs.
 */
package app.billing

import android.content.Context
import app.billing.BillingManager.localPrefs
import billingapi.BillingResponse
import com.android.billingclient.api.Purchase
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import json.JsonTarget as EventJsonObject
import org.json.JSONArray
import org.json.JSONObject
import reporting.BillingActionReport

/**
 * Emits a purchase-update event with the queried product details merged in,
 * then reports the purchase billing action and records the in-app event.
 */
class PurchaseEventSender(
    private val purchaseJson: JSONObject,
    private val eventKey: InternalEventKey,
    private val purchase: Purchase,
) : Function2<List<Any?>?, BillingResponse?, Unit> {
    override fun invoke(productDetails: List<Any?>?, billingResult: BillingResponse?) {
        // A null details list skips everything: no event, no billing report, no in-app record. An
        // empty list still goes on, with details set to null.
        productDetails?.let { details ->
            val jsonDetails: Any? = when {
                // Two or more details become a JSON array. One gives itself, none gives null.
                details.size > 1 -> JSONArray(details.filterNotNull())
                else -> details.filterNotNull().firstOrNull()
            }
            val json = EventJsonObject()
            json.put("purchase", purchaseJson)
            json.put("details", jsonDetails)

            // If the weak context reference has been cleared, the method returns here before
            // logging, dispatching, reporting or inserting anything.
            val captured = localPrefs.contextRef.get() as Context? ?: return
            logd { "PurchaseEventSender: updating purchase" }
            // Unlike PurchaseEventHandler, billing-sdk sits beside the event in the top-level map
            // rather than inside the purchase JSON.
            val events = mapOf(
                *arrayOf(
                    "billing-sdk" to StatsUtils.BILLING_SDK_VERSION,
                    "gp-country" to localPrefs.gpCountry(),
                    "purchase-update" to json,
                ),
            )
            PelririxStats.dispatchEvent(captured, eventKey, events)
            // A missing orderId is reported as an empty string, while the in-app insert below gets
            // the nullable orderId as it is.
            BillingActionReport(
                billingResult,
                purchase.orderId ?: "",
                localPrefs.gpCountry(),
                BillingAction.Purchase,
            ).send()
            StatsUtils.insertIapEventFromOrderId(captured, purchase.orderId)
        }
    }
}
