/*
 * Reports an ad impression. A stats request goes out first when the SDK is initialised. If
 * sendImpressions is true, one Firebase event is then sent for each relevant impression event key,
 * and every event carries the same bundle of ad fields read from the provider.
 */
package analytics

import android.os.Bundle
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.ads.AdImpressionProvider
import sdk.SdkState

/**
 * . to send the impressions and events
 *
 */
internal suspend fun adImpressionTask(
    sendImpressions: Boolean,
    provider: AdImpressionProvider,
) {
    // The request does not depend on sendImpressions, and it is skipped in any SDK state other
    // than INITIALISED.
    if (PelririxStats.sdkState == SdkState.INITIALISED) StatsUtils.sendStatsRequest(PelririxStats.appContext)
    if (sendImpressions) {
        // Only the event name, taken from each entry's key, differs between the events sent.
        StatsUtils.getRelevantAdImpressionEvents().forEach { impressionEvent ->
            PelririxStats.sendFirebaseEvent(
                impressionEvent.key,
                Bundle().apply {
                    putString("ad_platform", provider.adPlatform)
                    putString("ad_source", provider.adSource)
                    putString("ad_format", provider.adFormat.name)
                    putString("ad_unit_name", provider.adUnitId)
                    // The same provider.value goes under both value and av_revenue, and currency
                    // is written under two keys.
                    putDouble("value", provider.value)
                    putString("precision", provider.precision)
                    putDouble("av_revenue", provider.value)
                    putString("av_currency", provider.currency)
                    putString("currency", provider.currency)
                    putString("pelririx_source", "stats_sdk")
                    putString("pelririx_version", "1.2.1.217-SNAPSHOT")
                },
            )
        }
    }
}
