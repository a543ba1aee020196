/*
 * Keeps one shared billing client, creates or reconnects it, and after a successful connection
 * fetches the billing config and, at most once per poll interval, the subscription purchase
 * history and current purchases. start is the entry point: on first use it builds LocalPrefs and
 * the client, and on later calls it acts on the client's connection state. Queries run
 * asynchronously, each with a listener object that carries the product type and event key. When
 * the client was built to listen, each purchase update starts a subscription product details query
 * whose answer goes to SubscriptionPurchaseHandler.
 */
package app.billing

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import billingclient.BillingClient
import billingclient.BillingClientImpl
import billingclient.PendingPurchasesParams
import billingclient.ProductDetails
import billingclient.ProductDetailsQuery
import billingclient.PurchaseHistoryQuery
import billingclient.PurchasesQuery
import billingclient.PurchasesUpdatedListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.GetBillingConfigParams
import com.android.billingclient.api.Purchase
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import prefs.LocalPrefs
import stats.PrefsHolder
import stats.BillingConfigListener

object BillingManager : PurchasesUpdatedListener {

    /**
     * createClient replaces this rather than reusing it, and it is null until start first runs.
     * BillingSetupListener reads it to retry the connection.
     */
    var billingClient: BillingClientImpl? = null
    /**
     * Assigned only in start when no client exists yet; fetchPurchasesIfDue reads it, so it must
     * be set before any connection callback arrives.
     */
    lateinit var localPrefs: LocalPrefs

    /**
     * Each is set to true when its query method runs; fetchPurchasesIfDue returns early only when
     * both are true.
     */
    var historyQueryPending: Boolean = false
    var currentQueryPending: Boolean = false

    /** The active subscription order ids the subs query found, for the in-app reconciliation. */
    val activeSubsPurchases = mutableListOf<String>()

    /** The client connection, which BillingPollWorker closes when its work is stopped. */
    val connection: BillingClientImpl?
        get() = billingClient

    private val inappHistoryParams = PurchaseHistoryQuery.Builder().apply {
        productType = "inapp"
    }.build()
    private val subsHistoryParams = PurchaseHistoryQuery.Builder().apply {
        productType = "subs"
    }.build()

    private val inappCurrentParams = PurchasesQuery.Builder().apply {
        productType = "inapp"
    }.build()
    private val subsCurrentParams = PurchasesQuery.Builder().apply {
        productType = "subs"
    }.build()

    private val productTypeList = listOf("subs", "inapp")

    /**
     * Hours are whole and truncated: a last fetch 7 h 59 min ago gives 7, which is below the
     * default of 8, so nothing is fetched. With no stored time, the default of -1 makes the
     * difference roughly the current epoch time in hours, so a first call is due under the default
     * interval.
     */
    fun fetchPurchasesIfDue() {
        val current = System.currentTimeMillis()
        val timeSinceLastFetchHours =
            ((current - localPrefs.prefs.getLong("last_fetched_purchases", -1)) / (1000 * 60 * 60))
        // The interval comes from the encrypted "quick_stats" preferences only when a context is
        // still available; otherwise, or when the key is absent, it is 8 hours.
        val context = PrefsHolder.localPrefs.contextRef.get() as Context?
        val pollIntervalHours: Long = if (context != null) {
            val key = MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
            val preferences = EncryptedSharedPreferences.create(
                context,
                "quick_stats",
                key,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
            preferences.getInt("billig_poll_interval", 8).toLong()
        } else {
            8
        }
        if (timeSinceLastFetchHours >= pollIntervalHours) {
            // The timestamp is written before the queries are sent, so even if a query fails, the
            // next attempt waits a full interval.
            localPrefs.prefs.edit().putLong("last_fetched_purchases", System.currentTimeMillis())
                .apply()
            if (historyQueryPending && currentQueryPending) {
                logd { "query already in progress" }
                return
            }
            // Only subscriptions are queried here; inapp data needs a direct call with "inapp".
            queryPurchaseHistory("subs")
            queryCurrentPurchases("subs")
        } else logd { "purchases fetch not due" }
    }

    /**
     * Sets the history flag, then sends the prebuilt params for "subs" or "inapp". Any other type,
     * or a null client, sends nothing. Results go to a PurchaseHistoryListener with the
     * PURCHASE_HISTORY key.
     */
    fun queryPurchaseHistory(productType: String) {
        historyQueryPending = true
        val eventKey = InternalEventKey.PURCHASE_HISTORY
        when (productType) {
            "subs" -> billingClient?.queryPurchaseHistoryAsync(
                subsHistoryParams,
                PurchaseHistoryListener(
                    productType,
                    eventKey
                )
            )

            "inapp" -> billingClient?.queryPurchaseHistoryAsync(
                inappHistoryParams,
                PurchaseHistoryListener(
                    productType,
                    eventKey
                )
            )
        }
    }

    /**
     * Does nothing without a client; otherwise it requests the billing config and leaves the
     * answer to BillingConfigListener.
     */
    fun fetchBillingConfig(billingClient: BillingClientImpl?) {
        if (billingClient == null) return
        GetBillingConfigParams.newBuilder().build()
            .also {
                billingClient.getBillingConfigAsync(BillingConfigListener())
            }
    }

    /**
     * Follows the same pattern as queryPurchaseHistory, but for purchases the client holds now,
     * using the PURCHASE_CURRENT key.
     */
    fun queryCurrentPurchases(productType: String) {
        currentQueryPending = true
        val eventKey = InternalEventKey.PURCHASE_CURRENT
        when (productType) {
            "subs" -> billingClient?.queryPurchasesAsync(
                subsCurrentParams,
                PurchaseQueryListener(
                    productType,
                    eventKey
                )
            )

            "inapp" -> billingClient?.queryPurchasesAsync(
                inappCurrentParams,
                PurchaseQueryListener(
                    productType,
                    eventKey
                )
            )
        }
    }

    /**
     * Reports through callback as (matching JSON objects, matching ProductDetails). A blank id or
     * type answers (null, null) at once; with no client, no query is sent and callback is not
     * called.
     */
    fun queryProductDetails(
        productId: String,
        productType: String,
        callback: (
            @JvmSuppressWildcards MutableList<JSONObject>?,
            @JvmSuppressWildcards ProductDetails?
        ) -> Unit
    ) {

        if (productId.isBlank() || productType.isBlank()) {
            logd { "ERR: query product details failed, blank id or type" }
            callback(null, null)
            return
        }
        val productList = ArrayList<ProductDetailsQuery.Product>()
        val detailsJsons = ArrayList<JSONObject>()
        val matchedDetails = Ref.ObjectRef<ProductDetails?>()
        billingClient?.also { billingClient ->
            val queryBuilder = ProductDetailsQuery.Builder()
            productList.add(
                ProductDetailsQuery.Product.Builder().apply {
                    this.productId = productId
                    this.productType = productType
                }.build()
            )
            queryBuilder.setProductList(productList)
            if (queryBuilder.productList == null) {
                throw IllegalArgumentException("Product list must be set to a non empty list.")
            }
            billingClient.queryProductDetailsAsync(
                ProductDetailsQuery(queryBuilder),
                ProductDetailsResponseListener(callback, detailsJsons, matchedDetails, productId)
            )
        }

    }

    /**
     * LocalPrefs is created before the client, so fetchPurchasesIfDue can read it once setup
     * finishes. Later calls fetch right away when the client is ready; otherwise they branch on
     * its connection state.
     */
    fun start(context: Context, listenForPurchases: Boolean) {
        if (billingClient == null) {
            localPrefs = LocalPrefs(context)
            createClient(context, listenForPurchases)
        } else {
            billingClient?.also { billingClient ->
                if (billingClient.isReady()) {
                    fetchBillingConfig(billingClient)
                    fetchPurchasesIfDue()
                } else {
                    // Only the read is guarded by the lock; the when below acts on that snapshot.
                    val connectionState = synchronized(billingClient.lock) {
                        billingClient.connectionState
                    }
                    // States 0 and 3 (disconnected and closed, per their logs) and any unknown
                    // value get a new client. State 1 only logs and waits, and state 2 is handled
                    // like a ready client.
                    when (connectionState) {
                        0 -> {
                            logd {
                                "disconnected, creating new"
                            }
                            createClient(context, listenForPurchases)
                        }

                        1 -> logd {
                            "connection taking a while, opening sharedPrefs as fallback"
                        }

                        2 -> {
                            fetchBillingConfig(billingClient)
                            fetchPurchasesIfDue()
                        }

                        3 -> {
                            logd { "closed, creating new" }
                            createClient(context, listenForPurchases)
                        }

                        else -> {
                            logd { "state: else, creating new" }
                            createClient(context, listenForPurchases)
                        }
                    }
                }

            }
        }

    }


    /**
     * Replaces billingClient. This object is registered as the purchase listener only when
     * listenForPurchases is true.
     */
    fun createClient(context: Context, listenForPurchases: Boolean) {
        billingClient = BillingClient.Builder(context)
            .also {
                it.pendingPurchasesParams = PendingPurchasesParams(false)
                if (listenForPurchases)
                    it.purchasesUpdatedListener = this
            }
            .build()

        // BillingSetupListener(true) allows one more connection attempt if setup fails or the
        // service disconnects.
        billingClient?.startConnection(BillingSetupListener(true))

    }

    /**
     * Acts only on response code 0 with a non-null list. Each purchase's original JSON supplies
     * productId, and its details are queried as "subs" for SubscriptionPurchaseHandler.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        logd { "got purchases update" }
        if (billingResult.responseCode == 0 && purchases != null) {
            purchases.forEach {
                // Errors are caught per purchase, so JSON without productId is logged and the
                // remaining purchases still run.
                try {
                    val eventKey = InternalEventKey.PURCHASE_UPDATE
                    val purchaseJsonObj = JSONObject(it.originalJson)
                    val productId = purchaseJsonObj.getString("productId")
                    queryProductDetails(
                        productId, "subs", SubscriptionPurchaseHandler(
                            productId,
                            purchaseJsonObj,
                            eventKey,
                            it
                        )
                    )
                } catch (e: Exception) {
                    loge(e) { "failure handling purchase: ${e.message}" }
                }
            }
        }
    }
}
