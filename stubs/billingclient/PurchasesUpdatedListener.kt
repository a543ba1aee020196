// Stand-in for the billing client's purchase-update listener (the Play billing service is not
// rebuilt).
package billingclient

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}
