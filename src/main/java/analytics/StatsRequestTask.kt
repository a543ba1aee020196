/*
 * Sends a stats request using the app context, without checking the SDK state.
 */
package analytics

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils

internal suspend fun statsRequestTask() {
    StatsUtils.sendStatsRequest(PelririxStats.appContext)
}
