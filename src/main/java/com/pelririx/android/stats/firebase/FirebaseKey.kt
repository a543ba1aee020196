/*
 * Gives each firebase event the SDK hands out a singleton carrying its event string, so keys
 * compare by object and key gives the name. The plain events have numbered variants, and the
 * number is only part of the string. Retention events build their string from the day.
 * allAvStatsRetentionEvents is an instance property, so any key returns the same five-entry list,
 * built anew on each read.
 */
package com.pelririx.android.stats.firebase

/**
 * The firebase events the SDK hands to the app's firebase callback, each with its event name.
 */
sealed class FirebaseKey(val key: String) {
    object AdClicked : FirebaseKey("ad_clicked")
    /**
     * The click milestones are 5, 10, 25 and 50; nothing here counts clicks or chooses a
     * milestone.
     */
    object AdClicked5 : FirebaseKey("ad_clicked_5")
    object AdClicked10 : FirebaseKey("ad_clicked_10")
    object AdClicked25 : FirebaseKey("ad_clicked_25")
    object AdClicked50 : FirebaseKey("ad_clicked_50")

    object AdViewed : FirebaseKey("ad_viewed")
    object AdViewed21 : FirebaseKey("ad_viewed_21")
    object AdViewed50 : FirebaseKey("ad_viewed_50")
    object AdViewed200 : FirebaseKey("ad_viewed_200")

    object AdImpression : FirebaseKey("ad_impression")
    object AdImpression2 : FirebaseKey("ad_impression_2")
    object AdImpression3 : FirebaseKey("ad_impression_3")
    object AdImpression4 : FirebaseKey("ad_impression_4")
    object AdImpression5 : FirebaseKey("ad_impression_5")

    object CustomRevenueOccurred : FirebaseKey("custom_revenue")
    object CustomRevenueOccurred5 : FirebaseKey("custom_revenue_5")
    object CustomRevenueOccurred10 : FirebaseKey("custom_revenue_10")
    object CustomRevenueOccurred20 : FirebaseKey("custom_revenue_20")
    object CustomRevenueOccurred50 : FirebaseKey("custom_revenue_50")

    object IapCancelled : FirebaseKey("iap_cancelled")
    object SubCancelled : FirebaseKey("sub_cancelled")
    object SubRenewed : FirebaseKey("sub_renewed")
    object SubRenewed5 : FirebaseKey("sub_renewed_5")
    object SubRenewed10 : FirebaseKey("sub_renewed_10")
    object SubRenewed20 : FirebaseKey("sub_renewed_20")

    /** A retention event, due once the app has been installed for triggeredOnDay days. */
    sealed class AvStatsRetention(val triggeredOnDay: Int) : FirebaseKey("av_stats_retention_day_$triggeredOnDay") {
        // Day1's key is av_stats_retention_day_1, taken straight from the day number.
        object Day1 : AvStatsRetention(1)
        object Day3 : AvStatsRetention(3)
        object Day7 : AvStatsRetention(7)
        object Day14 : AvStatsRetention(14)
        // The retention list is written out by hand, so a new day must be added there too.
        object Day30 : AvStatsRetention(30)
    }

    /** Every retention event, by ascending day. */
    val allAvStatsRetentionEvents: List<AvStatsRetention>
        get() = listOf(AvStatsRetention.Day1, AvStatsRetention.Day3, AvStatsRetention.Day7, AvStatsRetention.Day14, AvStatsRetention.Day30)
}
