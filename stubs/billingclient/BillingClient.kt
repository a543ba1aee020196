// Stand-in for the billing client's entry point (the Play billing service is not rebuilt): the
// builder of the client, which refuses to build one without a purchases listener.
package billingclient

import android.content.Context

abstract class BillingClient {
    class Builder(context: Context) {
        var pendingPurchasesParams: PendingPurchasesParams? = null
        var purchasesUpdatedListener: PurchasesUpdatedListener? = null

        fun build() = BillingClientImpl(
            requireNotNull(purchasesUpdatedListener) { "Please provide a valid listener for purchases updates." })
    }
}
