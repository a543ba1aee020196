// Stand-in for the billing service's current-purchases listener (the Play billing service is not
// rebuilt).
package billingapi

import com.android.billingclient.api.BillingResult

interface PurchasesQueryCallback {
    fun onResult(billingResult: BillingResult, purchases: List<Any?>)
}
