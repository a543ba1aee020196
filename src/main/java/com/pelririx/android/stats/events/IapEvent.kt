package com.pelririx.android.stats.events

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An in-app purchase by its order id; a row of table IapEvent.
 */
@Entity(tableName = "IapEvent")
data class IapEvent(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
    @ColumnInfo(name = "order_id") val orderId: String,
)
