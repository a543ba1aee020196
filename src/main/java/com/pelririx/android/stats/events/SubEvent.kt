package com.pelririx.android.stats.events

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A subscription by its base order id, with how often it has renewed; a row of table SubEvent.
 */
@Entity(tableName = "SubEvent")
data class SubEvent(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
    @ColumnInfo(name = "order_id") val orderId: String,
    @ColumnInfo(name = "renew_count") val renewCount: Int,
)
