/*
 * Saves a batch of events, and only after that runs SendStatsRequestTwo on the main dispatcher.
 */
package analytics

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertEventsJob(context: Context, events: ArrayList<Event>) {
    StatsUtils.insertEvents(context, events)
    withContext(Dispatchers.Main) { SendStatsRequestTwo(context, null).invokeSuspend(Unit) }
}
