/*
 * Drives the stats SDK's public entry points under Robolectric and checks two things: what lands
 * in the local event store, and what is broadcast to the registered Firebase-event listener.
 * Before each test both server URLs point at a closed port, so every upload fails and stored
 * events stay readable through StatsUtils.getEvents. The start helper sets an account id,
 * initialises the SDK and then registers a listener that appends every broadcast name and bundle
 * to fired. The events and params helpers poll with await until exactly the expected count of one
 * event key is stored, so tests wait for asynchronous inserts instead of sleeping.
 */
package com.pelririx.android.stats

import android.content.Context
import android.os.Bundle
import android.os.Looper
import com.pelririx.android.stats.ads.AdFormat
import com.pelririx.android.stats.ads.ApplovinImpressionProvider
import com.pelririx.android.stats.ads.GoogleAdImpressionProvider
import com.pelririx.android.stats.billing.BillingAction
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.InternalEventKey.*
import com.pelririx.android.stats.events.SubEvent
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.logging.StatsLogger
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import sdk.SdkState
import testhost.TestHost
import testhost.TestHost.await

@RunWith(RobolectricTestRunner::class)
class PelririxStatsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Copy-on-write, so the listener can append from whatever thread broadcasts while the test
     * iterates the list; entries keep broadcast order.
     */
    private val fired = CopyOnWriteArrayList<Pair<String, Bundle>>()

    @Before
    fun setUp() {
        TestHost.setUp()
        // Requests go to a closed local port and fail, so the dispatched events stay stored.
        System.setProperty("pelririx.config.url", "http://127.0.0.1:1/config")
        System.setProperty("pelririx.stats.url", "http://127.0.0.1:1/stats")
        // File logging starts off in every test; debugFileWritingKeepsTheLog turns it on by
        // itself.
        StatsLogger.enableFileWriting(context, false)
        // Makes the test process the app's main process, which initialise requires;
        // callsAreRejectedUntilInitialisedInTheMainProcess overrides this with a suffixed name.
        ShadowApplication.setProcessName(context.packageName)
    }

    @After
    fun tearDown() {
        TestHost.awaitRequestsEnd()
    }

    private fun start() {
        // The account id that the Dart side gives before the config request reads it.
        PelririxStats.setAcId(context, "ac-0")
        PelririxStats.initialise(context)
        // The listener is registered after initialise, so broadcasts made before this call reach
        // fired only if the SDK replays them.
        PelririxStats.listenToFirebaseEvents { name, bundle -> fired += name to bundle }
    }

    /**
     * takeIf returns null unless exactly count events of this key are stored, and null keeps await
     * retrying, so a missing or an extra event makes the call time out instead of pass.
     */
    private fun events(name: InternalEventKey, count: Int = 1): List<Event> = await {
        runBlocking { StatsUtils.getEvents(context) }.filter { it.name == name }.takeIf { it.size == count }
    }

    /**
     * The !! makes an event stored without optionalParams fail the test rather than parse as
     * empty.
     */
    private fun params(name: InternalEventKey, count: Int = 1) = events(name, count).map { JSONObject(it.optionalParams!!) }

    /**
     * Prefix match in broadcast order, so "ad_clicked" also picks up the milestone name
     * "ad_clicked_5".
     */
    private fun fired(prefix: String) = fired.map { it.first }.filter { it.startsWith(prefix) }

    @Test
    fun callsAreRejectedUntilInitialisedInTheMainProcess() {
        // A process name with a suffix counts as a secondary process, so initialise leaves the
        // state NOT_INITIALISED.
        ShadowApplication.setProcessName(context.packageName + ":remote")
        PelririxStats.initialise(context)
        assertEquals(SdkState.NOT_INITIALISED, PelririxStats.sdkState)
        // Every public dispatch entry point, including both custom-revenue overloads, must throw
        // InitException in that state.
        listOf<() -> Unit>(
            { PelririxStats.dispatchEvent(context, DAU) },
            { PelririxStats.dispatchAdClickedEvent("unit") },
            { PelririxStats.dispatchAdViewedEvent("unit") },
            { PelririxStats.dispatchCustomRevenueEvent("REV") },
            { PelririxStats.dispatchCustomRevenueEvent("REV", 1.0, "USD") },
            { PelririxStats.reportPurchase("{}") },
        ).forEach { assertThrows(InitException::class.java) { it() } }
    }

    @Test
    fun dispatchEventStoresTheEventAndTheIdsAreKept() {
        start()
        assertEquals(SdkState.INITIALISED, PelririxStats.sdkState)
        // Once the first config request has read the ids (it finds no server here).
        await { fired.firstOrNull { it.first == FirebaseStatBroadcast.EVENT_HTTP_FAILURE } }
        // Ids changed after the first config request must still be persisted to prefs, as the last
        // two assertions check.
        PelririxStats.setAcId(context, "ac-1")
        PelririxStats.setApId("ap-1")
        PelririxStats.dispatchEvent(context, PRODUCTS, mapOf("sku" to "gold"), false)
        assertEquals("gold", params(PRODUCTS).single().getString("sku"))
        assertEquals("ac-1", StatsUtils.prefs(context).getAcid())
        assertEquals("ap-1", StatsUtils.prefs(context).getApid())
    }

    @Test
    fun adClicksAndViewsFireTheirMilestonesAtTheExactCount() {
        start()
        // Seeds the counters so the next click is the fifth and the next view the twenty-first: 4
        // + 1 = 5 fires ad_clicked_5 and 20 + 1 = 21 fires ad_viewed_21.
        StatsUtils.prefs(context).prefs.edit().putLong("ad_click_count", 4).putLong("ad_view_count", 20).commit()
        PelririxStats.dispatchAdClickedEvent("unit-1")
        // Waits for the first click's pair, the plain name plus its milestone, before clicking
        // again, so the second click counts 6 and adds only ad_clicked.
        await { fired("ad_clicked").takeIf { it.size == 2 } }
        PelririxStats.dispatchAdClickedEvent("unit-1")
        PelririxStats.dispatchAdViewedEvent("unit-2")
        assertTrue(params(AD_CLICKED, 2).all { it.getString("adunit") == "unit-1" })
        assertEquals("unit-2", params(AD_VIEWED).single().getString("adunit"))
        // The milestone follows its own click and is not repeated by the sixth click.
        assertEquals(listOf("ad_clicked", "ad_clicked_5", "ad_clicked"), await { fired("ad_clicked").takeIf { it.size == 3 } })
        assertEquals(listOf("ad_viewed", "ad_viewed_21"), await { fired("ad_viewed").takeIf { it.size == 2 } })
    }

    @Test
    fun adImpressionsAreStoredPerPlatformAndInvalidOnesAsErrors() {
        start()
        // This provider is given no currency, yet its stored impression carries USD, as asserted
        // below.
        PelririxStats.dispatchAdImpressionEvent(ApplovinImpressionProvider(0.5, AdFormat.Custom("BANNER"), "u1", "exact", "net"))
        // The stored value is 2500 / 1,000,000 = 0.0025, and precision 3 is stored as PRECISE.
        PelririxStats.dispatchAdImpressionEvent(GoogleAdImpressionProvider(2500, "EUR", AdFormat.Custom("REWARDED"), "u2", 3, "src"))
        PelririxStats.dispatchAdImpressionEvent(1.25, "USD", "meta")
        // An unknown currency does not throw here; it is stored as an AD_IMPRESSION_ERROR event
        // instead, which leaves three valid impressions.
        PelririxStats.dispatchAdImpressionEvent(1.0, "QQQ")
        // Keyed by platform, so the three impressions must name three distinct platforms.
        val stored = params(AD_IMPRESSION, 3).associateBy { it.getString("ad_platform") }
        assertEquals(setOf("appLovin", "admob", "meta"), stored.keys)
        assertEquals("USD", stored.getValue("appLovin").getString("currency"))
        assertEquals(0.0025, stored.getValue("admob").getDouble("value"), 0.0)
        assertEquals("PRECISE", stored.getValue("admob").getString("precision"))
        assertEquals("QQQ", params(AD_IMPRESSION_ERROR).single().getString("currency"))
        // Each valid impression goes to firebase under all five impression names.
        await { fired("ad_impression").takeIf { it.size == 15 } }
    }

    @Test
    fun customRevenueChecksItsNameAndCurrency() {
        start()
        // Each bad input throws IllegalArgumentException: a name with a space, a 256-character
        // name, a blank name, a two-letter currency, an unknown currency and a NaN value.
        listOf<() -> Unit>(
            { PelririxStats.dispatchCustomRevenueEvent("bad name") },
            { PelririxStats.dispatchCustomRevenueEvent("A".repeat(256)) },
            { PelririxStats.dispatchCustomRevenueEvent(" ", 1.0, "USD") },
            { PelririxStats.dispatchCustomRevenueEvent("rev", 1.0, "US") },
            { PelririxStats.dispatchCustomRevenueEvent("rev", 1.0, "QQQ") },
            { PelririxStats.dispatchCustomRevenueEvent("rev", Double.NaN, "USD") },
        ).forEach { assertThrows(IllegalArgumentException::class.java) { it() } }
        // Stored stream ids are upper-cased ("promo" becomes PROMO), while the Firebase broadcast
        // keeps the name as given.
        PelririxStats.dispatchCustomRevenueEvent("promo")
        PelririxStats.dispatchCustomRevenueEvent("sale_1", 2.5, "EUR")
        val stored = params(CUSTOM_REVENUE, 2).associateBy { it.getString("revenue_stream_id") }
        assertEquals(setOf("PROMO", "SALE_1"), stored.keys)
        assertEquals("EUR", stored.getValue("SALE_1").getString("currency"))
        assertEquals(2.5, await { fired.firstOrNull { it.first == "sale_1" } }.second.getDouble("av_revenue"), 0.0)
        // A revenue event dispatched without a value broadcasts an empty bundle.
        assertTrue(await { fired.firstOrNull { it.first == "promo" } }.second.isEmpty)
        // Besides its own name, each revenue event is broadcast once under custom_revenue.
        assertEquals(2, fired("custom_revenue").size)
    }

    @Test
    fun billingEventsAndReportedPurchasesAreStored() {
        start()
        // With an order id the purchase is stored as AD_PURCHASE; the subscription with a null
        // order id becomes AD_SUBSCRIPTION_ERROR, identified by its product id.
        PelririxStats.dispatchBillingEvent(BillingProvider("gold", "GPA.1", 0.99, "USD", "US", BillingAction.Purchase))
        PelririxStats.dispatchBillingEvent(BillingProvider("pro", null, 4.99, "USD", "US", BillingAction.Subscription))
        // The raw purchase JSON is stored nested under purchase-update, then purchase.
        PelririxStats.reportPurchase("""{"orderId":"GPA.2"}""")
        assertEquals("GPA.1", params(AD_PURCHASE).single().getString("order_id"))
        assertEquals("pro", params(AD_SUBSCRIPTION_ERROR).single().getString("product_id"))
        val update = params(PURCHASE_UPDATE).single().getJSONObject("purchase-update")
        assertEquals("GPA.2", update.getJSONObject("purchase").getString("orderId"))
    }

    @Test
    fun attributionDataIsStoredWithoutNullKeys() {
        start()
        // The unchecked cast puts a null key into a map typed with String keys, which is the input
        // removeNullKeyEntriesFromMap has to drop.
        @Suppress("UNCHECKED_CAST")
        val data = hashMapOf<String?, Any?>(null to "x", "campaign" to "spring") as Map<String, Any?>
        assertEquals(mapOf("campaign" to "spring"), StatsUtils.removeNullKeyEntriesFromMap(data))
        // APP_OPEN selects the provider string asserted below, and only the non-null-key entry
        // reaches the stored attribution data.
        PelririxStats.dispatchAttributionData(context, PelririxStats.AttributionDataType.APP_OPEN, data)
        val stored = params(AV_STATS_CONVERSION).single()
        assertEquals("appsflyer_app_open", stored.getString("av_stats_attribution_provider"))
        assertEquals("spring", stored.getJSONObject("av_stats_attribution_data").getString("campaign"))
    }

    @Test
    fun earlyFirebaseEventsAreReplayedInOrder() {
        // Sent before initialise and before any listener exists; they are held and delivered, in
        // order, ahead of events sent after start.
        PelririxStats.sendFirebaseEvent("first")
        PelririxStats.sendFirebaseEvent("second", Bundle().apply { putInt("n", 2) })
        start()
        PelririxStats.sendFirebaseEvent("third")
        val names = listOf("first", "second", "third")
        // The filter skips SDK events broadcast in between, but the three names must keep their
        // relative order.
        assertEquals(names, fired.map { it.first }.filter { it in names })
        assertEquals(2, fired.first { it.first == "second" }.second.getInt("n"))
    }

    @Test
    fun retentionEventsFollowTheDaysSinceInstall() {
        // The install time is eight days back, so retention days 1, 3 and 7 have all passed and
        // each fires exactly once.
        val installed = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8)
        StatsUtils.prefs(context).prefs.edit().putLong("installed_timestamp_seconds", installed).commit()
        start()
        PelririxStats.listenToFirebaseEvents { name, bundle -> fired += name to bundle }
        val days = listOf(1, 3, 7).map { "av_stats_retention_day_$it" }
        assertEquals(days, fired("av_stats_retention"))
    }

    @Test
    fun cdoInstallWaitsForAValidClientId() {
        // Manifest metadata with both of these ids makes initialise wait for a client id instead
        // of completing.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData =
            Bundle().apply { putString("com.calldorado.AccountId", "a"); putString("com.calldorado.AppId", "b") }
        PelririxStats.initialise(context)
        assertEquals(SdkState.WAITING_FOR_CDO_ID, PelririxStats.sdkState)
        PelririxStats.setAcId(context, "ac-0")
        PelririxStats.setApId("ap-0")
        // Dispatched while waiting; the final events(DAU) call expects it stored exactly once
        // after initialisation completes.
        PelririxStats.dispatchEvent(context, DAU)
        val cdoPrefs = context.getSharedPreferences("cdo_prefs_unsec", Context.MODE_PRIVATE)
        // This first cfgGuid is not taken: even after pending main-looper work runs, the state is
        // still waiting.
        cdoPrefs.edit().putString("cfgGuid", "a1-not-yet").commit()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(SdkState.WAITING_FOR_CDO_ID, PelririxStats.sdkState)
        // The second value is accepted, becomes the client id and completes initialisation.
        cdoPrefs.edit().putString("cfgGuid", "b1-client").commit()
        await { PelririxStats.sdkState.takeIf { it == SdkState.INITIALISED } }
        assertEquals("b1-client", StatsUtils.prefs(context).getOrCreateClid())
        events(DAU)
    }

    @Test
    fun debugFileWritingKeepsTheLog() {
        start()
        // Debug mode stays off; file writing is switched on separately by enableDebugFileWriting.
        assertFalse(PelririxStats.isDebug)
        PelririxStats.enableDebugFileWriting(context, true)
        // An empty ad unit is logged as an error, and that message has to reach stats-log.txt in
        // filesDir.
        PelririxStats.dispatchAdClickedEvent("")
        val log = File(context.filesDir, "stats-log.txt")
        // The click's upload fails against the closed port; the file keeps that line too.
        await { log.takeIf { it.exists() && it.readText().let { text ->
            "Ad unit string cannot be null or empty" in text && "Stats upload failed" in text } } }
    }

    @Test
    fun subEventFromOrderIdCountsRenewals() {
        // A "..N" suffix is cut from the order id and gives renewCount N + 1, so ..2 yields 3; an
        // id with no suffix counts 0.
        assertEquals(SubEvent(orderId = "GPA.12-34", renewCount = 3), StatsUtils.makeSubEventFromOrderId("GPA.12-34..2"))
        assertEquals(SubEvent(orderId = "GPA.12-34", renewCount = 0), StatsUtils.makeSubEventFromOrderId("GPA.12-34"))
    }
}
