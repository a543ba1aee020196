// Stand-in for the billing client's purchase-history query (the Play billing service is not
// rebuilt): the product type to list.
package billingclient

class PurchaseHistoryQuery(val productType: String?) {
    class Builder {
        var productType: String? = null

        fun build() = PurchaseHistoryQuery(productType)
    }
}
