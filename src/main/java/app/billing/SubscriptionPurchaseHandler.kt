package app.billing

import android.content.Context
import app.billing.BillingManager.localPrefs
import app.billing.BillingManager.queryProductDetails
import billingapi.BillingResponse
import com.android.billingclient.api.Purchase
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import json.JsonTarget as EventJsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import reporting.BillingActionReport

/**
 * Handles the subscription product details of an updated purchase. Without
 * details the product is queried as an in-app product instead; otherwise a
 * purchase-update event is dispatched, the subscription billing action is
 * reported and the sub event is processed in the background.
 */
class SubscriptionPurchaseHandler(
    private val productId: String,
    private val purchaseJson: JSONObject,
    private val eventKey: InternalEventKey,
    private val purchase: Purchase,
) : Function2<List<Any?>?, BillingResponse?, Unit> {
    override fun invoke(productDetails: List<Any?>?, billingResult: BillingResponse?) {
        // Null details does nothing: there is no in-app fallback query and no event.
        productDetails?.let { details ->
            // No subscription details: query the product as an in-app product instead
            if (details.isEmpty()) {
                queryProductDetails(
                    productId,
                    "inapp",
                    PurchaseEventSender(purchaseJson, eventKey, purchase),
                )
                // Returning skips the subscription event. PurchaseEventSender reports this
                // purchase with BillingAction.Purchase instead.
                return
            }

            // Two or more details become an array. For example, three details give a three-element
            // JSONArray.
            val jsonDetails: Any? = if (details.size > 1) {
                JSONArray(details.filterNotNull())
            } else {
                details.filterNotNull().firstOrNull()
            }

            // Otherwise, it's a subscription purchase
            val json = EventJsonObject()
            json.put("purchase", purchaseJson)
            json.put("details", jsonDetails)

            (localPrefs.contextRef.get() as Context?)?.let { captured ->
                logd { "SubscriptionPurchaseHandler: updating purchase" }
                val events = mapOf(
                    *arrayOf(
                        "billing-sdk" to StatsUtils.BILLING_SDK_VERSION,
                        "gp-country" to localPrefs.gpCountry(),
                        "purchase-update" to json,
                    ),
                )
                PelririxStats.dispatchEvent(captured, eventKey, events)
                // A null orderId is reported as an empty string and skips the sub job below.
                BillingActionReport(
                    billingResult,
                    purchase.orderId ?: "",
                    localPrefs.gpCountry(),
                    BillingAction.Subscription,
                ).send()

                purchase.orderId?.let { orderId ->
                    if (!orderId.isBlank()) {
                        val realSubEvent = StatsUtils.makeSubEventFromOrderId(orderId)
                        // The sub event built from orderId is stored with the captured context.
                        CoroutineScope(Dispatchers.IO).launch {
                            insertSubEvent(captured, realSubEvent)
                        }
                    }
                }
            }
        }
    }
}
