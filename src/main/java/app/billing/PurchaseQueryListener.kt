package app.billing

import android.content.Context
import app.billing.BillingManager.activeSubsPurchases
import app.billing.BillingManager.currentQueryPending
import app.billing.BillingManager.localPrefs
import app.billing.BillingManager.queryCurrentPurchases
import app.billing.BillingManager.queryProductDetails
import billingapi.PurchasesQueryCallback
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import org.json.JSONObject

/**
 * Handles the current purchases of one product type: reconciles canceled
 * in-app purchases, then queries the product details of every purchase.
 */
class PurchaseQueryListener(
    private val productType: String,
    private val eventKey: InternalEventKey,
) : PurchasesQueryCallback {

    override fun onResult(billingResult: BillingResult, purchases: List<Any?>) {
        logd { "billingResult: $billingResult" }
        logd { "purchases: $purchases" }
        // The answer came, so this query is no longer pending; a chained query sets it again.
        currentQueryPending = false

        // A non-OK result ends here. There is no reconciliation and no chained in-app query.
        if (billingResult.responseCode ==
            BillingClient.BillingResponseCode.OK
        ) {
            // Canceled purchases are reconciled only for the in-app query, which the subs query
            // starts: the active subs it kept count as well.
            run {
                (localPrefs.contextRef.get() as Context?)?.let { captured ->
                    val activeInAppPurchases = mutableListOf<String>()
                    if (productType == "subs") activeSubsPurchases.clear()
                    // Purchases without an orderId are skipped, so they never count as active.
                    purchases.forEach { purchase ->
                        val orderId = (purchase as Purchase).orderId ?: return@forEach
                        when (productType) {
                            "inapp" -> activeInAppPurchases.add(orderId)
                            "subs" -> activeSubsPurchases.add(
                                StatsUtils.makeSubEventFromOrderId(orderId).orderId,
                            )
                        }
                    }
                    if (productType == "inapp") StatsUtils.processCanceledPurchases(
                        captured,
                        activeInAppPurchases,
                        activeSubsPurchases.toList(),
                    )
                }
            }

            // No active subscriptions: continue with the in-app purchases
            if (purchases.isEmpty() && productType == "subs") {
                queryCurrentPurchases("inapp")
                return
            }

            // Each purchase gets its own details query. PurchaseEventHandler receives the whole
            // list to find the last one, and the last subs purchase starts the in-app query.
            purchases.forEach { purchase ->
                val json = JSONObject((purchase as Purchase).originalJson)
                // getString throws JSONException when the purchase JSON has no productId, which
                // stops the loop.
                queryProductDetails(
                    json.getString("productId"),
                    productType,
                    PurchaseEventHandler(purchases, purchase, productType, json, eventKey),
                )
            }
        }
    }
}
