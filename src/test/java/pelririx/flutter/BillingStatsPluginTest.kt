/*
 * Drives the stats SDK's Flutter plugin through DartSide, which calls methods on the
 * pelririx_billing_stats channel of a Robolectric MainActivity and listens on its event channel.
 * The first test walks a table of method, arguments and expected reply in order. A null reply
 * means success, and failures come back as "error CODE: message". The second test checks that
 * Firebase events are forwarded to Dart only while a listener is attached.
 */
package pelririx.flutter

import android.os.Bundle
import android.os.Looper
import com.cybevel.truewallet.DartSide
import com.cybevel.truewallet.MainActivity
import com.pelririx.android.stats.PelririxStats
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testhost.TestHost

@RunWith(RobolectricTestRunner::class)
class BillingStatsPluginTest {
    private lateinit var dart: DartSide

    @Before
    fun setUp() {
        TestHost.setUp()
        // Both server URLs point at a closed local port, so no upload succeeds.
        System.setProperty("pelririx.config.url", "http://127.0.0.1:1/config")
        System.setProperty("pelririx.stats.url", "http://127.0.0.1:1/stats")
        dart = DartSide(Robolectric.buildActivity(MainActivity::class.java).setup().get())
    }

    private fun call(method: String, arguments: Map<String, Any?>? = null) =
        dart.call("pelririx_billing_stats", method, arguments)

    @Test
    fun eachMethodAnswersGoodInputAndReportsTheMistakeItsBranchChecks() {
        // Base argument maps; each failing row adds or removes a single key, so only the branch
        // under test differs.
        val applovin = mapOf("adUnitId" to "u", "adRevenue" to 0.5, "adFormat" to "BANNER", "precision" to "exact")
        val google = mapOf("adUnitId" to "u", "valueMicros" to 0.0025, "adFormat" to "BANNER",
            "currencyCode" to "USD", "precisionType" to 1, "adSourceName" to "admob")
        val custom = mapOf("adUnitId" to "u", "value" to 0.5, "adFormat" to "BANNER",
            "currencyCode" to "USD", "precisionType" to "exact", "adSourceName" to "net")
        val purchase = """{"orderId":"GPA.1","productId":"pro","purchaseTime":1,"purchaseToken":"t"}"""
        // Order matters: initialise comes first, because the SDK rejects dispatch calls until it
        // is initialised.
        val expected = listOf(
            Triple("initialise", mapOf("hasBilling" to false), null),
            Triple("setAppId", mapOf("apId" to "app-7"), null),
            Triple("setAccountId", mapOf("acId" to "account-42"), null),
            Triple("dispatchEvent", mapOf("eventName" to "AD_VIEWED"), null),
            Triple("dispatchEvent", mapOf("eventName" to "ad_viewed"),
                "error INVALID_EVENT_NAME: Unknown InternalEventKey: ad_viewed"),
            Triple("dispatchAdViewedEvent", mapOf("adUnitId" to "u"), null),
            Triple("dispatchAdClickedEvent", mapOf("adUnitId" to "u"), null),
            Triple("dispatchAdImpressionApplovinEvent", applovin + ("networkName" to "max"), null),
            Triple("dispatchAdImpressionApplovinEvent", applovin, "error PelririxFlutterStats: Missing networkName"),
            Triple("dispatchAdImpressionGoogleEvent", google, null),
            Triple("dispatchAdImpressionGoogleEvent", google - "currencyCode",
                "error PelririxFlutterStats: Missing currencyCode"),
            Triple("dispatchAdImpressionGoogleEvent", google + ("valueMicros" to Double.NaN),
                "error error: Cannot round NaN value."),
            Triple("dispatchAdImpressionEvent", custom, null),
            Triple("dispatchAdImpressionEvent", custom - "value", "error PelririxFlutterStats: Missing adRevenue"),
            Triple("dispatchAdImpressionEventFb", mapOf("value" to 0.002, "currency" to "USD"), null),
            Triple("dispatchAdImpressionEventFb", mapOf("value" to 0.002, "currency" to "USD", "adPlatform" to "fb"), null),
            Triple("dispatchAdImpressionEventFb", mapOf("value" to 0.002),
                "error MISSING_PARAMS: value and currency are required"),
            Triple("dispatchCustomRevenueEvent", mapOf("eventName" to "TIP"), null),
            Triple("dispatchCustomRevenueEvent", mapOf("eventName" to "TIP", "value" to 1.99, "currency" to "EUR"), null),
            Triple("dispatchCustomRevenueEvent", mapOf("eventName" to "TIP", "value" to 1.99, "currency" to "EURO"),
                "error error: Event currency should be 3 letters!"),
            Triple("dispatchAttributionData", mapOf("type" to "app_open", "data" to mapOf("campaign" to "c1")), null),
            Triple("dispatchAttributionData", mapOf("type" to "install", "data" to mapOf<String, Any>()),
                "error INVALID_ATTRIBUTION_TYPE: Invalid AttributionDataType: install"),
            Triple("dispatchAttributionData", mapOf("type" to "APP_OPEN"), "error MISSING_PARAMS: Missing type or data map"),
            Triple("reportPurchase", mapOf("originalJson" to purchase), null),
            Triple("reportPurchase", mapOf("originalJson" to " "),
                "error error: The originalJson should not be null or blank"),
            Triple("getPlatformVersion", null, "Android 15"),
            Triple("getPlatformVersions", null, "notImplemented"),
        )
        // Each row's method and arguments go into the assertion message, so a mismatch names its
        // row.
        for ((method, arguments, reply) in expected) {
            assertEquals("$method($arguments)", reply, call(method, arguments))
        }
    }

    @Test
    fun eventsReachDartOnlyWhileItListens() {
        // Initialises the SDK over the channel before any event is sent.
        call("initialise", mapOf("hasBilling" to false))
        fun send(name: String) {
            // Idling the main looper delivers the event to Dart before the next step runs.
            PelririxStats.sendFirebaseEvent(name, Bundle().apply { putString("k", "v"); putLong("n", 3L) })
            shadowOf(Looper.getMainLooper()).idle()
        }
        val events = dart.listen("pelririx_billing_stats/events")
        send("first")
        // While cancelled, "second" goes to no subscription and is not replayed when listening
        // resumes.
        dart.cancel("pelririx_billing_stats/events")
        send("second")
        val second = dart.listen("pelririx_billing_stats/events")
        send("third")
        val names = (events + second).map { (it as Map<*, *>)["eventName"] }.filter { it in setOf("first", "second", "third") }
        assertEquals(listOf("first", "third"), names)
        // The bundle arrives as a payload map, and the Long put into it reaches Dart as the Int 3.
        assertEquals(mapOf("eventName" to "third", "payload" to mapOf("k" to "v", "n" to 3)),
            second.first { (it as Map<*, *>)["eventName"] == "third" })
    }
}
