/*
 * Calling an instance with a context suspends in eventFlushJob and returns whatever that returns.
 */
package tasks

import analytics.eventFlushJob
import android.content.Context

/**
 * The stats dispatch that sendStatsRequest starts: sends the stored events (see [eventFlushJob]).
 */
class StatsDispatchJob {
    suspend operator fun invoke(context: Context) = eventFlushJob(context)
}
