// Stand-in for the billing service's purchase-history listener (the Play billing service is not
// rebuilt).
package billingapi

import com.android.billingclient.api.BillingResult

interface HistoryQueryCallback {
    fun onResult(billingResult: BillingResult, history: ArrayList<Any?>?)
}
