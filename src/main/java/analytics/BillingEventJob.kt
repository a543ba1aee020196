package analytics

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.billing.BillingProvider
import sdk.SdkState

/** The main-thread part of a billing event: once initialised, the stored events are sent. */
internal fun billingEventJob(provider: BillingProvider) {
    if (PelririxStats.sdkState == SdkState.INITIALISED) sendStatsJob()
}
