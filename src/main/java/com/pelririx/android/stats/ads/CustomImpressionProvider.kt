/*
 * Adapts an impression from any platform the caller names. Format, unit, precision and source
 * default to empty values, and the platform falls back to UnknownProvider's name.
 */
package com.pelririx.android.stats.ads

import ads.providers.UnknownProvider

/**
 * An impression from any other source; only value and currency are required.
 */
class CustomImpressionProvider(
    override val value: Double,
    override val currency: String,
    override val adFormat: AdFormat = AdFormat.Custom(""),
    override val adUnitId: String = "",
    override val precision: String = "",
    override val adSource: String = "",
    adNetwork: String = UnknownProvider.name,
) : AdImpressionProvider() {
    override val adPlatform: String = adNetwork
}
