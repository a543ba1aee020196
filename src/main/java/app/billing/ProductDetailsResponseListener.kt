/*
 * Collects the answer to a product details query and hands it to queryProductDetails' callback
 * exactly once. On success, each ProductDetails whose id matches is stored in matchedDetails, and
 * its JSON, cut out of toString(), is added to detailsJsons when its productId also matches. Any
 * other response code gives (null, null), the same as a blank query.
 */
package app.billing

import billingclient.ProductDetails
import billingclient.ProductDetailsListener
import com.android.billingclient.api.BillingResult
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ProductDetailsResponseListener(
    private val callback: (
        @JvmSuppressWildcards MutableList<JSONObject>?, @JvmSuppressWildcards ProductDetails?
    ) -> Unit,
    private val detailsJsons: ArrayList<JSONObject>,
    private val matchedDetails: Ref.ObjectRef<ProductDetails?>,
    private val productId: String
) : ProductDetailsListener {

    override fun onPurchaseHistoryResponse(
        billingResult: BillingResult, productDetailsList: ArrayList<ProductDetails>
    ) {
        if (billingResult.responseCode == 0) {
            for (details in productDetailsList) {
                logd {
                    productDetailsList.joinToString { it.toString() }
                }
                // With duplicate ids, the last match wins.
                if (details.productId == productId) matchedDetails.element = details
                try {
                    // the parsed JSON sits between "', parsedJson=" and ", productId='" in toString()
                    val detailsStr = details.toString()
                        .substringAfter("', parsedJson=")
                        .substringBefore(", productId='")
                    val detailsJsonStr = detailsStr.replace("\u00a0", "")
                    // If the cut text is not valid JSON, this throws and the item is only logged,
                    // although matchedDetails may already hold it.
                    val detailsJson = JSONObject(detailsJsonStr)
                    if (detailsJson.getString("productId") == productId)
                        detailsJsons.add(detailsJson)
                } catch (e: Exception) {
                    loge(e) { "error parsing details" }
                }
            }
            // Called once per response. It gets a copy, so later additions to detailsJsons don't
            // reach that list.
            callback(detailsJsons.toMutableList(), matchedDetails.element)
        } else {
            callback(null, null)
        }
    }
}
