// Stand-in for the billing client's current-purchases query (the Play billing service is not
// rebuilt): the product type to list.
package billingclient

class PurchasesQuery(val productType: String?) {
    class Builder {
        var productType: String? = null

        fun build() = PurchasesQuery(productType)
    }
}
