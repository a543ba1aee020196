/*
 * Turns product details and order data into a BillingProvider and dispatches it, converting the
 * price from micros to units.
 */
package reporting

import billingapi.BillingResponse
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.billing.BillingProvider

/**
 * A purchase or subscription with its product details (price in micros), reported as a billing
 * event. Without details it has no product or value, so it reports as an error event.
 */
class BillingActionReport(
    private val details: BillingResponse?,
    private val orderId: String,
    private val country: String,
    private val action: BillingAction,
) {
    fun send() {
        PelririxStats.dispatchBillingEvent(
            BillingProvider(
                productId = details?.productId,
                orderId = orderId,
                value = details?.let { it.priceAmountMicros / 1_000_000.0 },
                currency = details?.priceCurrencyCode,
                country = country,
                action = action,
            )
        )
    }
}
