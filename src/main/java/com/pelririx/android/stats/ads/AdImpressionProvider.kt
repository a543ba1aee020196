/*
 * Declares the fields every impression source must supply. Subclasses fix or derive platform,
 * value, precision and currency, and isValid judges only value and currency.
 */
package com.pelririx.android.stats.ads

import currency.CurrencyCodes

/**
 * One ad impression with its revenue, as an ad platform reports it.
 */
abstract class AdImpressionProvider {
    abstract val adPlatform: String
    abstract val adSource: String
    abstract val adFormat: AdFormat
    abstract val adUnitId: String
    abstract val value: Double
    abstract val precision: String
    /**
     * Matched exactly against CurrencyCodes.codes, so a lower-case code such as "usd" fails
     * isValid.
     */
    abstract val currency: String

    /** Valid with a non-negative value and a known currency. */
    fun isValid(): Boolean = !value.isNaN() && value >= 0 && CurrencyCodes.codes.contains(currency)
}
