/*
 * Stores a purchase update with the billing SDK version, the saved billing country and the update
 * JSON. It then starts an upload on the main dispatcher once the SDK state is INITIALISED.
 */
package analytics

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import json.JsonTarget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.SdkState

suspend fun purchaseUpdateJob(target: JsonTarget) {
    val event = StatsUtils.makeEvent(
        InternalEventKey.PURCHASE_UPDATE, mapOf(
            Pair("billing-sdk", StatsUtils.BILLING_SDK_VERSION),
            Pair(
                "gp-country",
                StatsUtils.prefs(PelririxStats.appContext).prefs
                    .getString("user_billing_country_code", "") ?: ""
            ),
            Pair("purchase-update", target)
        )
    )

    StatsUtils.insertEvent(PelririxStats.appContext, event)

    if (PelririxStats.sdkState == SdkState.INITIALISED) {
        withContext(Dispatchers.Main) { sendStatsJob() }
    }
}
