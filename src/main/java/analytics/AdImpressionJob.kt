/*
 * Turns an ad impression into a stored event, then runs adImpressionTask on the main dispatcher.
 * Validity is computed once and used both to pick the event key and as the argument to
 * adImpressionTask, so the stored record and the follow-up step agree.
 */
package analytics

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.events.InternalEventKey
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun adImpressionJob(provider: AdImpressionProvider) {
    val isAdValid = provider.isValid()

    val event = StatsUtils.makeEvent(
        if (isAdValid) InternalEventKey.AD_IMPRESSION
        else InternalEventKey.AD_IMPRESSION_ERROR,
        hashMapOf(
            "ad_platform" to provider.adPlatform,
            "ad_source" to provider.adSource,
            "ad_format" to provider.adFormat.name,
            "ad_unit_name" to provider.adUnitId,
            "value" to provider.value,
            "precision" to provider.precision,
            "currency" to provider.currency,
            "pelririx_source" to "stats_sdk",
            "pelririx_version" to "1.2.1.217-SNAPSHOT"
        )
    )

    StatsUtils.insertEvent(PelririxStats.appContext, event)

    withContext(Dispatchers.Main) { adImpressionTask(isAdValid, provider) }
}
