/*
 * Handles connection results for BillingManager: on response code 0 it fetches the config and any
 * due purchases. On failure or disconnect, a listener built with retry true starts one more
 * connection with retry false, so retries stop after one attempt.
 */
package app.billing

import billingclient.BillingClientStateListener
import com.android.billingclient.api.BillingResult

class BillingSetupListener(private val retry: Boolean) : BillingClientStateListener {
    override fun onBillingServiceDisconnected() {
        if (retry) BillingManager.billingClient?.startConnection(BillingSetupListener(false))
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == 0) {
            BillingManager.fetchBillingConfig(BillingManager.billingClient)
            BillingManager.fetchPurchasesIfDue()
        } else {
            if (retry) BillingManager.billingClient?.startConnection(BillingSetupListener(false))
        }
    }

}
