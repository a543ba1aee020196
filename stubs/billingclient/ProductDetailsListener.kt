// Stand-in for the billing client's product-details listener (the Play billing service is not
// rebuilt).
package billingclient

import com.android.billingclient.api.BillingResult

interface ProductDetailsListener {
    fun onPurchaseHistoryResponse(billingResult: BillingResult, productDetailsList: ArrayList<ProductDetails>)
}
