package app.stats.dao

import com.pelririx.android.stats.events.Event

/**
 * Reads and writes the Event table (StatsDatabase.eventDao()).
 */
interface EventDao {

    fun insertEvents(vararg events: Event)

    /** The oldest stored events, at most [limit] of them. */
    suspend fun getEvents(limit: Int): List<Event>

    /** Deletes the events whose event_id is in [ids]. */
    suspend fun deleteEvents(ids: List<String?>)

    suspend fun isDbEmpty(): Boolean
}
