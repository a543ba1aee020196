/*
 * Exercises billing stats under Robolectric against a scripted billing client. Each test seeds
 * purchases, history and product details into BillingClientImpl's shared maps, starts stats as the
 * app does, then reads the events stored in the stats database. Uploads fail, so every event stays
 * readable. Waiting goes through await, whose block gives null until the wanted state is there.
 * Short sleeps give unwanted work time to appear before a test asserts that it is absent.
 */
package app.billing

import android.app.Activity
import android.content.Context
import android.os.Looper
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import billingclient.BillingClientImpl
import billingclient.ProductDetails
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.billing.workers.BillingPollWorker
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.IapEvent
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.InternalEventKey.*
import com.pelririx.android.stats.events.SubEvent
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import testhost.TestHost
import testhost.TestHost.await

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Filled by the event listener; a copy-on-write list lets assertions read it while listener
     * calls may still be adding to it.
     */
    private val fired = CopyOnWriteArrayList<String>()

    @Before
    fun setUp() {
        // No stats or config server here: requests fail at once and the events stay stored.
        System.setProperty("pelririx.stats.url", "http://127.0.0.1:1/stats")
        System.setProperty("pelririx.config.url", "http://127.0.0.1:1/config")
        TestHost.setUp()
        ShadowApplication.setProcessName(context.packageName)
    }

    /** Starts billing stats as the app does, then brings the app to the foreground. */
    private fun start() {
        PelririxBillingStats.initialise(context)
        PelririxStats.listenToFirebaseEvents { name, _ -> fired += name }
        Robolectric.buildActivity(Activity::class.java).setup()
        // Runs what the activity setup posted to the main looper before a test reads any state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Gives await null until exactly count stored events carry name, then parses each one's
     * optionalParams. With count 2, a third event would keep it waiting, and !! fails on an event
     * that has no params.
     */
    private fun params(name: InternalEventKey, count: Int = 1): List<JSONObject> = await {
        runBlocking { StatsUtils.getEvents(context) }.filter { it.name == name }.takeIf { it.size == count }
    }.map { JSONObject(it.optionalParams!!) }

    private fun json(vararg pairs: Pair<String, Any>) = JSONObject(mapOf(*pairs)).toString()

    /**
     * type must already be a key of BillingClientImpl's maps, or getValue throws. The order id
     * doubles as the purchase token, and the same product and token also go into history.
     */
    private fun purchase(type: String, orderId: String, productId: String) = Purchase(json("orderId" to orderId, "productId" to productId, "purchaseToken" to orderId), "").also {
        BillingClientImpl.purchases.getValue(type) += it
        BillingClientImpl.history.getValue(type) += PurchaseHistoryRecord(json("productId" to productId, "purchaseToken" to orderId), "")
    }

    /** A product of the store: a subscription priced in its pricing phase, or a one-time product. */
    private fun product(type: String, productId: String, micros: Long) {
        // Prices are in micros: 4_990_000 is 4.99 and 990_000 is 0.99, the values the update test
        // expects.
        val price = JSONObject(mapOf("priceAmountMicros" to micros, "priceCurrencyCode" to "USD"))
        val offer = if (type == "subs") "subscriptionOfferDetails" to listOf(mapOf("pricingPhases" to listOf(price)))
        else "oneTimePurchaseOfferDetails" to price
        BillingClientImpl.productDetails += ProductDetails(json("productId" to productId, "type" to type, offer))
    }

    private fun ok() = BillingResult.newBuilder().setResponseCode(0).build()

    @Test
    fun startConnectsFetchesTheCountryAndFindsNothingUnpaid() {
        start()
        val client = BillingManager.billingClient!!
        assertTrue(client.isReady())
        assertSame(BillingManager, client.purchasesUpdatedListener)
        // The stored billing country is expected to equal the device locale's country.
        assertEquals(Locale.getDefault().country, BillingManager.localPrefs.gpCountry())
        // A stored time above zero shows that start fetched purchases; -1 is only the default for
        // a missing key.
        assertTrue(BillingManager.localPrefs.prefs.getLong("last_fetched_purchases", -1) > 0)
        // Exactly one quick poll is queued, and it has not started yet.
        val poll = WorkManager.getInstance(context).getWorkInfosForUniqueWork("quick_billing_poll_worker").get()
        assertEquals(WorkInfo.State.ENQUEUED, poll.single().state)
        // Nothing should appear, and await cannot wait for an absence, so the test sleeps briefly
        // before it looks.
        Thread.sleep(300)
        val names = runBlocking { StatsUtils.getEvents(context) }.map { it.name }
        // it.name here is the enum constant's name, so no PURCHASE_ kind of event may be stored
        // when nothing was bought.
        assertTrue(names.none { it.name.startsWith("PURCHASE") })
    }

    @Test
    fun purchasesAndHistoryGoOutWithDetailsAndTheStoredOrdersAreReconciled() {
        // GPA.1..4 extends the stored sub event's order id GPA.1, and GPA.2 is a current in-app
        // purchase.
        purchase("subs", "GPA.1..4", "pro")
        purchase("inapp", "GPA.2", "gold")
        product("subs", "pro", 4_990_000)
        product("inapp", "gold", 990_000)
        // Stored before start: subscription GPA.1 with renewCount 4, and in-app order GPA.9, which
        // no active purchase matches.
        runBlocking {
            StatsUtils.insertSubEvent(context, SubEvent(orderId = "GPA.1", renewCount = 4))
            StatsUtils.getDb(context).iapEventDao().insert(IapEvent(orderId = "GPA.9"))
        }
        start()
        // One history event per record, each carrying the product details found by its productId.
        val history = params(PURCHASE_HISTORY, 2).map { it.getJSONObject("record") }
        assertEquals(setOf("pro", "gold"), history.map { it.getJSONObject("details").getString("productId") }.toSet())
        // Maps each current purchase's orderId to its details; the id GPA.1..4 is kept as given.
        val current = params(PURCHASE_CURRENT, 2).associate {
            it.getJSONObject("purchase-current").run { getJSONObject("purchase").getString("orderId") to getJSONObject("details") }
        }
        assertEquals("pro", current.getValue("GPA.1..4").getString("productId"))
        assertEquals("gold", current.getValue("GPA.2").getString("productId"))
        // The order that is no longer active is cleaned up; the renewed subscription is counted.
        await { fired.takeIf { "iap_cancelled" in it && "sub_renewed_5" in it } }
        // Both the plain and the numbered renewal event fire, and the stored count goes from 4 to
        // 5.
        assertEquals(listOf("sub_renewed", "sub_renewed_5"), fired.filter { it.startsWith("sub_") })
        runBlocking {
            // GPA.9 is gone and GPA.2 was never stored as an in-app event, so none remain.
            assertTrue(StatsUtils.getAllIapEvents(context).isEmpty())
            assertEquals(5, StatsUtils.getAllSubEvents(context).single { it.orderId == "GPA.1" }.renewCount)
        }
    }

    @Test
    fun purchaseUpdatesReportTheUpdateAndTheBillingAction() {
        product("subs", "pro", 4_990_000)
        product("inapp", "gold", 990_000)
        start()
        // ghost has no product details, unlike pro and gold.
        val updates = listOf("pro" to "GPA.5", "gold" to "GPA.6", "ghost" to "GPA.7").map { (productId, orderId) ->
            Purchase(json("orderId" to orderId, "productId" to productId), "")
        }
        // Called directly with code 0, as the client would call it on a new purchase.
        BillingManager.onPurchasesUpdated(ok(), updates)
        val sent = params(PURCHASE_UPDATE, 3).associateBy {
            it.getJSONObject("purchase-update").getJSONObject("purchase").getString("orderId")
        }
        assertEquals("pro", sent.getValue("GPA.5").getJSONObject("purchase-update").getJSONObject("details").getString("productId"))
        // The locale's country again, now carried as gp-country on each update.
        assertEquals(Locale.getDefault().country, sent.getValue("GPA.6").getString("gp-country"))
        val sub = params(AD_SUBSCRIPTION).single()
        assertEquals("GPA.5", sub.getString("order_id"))
        assertEquals(4.99, sub.getDouble("value"), 0.0)
        assertEquals(0.99, params(AD_PURCHASE).single().getDouble("value"), 0.0)
        // A product the store doesn't know is looked up as in-app too, and reported as an error.
        assertEquals("GPA.7", params(AD_PURCHASE_ERROR).single().getString("order_id"))
        // The in-app orders GPA.6 and GPA.7 become in-app events, while subscription GPA.5 becomes
        // a sub event.
        val iap = await { runBlocking { StatsUtils.getAllIapEvents(context) }.takeIf { it.size == 2 } }
        assertEquals(setOf("GPA.6", "GPA.7"), iap.map { it.orderId }.toSet())
        await { runBlocking { StatsUtils.getSubEvent(context, "GPA.5") } }
    }

    @Test
    fun purchasesAreFetchedOnlyOncePerPollInterval() {
        start()
        purchase("subs", "GPA.3", "pro")
        // Right after start's fetch, so this call is not due.
        BillingManager.fetchPurchasesIfDue()
        val prefs = BillingManager.localPrefs.prefs
        // Backdates the last fetch by 2 * 3_600_000 ms = 2 hours. That is still not due, so the
        // default interval must be longer.
        prefs.edit().putLong("last_fetched_purchases", System.currentTimeMillis() - 2 * 3_600_000).commit()
        BillingManager.fetchPurchasesIfDue()
        StatsUtils.prefs(context).prefs.edit().putInt("billig_poll_interval", 1).commit()
        BillingManager.fetchPurchasesIfDue()
        // Only the last call was due, with the configured interval of 1 hour.
        params(PURCHASE_CURRENT)
        Thread.sleep(300)
        assertEquals("GPA.3", params(PURCHASE_CURRENT).single().getJSONObject("purchase-current").getJSONObject("purchase").getString("orderId"))
    }

    /**
     * Runs BillingPollWorker once and waits until it has finished, whether it succeeded or not.
     */
    private fun poll() {
        val work = OneTimeWorkRequest.from(BillingPollWorker::class.java)
        WorkManager.getInstance(context).enqueue(work)
        await { WorkManager.getInstance(context).getWorkInfoById(work.id).get()?.state?.takeIf { it.isFinished } }
    }

    @Test
    fun pollWorkerResetsTheTimestampAndFetchesAgain() {
        start()
        // Added after start's fetch, so only the poll can report it.
        purchase("subs", "GPA.4", "pro")
        poll()
        // Reported although start fetched just before, as the worker resets
        // last_fetched_purchases.
        assertEquals("GPA.4", params(PURCHASE_CURRENT).single().getJSONObject("purchase-current").getJSONObject("purchase").getString("orderId"))
    }

    @Test
    fun aPollInAProcessWithNoClientLeavesTheForegroundAClientThatHearsPurchases() {
        product("subs", "pro", 4_990_000)
        // The poll runs before start, in a process where no client exists yet.
        poll()
        start()
        // The listener of the client left after start must still turn an update into a stored
        // event.
        BillingManager.billingClient!!.purchasesUpdatedListener.onPurchasesUpdated(ok(), listOf(Purchase(json("orderId" to "GPA.8", "productId" to "pro"), "")))
        assertEquals("GPA.8", params(PURCHASE_UPDATE).single().getJSONObject("purchase-update").getJSONObject("purchase").getString("orderId"))
    }
}
