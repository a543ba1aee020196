/*
 * Names every event the SDK stores and uploads. The stored form and the printed form both come
 * from the constant's name, so renaming a constant changes what is stored and what fromString can
 * match.
 */
package com.pelririx.android.stats.events

import java.util.Locale

/**
 * The names of the events the SDK stores and uploads. The stored name is the enum name.
 */
enum class InternalEventKey {
    DAU,
    PRODUCTS,
    PURCHASE_CURRENT,
    PURCHASE_HISTORY,
    PURCHASE_UPDATE,
    CUSTOM_REVENUE,
    AV_STATS_CONVERSION,
    AD_VIEWED,
    AD_CLICKED,
    AD_IMPRESSION,
    AD_IMPRESSION_ERROR,
    AD_PURCHASE,
    AD_PURCHASE_ERROR,
    AD_SUBSCRIPTION,
    AD_SUBSCRIPTION_ERROR;

    /** The name in lower case, as the debug log prints it. */
    val printableName: String
        get() = name.lowercase(Locale.ROOT)

    /**
     * fromString compares exact, case-sensitive names, so "dau" and null both give null.
     */
    companion object {
        /** The constant of this name, or null for any other name. */
        fun fromString(value: String?): InternalEventKey? = values().firstOrNull { it.name == value }
    }
}
