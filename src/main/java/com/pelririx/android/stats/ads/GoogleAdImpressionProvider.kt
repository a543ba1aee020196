/*
 * Adapts a Google Mobile Ads paid event by converting its raw fields: micros become a Double
 * amount and the precision number becomes a name.
 */
package com.pelririx.android.stats.ads

import ads.providers.AdMobProvider

/**
 * A Google Mobile Ads paid event: the value comes in micros and the precision as the AdValue
 * precision type number.
 */
class GoogleAdImpressionProvider(
    valueMicros: Long,
    override val currency: String,
    override val adFormat: AdFormat,
    override val adUnitId: String,
    precisionType: Int,
    override val adSource: String,
) : AdImpressionProvider() {
    override val adPlatform: String = AdMobProvider.name
    /**
     * The divisor is a Double so fractions survive; for example 1_500_000 micros gives 1.5.
     */
    override val value: Double = valueMicros / 1_000_000.0
    /**
     * Any other number, including 0, falls to UNKNOWN.
     */
    override val precision: String = when (precisionType) {
        1 -> "ESTIMATED"
        2 -> "PUBLISHER_PROVIDED"
        3 -> "PRECISE"
        else -> "UNKNOWN"
    }
}
