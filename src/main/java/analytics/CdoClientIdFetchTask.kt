/*
 * Completes SDK initialisation once a CDO client id is obtained. It stores the id and a received
 * flag in the preferences, initialises and sends stats requests, and then marks the SDK as
 * initialised.
 */
package analytics

import android.content.Context
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd
import sdk.SdkState
import app.stats.dao.StatsPrefs

internal suspend fun cdoClientIdFetchTask(
    context: Context,
    prefsHolder: StatsPrefs,
) {
    val clid = StatsUtils.getValidCdoClientId(context)
    logd { "CDO client id: $clid" }

    // .save cdo_clid to store
    prefsHolder.prefs
        .edit()
        .putString("clid", clid)
        .apply()

    // .set is_cdo_clid_received flag to true
    prefsHolder.prefs
        .edit()
        .putBoolean("is_cdo_clid_received", true)
        .apply()

    StatsUtils.initRequests(context)
    StatsUtils.sendStatsRequest(context)

    // This is set last, so tasks that check for INITIALISED only send requests after initRequests
    // has run.
    PelririxStats.sdkState = SdkState.INITIALISED
}
