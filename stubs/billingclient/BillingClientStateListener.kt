// Stand-in for the billing client's connection listener (the Play billing service is not rebuilt).
package billingclient

import com.android.billingclient.api.BillingResult

interface BillingClientStateListener {
    fun onBillingServiceDisconnected()

    fun onBillingSetupFinished(billingResult: BillingResult)
}
