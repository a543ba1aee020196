/*
 * Maps one stored event to a Room row and to its upload JSON. asJson writes the four fixed fields
 * under short keys. It then copies every top-level key of the stored params string beside them,
 * with each value as JSONObject parsed it.
 */
package com.pelririx.android.stats.events

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import json.JsonTarget

import org.json.JSONObject

/**
 * One stored event, a row of table Event. The optional params are kept as a JSON object string.
 */
@Entity(tableName = "Event")
data class Event(
    @ColumnInfo(name = "event_name") val name: InternalEventKey,
    @ColumnInfo(name = "event_id") val eventId: String,
    @ColumnInfo(name = "time") val time: Long,
    @ColumnInfo(name = "cgid") val cgid: String,
    @ColumnInfo(name = "optional_params") var optionalParams: String? = null,
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
) {
    /**
     * The upload form: name, id, time and cgid, with the optional params at the same level (so an
     * ad event carries its "adunit" beside them).
     */
    fun asJson(): JsonTarget {
        val json = JsonTarget()
        json.put("name", name.name)
        json.put("id", eventId)
        json.put("time", time)
        json.put("cgid", cgid)
        // A null string adds nothing, and a string that isn't a JSON object makes JSONObject throw
        // JSONException.
        optionalParams?.let { params ->
            val paramsJson = JSONObject(params)
            // Params are put after the fixed keys, so a param named name, id, time or cgid
            // replaces that field.
            paramsJson.keys().forEach { json.put(it, paramsJson.get(it)) }
        }
        return json
    }
}
