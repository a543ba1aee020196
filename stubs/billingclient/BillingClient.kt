// Stand-in for the billing client's entry point (the Play billing service is not rebuilt): the
// builder of the client.
package billingclient

import android.content.Context

abstract class BillingClient {
    class Builder(context: Context) {
        var pendingPurchasesParams: PendingPurchasesParams? = null
        var purchasesUpdatedListener: PurchasesUpdatedListener? = null

        fun build() = BillingClientImpl(purchasesUpdatedListener)
    }
}
