package analytics

import android.os.Bundle
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.firebase.FirebaseKey
import sdk.SdkState

/**
 * The main-thread part of a billing event: a valid purchase or subscription gets its firebase
 * event, and once initialised the stored events are sent.
 */
internal fun billingEventJob(provider: BillingProvider) {
    if (provider.isValid()) {
        val key = when (provider.action) {
            is BillingAction.Purchase -> FirebaseKey.IapPurchased
            is BillingAction.Subscription -> FirebaseKey.SubPurchased
        }
        PelririxStats.sendFirebaseEvent(
            key.key,
            Bundle().apply {
                putString("product_id", provider.productId)
                putString("order_id", provider.orderId)
                putDouble("av_revenue", provider.value ?: 0.0)
                putString("av_currency", provider.currency)
            },
        )
    }
    if (PelririxStats.sdkState == SdkState.INITIALISED) sendStatsJob()
}
