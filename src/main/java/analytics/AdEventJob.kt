/*
 * Stores ad-click and billing events, then switches to the main dispatcher for follow-up work. A
 * click is saved and counted before any upload, and an upload is started only when the SDK state
 * is INITIALISED, so earlier clicks stay in storage. A billing result is saved under a success or
 * error key, then handed to billingEventJob.
 */
package analytics

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.SdkState

suspend fun adClickJob(event: Event) {
    StatsUtils.insertEvent(PelririxStats.appContext, event)
    PelririxStats.onAdClicked()

    if (PelririxStats.sdkState == SdkState.INITIALISED) {
        withContext(Dispatchers.Main) { sendStatsJob() }
    }
}

suspend fun insertBillingEventJob(event: BillingProvider) {
    // The key depends on both the action type and validity: an invalid Subscription, for example,
    // is stored as AD_SUBSCRIPTION_ERROR.
    val eventName = when (event.action) {
        is BillingAction.Purchase -> if (event.isValid()) InternalEventKey.AD_PURCHASE else InternalEventKey.AD_PURCHASE_ERROR
        is BillingAction.Subscription -> if (event.isValid()) InternalEventKey.AD_SUBSCRIPTION else InternalEventKey.AD_SUBSCRIPTION_ERROR
    }

    eventName?.let {
        val billingEvent = StatsUtils.makeEvent(
            eventName, hashMapOf(
                "product_id" to event.productId,
                "order_id" to event.orderId,
                "value" to event.value,
                "currency" to event.currency,
                "gp-country" to event.country,
                "pelririx_source" to "billing_stats_sdk",
                "pelririx_version" to "1.2.1.217-SNAPSHOT"
            )
        )

        StatsUtils.insertEvent(PelririxStats.appContext, billingEvent)
    }

    withContext(Dispatchers.Main) { billingEventJob(event) }
}
