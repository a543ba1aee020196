package analytics

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils

/**
 * Takes no context argument; the application context held by PelririxStats is used.
 */
fun sendStatsJob() {
    StatsUtils.sendStatsRequest(PelririxStats.appContext)
}
