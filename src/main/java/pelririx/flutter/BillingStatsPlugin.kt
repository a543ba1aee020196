/*
 * Registers a method channel and an events channel when the engine attaches, then turns each Dart
 * method call into a PelririxStats or PelririxBillingStats call, checking and converting arguments
 * on the way. Calls are matched to PluginMethod by methodName. Each branch reads its arguments and
 * either answers an error and returns early, or dispatches and answers success. Events travel the
 * other way: INITIALISE registers a BundleEventListener that holds this plugin and pushes into
 * eventSink, which exists only while Dart listens on the events channel. The context and both
 * channels are set in onAttachedToEngine, so every call must come after attach.
 */
package pelririx.flutter

import methods.PluginMethod
import android.content.Context
import android.os.Build
import android.util.Log
import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.ads.AdFormat
import com.pelririx.android.stats.ads.ApplovinImpressionProvider
import com.pelririx.android.stats.ads.CustomImpressionProvider
import com.pelririx.android.stats.ads.GoogleAdImpressionProvider
import com.pelririx.android.stats.events.InternalEventKey
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Bridges the pelririx_billing_stats method channel and its events channel to PelririxStats.
 * Every branch answers result exactly once.
 */
class BillingStatsPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Application context from the binding, set in onAttachedToEngine; reading it before attach
     * throws UninitializedPropertyAccessException, so every branch that passes context relies on
     * attach having run.
     */
    lateinit var context: Context
    lateinit var methodChannel: MethodChannel
    lateinit var eventChannel: EventChannel
    /**
     * Sink for the events channel, non-null only between onListen and onCancel;
     * BundleEventListener reads it on the main thread and drops events while it is null.
     */
    var eventSink: EventChannel.EventSink? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext

        // The channel names must match the ones the Dart side opens; the events channel uses the
        // method channel name plus a /events suffix.
        methodChannel = MethodChannel(binding.binaryMessenger, "pelririx_billing_stats")
        methodChannel.setMethodCallHandler(this)

        eventChannel = EventChannel(binding.binaryMessenger, "pelririx_billing_stats/events")
        // Only the most recent sink is kept: a second onListen replaces the first, and onCancel
        // clears the field.
        eventChannel.setStreamHandler(object : EventChannel.StreamHandler {
            override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                eventSink = events
            }

            override fun onCancel(arguments: Any?) {
                eventSink = null
            }
        })
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unsetting both handlers stops the messenger from routing calls and listen requests to
        // this instance once the engine goes away.
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // The Dart method name is compared with each PluginMethod.methodName; a name with no match
        // gives null and falls to the else branch.
        when (PluginMethod.values().firstOrNull { it.methodName == call.method }) {
            PluginMethod.INITIALISE -> {
                // A missing hasBilling argument counts as true, so the billing-aware
                // initialisation is the default; false selects the plain stats initialisation.
                val hasBilling = call.argument<Boolean>("hasBilling") ?: true

                if (hasBilling) {
                    PelririxBillingStats.initialise(context)
                } else {
                    PelririxStats.initialise(context)
                }
                // Registered after either initialisation path; every INITIALISE call passes a new
                // BundleEventListener bound to this plugin, which is how library events reach the
                // events channel.
                PelririxStats.listenToFirebaseEvents(BundleEventListener(this))
                result.success(null)
            }

            PluginMethod.SET_APP_ID -> {
                val apId = call.argument<String>("apId")
                PelririxStats.setApId(apId)
                result.success(null)
            }

            PluginMethod.SET_ACCOUNT_ID -> {
                val acId = call.argument<String>("acId")
                PelririxStats.setAcId(context, acId)
                result.success(null)
            }

            PluginMethod.DISPATCH_EVENT -> {
                val eventName = call.argument<String>("eventName")
                val optionalParams = call.argument<Map<String, Any>?>("optionalParams")
                val shouldDispatchImmediately = call.argument<Boolean>("shouldDispatchImmediately") ?: false

                try {
                    // valueOf needs the exact constant name, case included; an unknown name throws
                    // IllegalArgumentException, which is answered below as INVALID_EVENT_NAME
                    // without dispatching.
                    val key = InternalEventKey.valueOf(eventName ?: "")
                    PelririxStats.dispatchEvent(context, key, optionalParams, shouldDispatchImmediately)
                    result.success(null)
                } catch (e: IllegalArgumentException) {
                    Log.d("PelririxFlutterStats", "event_disatch failed, Unknown InternalEventKey ")
                    result.error("INVALID_EVENT_NAME", "Unknown InternalEventKey: $eventName", null)
                }
            }

            PluginMethod.DISPATCH_AD_VIEWED_EVENT -> {
                val adUnitId = call.argument<String>("adUnitId")
                PelririxStats.dispatchAdViewedEvent(adUnitId)
                result.success(null)
            }

            PluginMethod.DISPATCH_AD_IMPRESSION_APPLIVIN_EVENT -> {
                // Each required argument is read with an elvis whose run block answers an error
                // and returns from onMethodCall, so only the first missing argument is reported
                // and nothing is dispatched.
                val adUnitId = call.argument<String>("adUnitId") ?: run {
                    result.error("PelririxFlutterStats", "Missing adUnitId", null)
                    return
                }
                val adRevenue = call.argument<Double>("adRevenue") ?: run {
                    result.error("PelririxFlutterStats", "Missing adRevenue", null)
                    return
                }
                val adFormatArgument = call.argument<String>("adFormat") ?: run {
                    result.error("PelririxFlutterStats", "Missing adFormat", null)
                    return
                }
                val precisionType = call.argument<String>("precision") ?: run {
                    result.error("PelririxFlutterStats", "Missing precision", null)
                    return
                }
                val adSourceName = call.argument<String>("networkName") ?: run {
                    result.error("PelririxFlutterStats", "Missing networkName", null)
                    return
                }

                // The format string is passed through as AdFormat.Custom without being checked
                // against any known format; precision and network name stay strings.
                val impressionProvider = ApplovinImpressionProvider(
                    adRevenue,
                    AdFormat.Custom(adFormatArgument),
                    adUnitId,
                    precisionType,
                    adSourceName
                )
                PelririxStats.dispatchAdImpressionEvent(impressionProvider)
                result.success(null)
            }

            PluginMethod.DISPATCH_AD_IMPRESSION_GOOGLE_EVENT -> {
                val adUnitId = call.argument<String>("adUnitId") ?: run {
                    result.error("PelririxFlutterStats", "Missing adUnitId", null)
                    return
                }

                // Converts a currency amount to whole micros with Math.round, which rounds to the
                // nearest Long: 0.0025 gives 2500.0 and then 2500, and 1.2345678 gives 1234567.8
                // and then 1234568. NaN throws here, where Math.round would return 0.
                val valueMicros = call.argument<Double>("valueMicros")?.let { value ->
                    val scaled = value * 1_000_000
                    if (scaled.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
                    Math.round(scaled)
                } ?: run {
                    result.error("PelririxFlutterStats", "Missing valueMicros", null)
                    return
                }

                val adFormatArgument = call.argument<String>("adFormat") ?: run {
                    result.error("PelririxFlutterStats", "Missing adFormat", null)
                    return
                }
                val currencyCodeArgument = call.argument<String>("currencyCode") ?: run {
                    result.error("PelririxFlutterStats", "Missing currencyCode", null)
                    return
                }
                // Unlike the other impression branches, this one reads precisionType as an Int.
                val precisionType = call.argument<Int>("precisionType") ?: run {
                    result.error("PelririxFlutterStats", "Missing precision Type", null)
                    return
                }
                val adSourceName = call.argument<String>("adSourceName") ?: run {
                    result.error("PelririxFlutterStats", "Missing networkName", null)
                    return
                }

                val impressionProvider = GoogleAdImpressionProvider(
                    valueMicros,
                    currencyCodeArgument,
                    AdFormat.Custom(adFormatArgument),
                    adUnitId,
                    precisionType,
                    adSourceName
                )
                PelririxStats.dispatchAdImpressionEvent(impressionProvider)
                Log.d("PelririxFlutterStats", "ad_impression google successful")
                result.success(null)
            }

            PluginMethod.DISPATCH_AD_IMPRESSION_EVENT -> {
                val adUnitId = call.argument<String>("adUnitId") ?: run {
                    result.error("PelririxFlutterStats", "Missing adUnitId", null)
                    return
                }
                // In this branch the revenue comes from the value key, not from adRevenue as in
                // the AppLovin branch.
                val adRevenue = call.argument<Double>("value") ?: run {
                    result.error("PelririxFlutterStats", "Missing adRevenue", null)
                    return
                }
                val adFormatArgument = call.argument<String>("adFormat") ?: run {
                    result.error("PelririxFlutterStats", "Missing adFormat", null)
                    return
                }
                val currencyCodeArgument = call.argument<String>("currencyCode") ?: run {
                    result.error("PelririxFlutterStats", "Missing currencyCode", null)
                    return
                }
                val precisionType = call.argument<String>("precisionType") ?: run {
                    result.error("PelririxFlutterStats", "Missing precision Type", null)
                    return
                }
                val adSourceName = call.argument<String>("adSourceName") ?: run {
                    result.error("PelririxFlutterStats", "Missing networkName", null)
                    return
                }

                val impressionProvider = CustomImpressionProvider(
                    adRevenue,
                    currencyCodeArgument,
                    AdFormat.Custom(adFormatArgument),
                    adUnitId,
                    precisionType,
                    adSourceName
                )
                PelririxStats.dispatchAdImpressionEvent(impressionProvider)
                result.success(null)
            }

            PluginMethod.DISPATCH_AD_CLICKED_EVENT -> {
                val adUnitId = call.argument<String>("adUnitId")
                PelririxStats.dispatchAdClickedEvent(adUnitId)
                result.success(null)
            }

            PluginMethod.DISPATCH_CUSTOM_REVENUE_EVENT -> {
                val eventName = call.argument<String>("eventName")
                val value = call.argument<Double>("value")
                val currency = call.argument<String>("currency")

                // The three-argument overload is used only when both value and currency arrived;
                // if either is missing, the event is sent by name alone and the other one is
                // ignored. eventName is passed on as received, null included.
                if (value != null && currency != null) {
                    PelririxStats.dispatchCustomRevenueEvent(eventName, value, currency)
                } else {
                    PelririxStats.dispatchCustomRevenueEvent(eventName)
                }
                result.success(null)
            }

            PluginMethod.DISPATCH_AD_IMPRESSION_EVENT_FB -> {
                val value = call.argument<Double>("value")
                val currency = call.argument<String>("currency")
                val adPlatform = call.argument<String?>("adPlatform")
                // value and currency are checked separately but give the same message; adPlatform
                // is optional and selects the three-argument overload below.
                if (value === null) {
                    result.error("MISSING_PARAMS", "value and currency are required", null)
                    return
                }

                if (currency === null) {
                    result.error("MISSING_PARAMS", "value and currency are required", null)
                    return
                }
                // Any exception thrown by the dispatch becomes a DISPATCH_FAILED error carrying
                // its localized message, which may be null.
                try {
                    if (adPlatform != null) {
                        PelririxStats.dispatchAdImpressionEvent(value, currency, adPlatform)
                    } else {
                        PelririxStats.dispatchAdImpressionEvent(value, currency)
                    }

                    result.success(null)
                } catch (e: Exception) {
                    result.error("DISPATCH_FAILED", e.localizedMessage, null)
                }
            }

            PluginMethod.DISPATCH_ATTRIBUTION_DATA -> {
                val typeStr = call.argument<String>("type")
                val dataMap = call.argument<Map<String, Any?>>("data")

                if (typeStr == null || dataMap == null) {
                    result.error("MISSING_PARAMS", "Missing type or data map", null)
                    return
                }

                try {
                    // The type is uppercased before lookup, so foo and Foo both look up FOO.
                    // Because IllegalArgumentException is caught first, one thrown by
                    // dispatchAttributionData is also reported as INVALID_ATTRIBUTION_TYPE.
                    val type = PelririxStats.AttributionDataType.valueOf(typeStr.uppercase())
                    // toMap passes a new read-only copy of the decoded map rather than the
                    // channel's own instance.
                    PelririxStats.dispatchAttributionData(context, type, dataMap.toMap())
                    result.success(null)
                } catch (e: IllegalArgumentException) {
                    result.error("INVALID_ATTRIBUTION_TYPE", "Invalid AttributionDataType: $typeStr", null)
                } catch (e: Exception) {
                    result.error("DISPATCH_FAILED", e.localizedMessage, null)
                }
            }

            PluginMethod.REPORT_PURCHASE -> {
                val originalJson = call.argument<String>("originalJson")
                PelririxStats.reportPurchase(originalJson)
                result.success(null)
            }

            PluginMethod.GET_PLATFORM_VERSION -> {
                // Build.VERSION.RELEASE is the user-visible release string, giving for example
                // Android 14.
                result.success("Android ${Build.VERSION.RELEASE}")
            }

            else -> {
                // Reached only for method names that match no PluginMethod.
                result.notImplemented()
            }
        }
    }

}
