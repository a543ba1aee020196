// Stand-in for the Play billing client (the Play billing service is not rebuilt). It connects at
// once and answers each query on the caller's thread from the account it keeps in its companion:
// unpaid, with no purchases, no history and no product details, unless a test's own call adds
// some there. The billing country is the device's. A client that isn't connected answers
// SERVICE_DISCONNECTED.
package billingclient

import billingapi.HistoryQueryCallback
import billingapi.PurchasesQueryCallback
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import java.util.Locale

class BillingClientImpl(val purchasesUpdatedListener: PurchasesUpdatedListener) : BillingClient() {
    val lock = Any()

    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    var connectionState = 0

    fun isReady() = synchronized(lock) { connectionState == 2 }

    fun startConnection(listener: BillingClientStateListener) {
        // Any client, even a closed one, becomes connected and reports OK before this returns;
        // Play's billing client answers a closed one with DEVELOPER_ERROR, as it can't be reused.
        synchronized(lock) { connectionState = 2 }
        listener.onBillingSetupFinished(result())
    }

    fun close() = synchronized(lock) { connectionState = 3 }

    fun getBillingConfigAsync(listener: (BillingResult, String?) -> Unit) =
        listener(result(), if (isReady()) Locale.getDefault().country else null)

    fun queryPurchasesAsync(query: PurchasesQuery, listener: PurchasesQueryCallback) =
        listener.onResult(result(), if (isReady()) purchases[query.productType].orEmpty().toList() else emptyList())

    fun queryPurchaseHistoryAsync(query: PurchaseHistoryQuery, listener: HistoryQueryCallback) =
        listener.onResult(result(), if (isReady()) ArrayList(history[query.productType].orEmpty()) else null)

    fun queryProductDetailsAsync(query: ProductDetailsQuery, listener: ProductDetailsListener) =
        listener.onPurchaseHistoryResponse(result(), ArrayList(productDetails.filter { details ->
            isReady() && query.productList.any { it.productId == details.productId && it.productType == details.productType }
        }))

    private fun result(): BillingResult = BillingResult.newBuilder()
        .setResponseCode(if (isReady()) BillingResponseCode.OK else BillingResponseCode.SERVICE_DISCONNECTED)
        .build()

    companion object {
        /** The account's current purchases and purchase history by product type ("subs", "inapp"). */
        val purchases = mapOf("subs" to mutableListOf<Purchase>(), "inapp" to mutableListOf())
        val history = mapOf("subs" to mutableListOf<PurchaseHistoryRecord>(), "inapp" to mutableListOf())

        /** The store's products. */
        val productDetails = mutableListOf<ProductDetails>()
    }
}
