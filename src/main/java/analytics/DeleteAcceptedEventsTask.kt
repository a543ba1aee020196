/*
 * Reads the accepted events from a stats response, rebuilds each one as an Event and deletes them
 * all from storage.
 */
package analytics

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import json.JsonTarget
import org.json.JSONObject

internal suspend fun deleteAcceptedEventsTask(
    json: JsonTarget,
    context: Context,
) {
    // If stats or events is missing, these getters throw JSONException, and nothing is deleted.
    val acceptedEvents = json.getJSONObject("stats").getJSONArray("events")
    val events = mutableListOf<Event>()
    for (i in 0 until acceptedEvents.length()) {
        // Each element must be a JSONObject, or the cast throws.
        val obj = acceptedEvents.get(i) as JSONObject
        // Entries with adunit use the five-argument constructor. A name that fromString does not
        // match falls back to AD_VIEWED.
        val event = if (obj.has("adunit")) Event(
            InternalEventKey.fromString(obj.getString("name")) ?: InternalEventKey.AD_VIEWED,
            obj.getString("id"),
            obj.getLong("time"),
            obj.getString("cgid"),
            obj.getString("adunit"),
        ) else Event(
            InternalEventKey.fromString(obj.getString("name")) ?: InternalEventKey.AD_VIEWED,
            obj.getString("id"),
            obj.getLong("time"),
            obj.getString("cgid"),
        )
        events.add(event)
    }
    logd { "Events: $events" }
    // Deletion runs once, only after every entry has parsed.
    StatsUtils.deleteEvents(context, events)
}
