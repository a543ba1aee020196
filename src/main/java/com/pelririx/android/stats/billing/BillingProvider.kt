package com.pelririx.android.stats.billing

import currency.CurrencyCodes

/**
 * One purchase or subscription to report through PelririxStats.dispatchBillingEvent.
 */
class BillingProvider(
    val productId: String?,
    val orderId: String?,
    val value: Double?,
    val currency: String?,
    val country: String?,
    val action: BillingAction,
) {
    /** Valid with a product and an order id, a non-negative value and a known currency. */
    fun isValid(): Boolean =
        !productId.isNullOrBlank() && !orderId.isNullOrBlank() &&
            value != null && !value.isNaN() && value >= 0 && CurrencyCodes.codes.contains(currency)
}
