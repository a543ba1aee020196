// Stand-in for the billing client's product details (the Play billing service is not rebuilt):
// parsed from the product's JSON, with the price of its one-time offer or of the last pricing
// phase of its first subscription offer.
package billingclient

import billingapi.BillingResponse
import org.json.JSONObject

class ProductDetails(private val jsonString: String) : BillingResponse {
    private val parsedJson = JSONObject(jsonString)
    override val productId: String = parsedJson.getString("productId")
    val productType: String = parsedJson.getString("type")
    private val price: JSONObject? = parsedJson.optJSONObject("oneTimePurchaseOfferDetails")
        ?: parsedJson.optJSONArray("subscriptionOfferDetails")?.optJSONObject(0)
            ?.optJSONArray("pricingPhases")?.let { it.optJSONObject(it.length() - 1) }
    override val priceAmountMicros: Long = price?.optLong("priceAmountMicros") ?: 0
    override val priceCurrencyCode: String = price?.optString("priceCurrencyCode") ?: ""

    override fun toString() =
        "ProductDetails{jsonString='$jsonString', parsedJson=$parsedJson, productId='$productId', productType='$productType'}"
}
