// Stand-in for the billing service's product details as the details callbacks receive them
// (the Play billing service is not rebuilt): the product and its price.
package billingapi

interface BillingResponse {
    val productId: String
    val priceAmountMicros: Long
    val priceCurrencyCode: String
}
