// Stand-in for the billing client's product-details query (the Play billing service is not
// rebuilt): the products, each an id and a type.
package billingclient

class ProductDetailsQuery(builder: Builder) {
    val productList: List<Product> = builder.productList.orEmpty()

    class Product(val productId: String?, val productType: String?) {
        class Builder {
            var productId: String? = null
            var productType: String? = null

            fun build() = Product(productId, productType)
        }
    }

    class Builder {
        private var products: List<Product>? = null
        val productList: List<Product>? get() = products

        fun setProductList(productList: List<Product>) {
            products = productList
        }
    }
}
