/*
 * Stores a custom revenue event and passes the raw payload to the SDK. If the SDK is initialised,
 * it then sends a stats request.
 */
package analytics

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import sdk.SdkState

internal suspend fun customRevenueTask(event: Event, revenuePayload: String) {
    StatsUtils.insertEvent(
        PelririxStats.appContext,
        event,
    )
    PelririxStats.onCustomRevenueOccurred(revenuePayload)
    if (PelririxStats.sdkState == SdkState.INITIALISED) {
        // Only the send runs on the main dispatcher; afterwards the caller resumes on its own
        // dispatcher.
        withContext(Dispatchers.Main) {
            StatsUtils.sendStatsRequest(PelririxStats.appContext)
        }
    }
}
