/*
 * Adapts an AppLovin impression. The caller passes the value, format, unit, precision and source,
 * while the platform name and USD are fixed, so isValid turns on the value alone.
 */
package com.pelririx.android.stats.ads

import ads.providers.AppLovinProvider

/**
 * An AppLovin MAX impression; AppLovin reports revenue in US dollars.
 */
class ApplovinImpressionProvider(
    override val value: Double,
    override val adFormat: AdFormat,
    override val adUnitId: String,
    override val precision: String,
    override val adSource: String,
) : AdImpressionProvider() {
    override val adPlatform: String = AppLovinProvider.name
    override val currency: String = "USD"
}
