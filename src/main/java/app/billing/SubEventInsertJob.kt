/*
 * Suspending pass-through that hands a subscription event to StatsUtils.insertSubEvent.
 */
package app.billing

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.SubEvent

suspend fun insertSubEvent(context: Context, event: SubEvent) {
    StatsUtils.insertSubEvent(context, event)
}
