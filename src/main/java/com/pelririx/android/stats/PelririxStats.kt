/*
 * A single shared object through which the host app reports analytics: start-up, events, ad
 * clicks, views and impressions, custom revenue, billing, purchases and attribution data. Most
 * dispatch methods check their arguments on the caller's thread, build an event through
 * StatsUtils, and hand the sending to a new coroutine on Dispatchers.IO, so the call returns
 * before anything is sent. Ad view, ad click and custom revenue counters drive milestone Firebase
 * events, which go through a callback the host registers. Events sent before that callback exists
 * are buffered and replayed in order once it arrives. appContext is set by initialise and read by
 * several later methods, so initialise must run first.
 */
package com.pelririx.android.stats

import android.content.Context
import android.os.Bundle

import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.ads.CustomImpressionProvider
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.exceptions.AdUnitException
import com.pelririx.android.stats.exceptions.InitException
import com.pelririx.android.stats.firebase.FirebaseKey
import com.pelririx.android.stats.logging.StatsLogger
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge

import analytics.adClickJob
import analytics.customRevenueTask

import json.JsonTarget

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sdk.SdkState

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

object PelririxStats {
    const val TAG = "PelririxStats"

    /**
     * Selects the provider string that dispatchAttributionData stores with the attribution data.
     */
    enum class AttributionDataType {
        DEFERRED_DEEP_LINK,
        APP_OPEN
    }

    /**
     * Set as the first step of initialise, even in a non-main process. setApId, the counter
     * methods and the retention dispatch read it, and reading it before any initialise call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appContext: Context
    @Volatile
    var sdkState: SdkState = SdkState.NOT_INITIALISED
    /**
     * Holds Firebase events sent while no callback is registered. It is only touched from
     * synchronized methods, or from processEarlyFirebaseEvents called inside them.
     */
    private var earlyFirebaseEventsList = arrayListOf<Pair<String, Bundle?>>()
    private var firebaseEventCallback: ((String, Bundle) -> Unit)? = null

    /**
     * Runs its setup only while the state is NOT_INITIALISED, so repeat calls do nothing. A null
     * context throws.
     */
    @Synchronized
    fun initialise(context: Context?) {
        context?.also {
            appContext = it

            // In a secondary process (for example one named "<appId>:worker") the name differs
            // from the application id, so the SDK stays NOT_INITIALISED there and dispatch calls
            // in that process throw InitException.
            if (StatsUtils.getProcessName() != StatsUtils.getApplicationId(appContext)) {
                logd { "Not main process, returning" }
                return
            }

            if (sdkState == SdkState.NOT_INITIALISED) {
                val state = StatsUtils.prefs(context)
                val isCdoInstallation = StatsUtils.isCdoPresent(context)
                val isCdoClientIdFetched = state.prefs.getBoolean("is_cdo_clid_received", false)

                if (isCdoInstallation && !isCdoClientIdFetched) {
                    logd { "cdo installation detected and clientID is not retrieved yet" }
                    // The dispatch checks reject only NOT_INITIALISED, so events are accepted
                    // while waiting for the CDO client id.
                    sdkState = SdkState.WAITING_FOR_CDO_ID
                    // Initialisation continues on the main thread once the CDO client id is there
                    CoroutineScope(Dispatchers.Main).launch {
                        StatsUtils.awaitCdoClientId(context, state)
                    }
                } else {
                    logd { "init requested" }
                    StatsUtils.initRequests(appContext)
                    sdkState = SdkState.INITIALISED
                }
            }
        } ?: throw IllegalArgumentException("Context is null")
    }

    /**
     * makeEvent runs on the caller's thread; only sendEvent is moved to the IO coroutine, and
     * isInstant is passed to it unchanged.
     */
    fun dispatchEvent(context: Context?,
                      event: InternalEventKey?,
                      customAttr: Map<String, Any>? = null,
                      isInstant: Boolean? = true
    ) {
        if (context == null) throw IllegalArgumentException("Context is null")
        if (event == null) throw IllegalArgumentException("EventName is null")
        if (sdkState == SdkState.NOT_INITIALISED) {
            throw InitException("Please call initialise() before calling dispatchEvent()")
        }

        StatsUtils.makeEvent(event, customAttr)
            .also { CoroutineScope(Dispatchers.IO).launch { StatsUtils.sendEvent(context, it, isInstant) } }
    }

    fun dispatchAdClickedEvent(adUnit: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) throw InitException("Please call initialise() before calling dispatchAdClickedEvent()")
        // The AdUnitException is thrown and caught right here, so a null or empty ad unit is only
        // logged, and the event is still built with that value.
        if (adUnit == null || adUnit.isEmpty()) {
            try {
                throw AdUnitException("Ad unit string cannot be null or empty")
            } catch (e: AdUnitException) {
                e.loge { e.message ?: "dispatchAdViewedEvent: AdUnitException" }
            }
        }

        StatsUtils.makeEvent(InternalEventKey.AD_CLICKED, mapOf("adunit" to adUnit)).also {
            CoroutineScope(Dispatchers.IO).launch {
                // The click event goes to adClickJob rather than StatsUtils.sendEvent.
                adClickJob(it)
            }
        }
    }

    fun dispatchAdViewedEvent(adUnit: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) throw InitException("Please call initialise() before calling dispatchAdViewedEvent()")
        if (adUnit == null || adUnit.isEmpty()) {
            try {
                throw AdUnitException("Ad unit string cannot be null or empty")
            } catch (e: AdUnitException) {
                e.loge { e.message ?: "dispatchAdViewedEvent: AdUnitException" }
            }
        }

        StatsUtils.makeEvent(InternalEventKey.AD_VIEWED, mapOf("adunit" to adUnit)).also {
            CoroutineScope(Dispatchers.IO).launch {
                StatsUtils.sendEvent(it)
                // Runs in the same coroutine after sendEvent returns, so the view counter and its
                // milestone events follow the send.
                onAdViewed()
            }
        }
    }

    /**
     * Unlike most dispatch methods, this one does not check sdkState; a null provider throws at
     * once on the caller's thread.
     */
    fun dispatchAdImpressionEvent(
        adImpressionProvider: AdImpressionProvider?,
    ) {
        adImpressionProvider?.also { CoroutineScope(Dispatchers.IO).launch { StatsUtils.sendAdImpression(it) } }
            ?: throw IllegalArgumentException("Ad Impression Provider is null")
    }

    fun dispatchAdImpressionEvent(
        value: Double?,
        currency: String?,
    ) {
        val value = value ?: throw IllegalArgumentException("Value argument is null")
        val currency = currency ?: throw IllegalArgumentException("Currency argument is null")

        dispatchAdImpressionEvent(CustomImpressionProvider(
            value, currency))
    }
    /**
     * A null adNetwork becomes "", so CustomImpressionProvider always receives a non-null network.
     */
    fun dispatchAdImpressionEvent(
        value: Double?,
        currency: String?,
        adNetwork: String? = "",
    ) {
        val value = value ?: throw IllegalArgumentException("Value argument is null")
        val currency = currency ?: throw IllegalArgumentException("Currency argument is null")

        dispatchAdImpressionEvent(CustomImpressionProvider(
            value, currency, adNetwork = adNetwork ?: ""))
    }

    fun dispatchCustomRevenueEvent(customEventName: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) throw InitException("Please call initialise() before calling dispatchEvent()")

        val name = customEventName ?: throw IllegalArgumentException("EventName is null")

        // The checks run in order: null name, then form, then length. Each failure throws before
        // any event is built.
        if (!StatsUtils.isValidForm(name)) throw IllegalArgumentException("Event name should contain only uppercase letters (A-Z), digits (0-9), and underscores (_)")
        if (!StatsUtils.isWithin255CharLength(name)) throw IllegalArgumentException("Event name should not be longer then 256 chars")

        val internalEventName = name.uppercase()

        StatsUtils.makeCustomRevenueEvent(internalEventName)
            .also {
                CoroutineScope(Dispatchers.IO).launch {
                    customRevenueTask(it, name)
                }
            }
    }

    /**
     * The checks run in order: name, then currency, then value, and the first failure throws. NaN
     * is rejected. For example "usd" that passes the checks is sent as "USD".
     */
    fun dispatchCustomRevenueEvent(customEventName: String?, value: Double?, currency: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) throw InitException("Please call initialise() before calling dispatchEvent()")
        if (customEventName.isNullOrBlank()) throw IllegalArgumentException("Event name should not be null or blank")
        if (!StatsUtils.isValidForm(customEventName)) throw IllegalArgumentException("Event name should contain only uppercase letters (A-Z), digits (0-9), and underscores (_)")
        if (!StatsUtils.isWithin255CharLength(customEventName)) throw IllegalArgumentException("Event name should not be longer then 256 chars")
        if (currency.isNullOrBlank()) throw IllegalArgumentException("Event currency should is null or blank")
        if (!StatsUtils.isThreeLetters(currency)) throw IllegalArgumentException("Event currency should be 3 letters!")
        if (!StatsUtils.isValidCurrency(currency)) throw IllegalArgumentException("Unknown currency, please use a valid currency!")
        if (value == null || value.isNaN()) throw IllegalArgumentException("Event value is null or not a number")

        val internalEventName = customEventName.uppercase(Locale.ROOT)
        val normalizedCurrency = currency.uppercase(Locale.ROOT)

        StatsUtils.makeCustomRevenueEvent(
            internalEventName, value, normalizedCurrency).also {
            CoroutineScope(Dispatchers.IO).launch {
                StatsUtils.sendEvent(it)
                // Receives the name as given, with the upper-cased currency, after the send in the
                // same coroutine.
                onCustomRevenueOccurred(customEventName, value, normalizedCurrency)
            }
        }
    }

    fun dispatchBillingEvent(billingProvider: BillingProvider?) {
        billingProvider?.also { CoroutineScope(Dispatchers.IO).launch { StatsUtils.sendBillingEvent(it) } }
            ?: throw IllegalArgumentException("Billing Provider is null")
    }

    fun reportPurchase(originalJson: String?) {
        if (sdkState == SdkState.NOT_INITIALISED) throw InitException("Please call initialise() before calling dispatchAdClickedEvent()")
        // takeIf turns a blank string into null, so null and blank both reach the same exception.
        val orig = originalJson?.takeIf { !it.isNullOrBlank() } ?: throw IllegalArgumentException("The originalJson should not be null or blank")

        // Parsing happens on the caller's thread, so malformed JSON throws JSONException before
        // any coroutine starts.
        JSONObject(orig).also {
            JsonTarget().apply {
                addPurchaseJson(it, this)
            }
            .also { json -> CoroutineScope(Dispatchers.IO).launch { StatsUtils.sendPurchase(json) } }
        }
    }

    /**
     * Wraps the purchase as {"purchase": <parsed object>, "details": []}. Only the target
     * parameter is written; the receiver is not used.
     */
    private fun JsonTarget.addPurchaseJson(json: JSONObject, target: JsonTarget) {
        target.put("purchase", json)
        target.put("details", JSONArray())
    }

    fun setAcId(context: Context, acid: String?) {
        // With SharedPreferences, putString with a null value removes the key, so a null acid
        // clears any stored value.
        StatsUtils.prefs(context).prefs.edit().putString("acid", acid).apply()
    }

    /**
     * Uses appContext, so this throws if initialise was never called.
     */
    fun setApId(apid: String?) {
        StatsUtils.prefs(appContext).prefs.edit().putString("apid", apid).apply()
    }

    @Synchronized
    fun listenToFirebaseEvents(androidSdkFirebaseEventCallback: ((String, Bundle) -> Unit)?) {
        // A null callback throws before anything changes. A later call replaces the stored
        // callback.
        firebaseEventCallback = androidSdkFirebaseEventCallback ?: throw IllegalArgumentException("Firebase Event Callback is null")
        processEarlyFirebaseEvents()
        // Runs after the buffer is flushed, so buffered events reach the callback before the
        // retention events.
        dispatchRetentionEventsIfNeeded()
    }

    private fun dispatchRetentionEventsIfNeeded() {
        val context = appContext

        val retentionEvents = StatsUtils.getRelevantRetentionEvents(context)
        retentionEvents.forEach {
            // The callback is set by now, so each retention event is delivered at once rather than
            // buffered.
            sendFirebaseEvent(it.key)
        }
    }

    @Synchronized
    fun sendFirebaseEvent(eventName: String?, bundle: Bundle? = Bundle()) {
        // A null bundle becomes an empty one, so the callback and the buffer always get a non-null
        // Bundle.
        val b = bundle ?: Bundle()

        eventName?.also {

            if (firebaseEventCallback != null) {
                // Flushing the buffer first keeps the delivery order: events queued earlier reach
                // the callback before this one. The callback runs while this object's lock is
                // held.
                processEarlyFirebaseEvents()
                firebaseEventCallback!!(eventName, b)
                if (b.isEmpty) logd { "firebase event: $eventName" }
                else logd { "firebase event: $eventName with bundle: $b" }
            } else {
                earlyFirebaseEventsList.add(Pair(eventName, b))
            }
        } ?: throw IllegalArgumentException("Event Name is null")
    }

    fun onAdClicked() {
        val adClickCount = StatsUtils.onAdClicked(appContext)

        val firebaseEventsDiscreet = arrayListOf<FirebaseKey>()
        firebaseEventsDiscreet.add(FirebaseKey.AdClicked)

        // Milestones fire only on exact counts. For example, a count of 10 sends AdClicked then
        // AdClicked10, while a count of 11 sends only AdClicked.
        when (adClickCount) {
            5L -> firebaseEventsDiscreet.add(FirebaseKey.AdClicked5)
            10L -> firebaseEventsDiscreet.add(FirebaseKey.AdClicked10)
            25L -> firebaseEventsDiscreet.add(FirebaseKey.AdClicked25)
            50L -> firebaseEventsDiscreet.add(FirebaseKey.AdClicked50)
        }

        firebaseEventsDiscreet.forEach { sendFirebaseEvent(it.key) }
    }

    fun onCustomRevenueOccurred(eventName: String?, value: Double? = 0.0, currency: String?= "") {
        val customRevenueCount = StatsUtils.onCustomRevenueOccurred(appContext)

        val firebaseEventsDiscreet = arrayListOf<FirebaseKey>()
        firebaseEventsDiscreet.add(FirebaseKey.CustomRevenueOccurred)

        // The thresholds here are 5, 10, 20 and 50.
        when (customRevenueCount) {
            5L -> firebaseEventsDiscreet.add(FirebaseKey.CustomRevenueOccurred5)
            10L -> firebaseEventsDiscreet.add(FirebaseKey.CustomRevenueOccurred10)
            20L -> firebaseEventsDiscreet.add(FirebaseKey.CustomRevenueOccurred20)
            50L -> firebaseEventsDiscreet.add(FirebaseKey.CustomRevenueOccurred50)
        }

        firebaseEventsDiscreet.forEach { sendFirebaseEvent(it.key) }

        // The revenue bundle is built only for a non-zero value with a non-empty currency. For
        // example, 1.99 with "USD" puts the same pair under both value/currency and
        // av_revenue/av_currency. A null eventName reaches sendFirebaseEvent and throws there,
        // after the milestone events have already gone out.
        if (value != null && value != 0.0 && !currency.isNullOrEmpty()) {
            val bundle = Bundle()
            bundle.putDouble("value", value)
            bundle.putString("currency", currency)
            bundle.putDouble("av_revenue", value)
            bundle.putString("av_currency", currency)
            sendFirebaseEvent(eventName, bundle)
        } else {
            sendFirebaseEvent(eventName)
        }
    }

    fun onAdViewed() {
        val adViewedCount = StatsUtils.onAdViewed(appContext)

        val firebaseEventsDiscreet = arrayListOf<FirebaseKey>()
        firebaseEventsDiscreet.add(FirebaseKey.AdViewed)

        // The thresholds here are 21, 50 and 200. The AdViewed event is sent for every view.
        when (adViewedCount) {
            21L -> firebaseEventsDiscreet.add(FirebaseKey.AdViewed21)
            50L -> firebaseEventsDiscreet.add(FirebaseKey.AdViewed50)
            200L -> firebaseEventsDiscreet.add(FirebaseKey.AdViewed200)
        }

        firebaseEventsDiscreet.forEach { sendFirebaseEvent(it.key) }
    }

    /**
     * The !! below requires that the callback has been set. Both callers run under the lock and
     * set the callback before calling this.
     */
    private fun processEarlyFirebaseEvents() {
        if (earlyFirebaseEventsList.isEmpty()) return

        earlyFirebaseEventsList.forEach {
            val bundle = it.second ?: Bundle()
            firebaseEventCallback!!(it.first, bundle)
            if (bundle.isEmpty) logd { "firebase event (early): ${it.first}" }
            else logd { "firebase event (early): ${it.first} with bundle: $bundle" }
        }

        // Cleared only after every buffered event has been replayed, so a later flush does not
        // send them again.
        earlyFirebaseEventsList.clear()
    }

    fun dispatchAttributionData(
        context: Context?,
        attributionType: AttributionDataType?,
        attributionDataMap: Map<String, Any?>?
    ) {
        if (context == null) throw IllegalArgumentException("Context is null")
        if (attributionType == null) throw IllegalArgumentException("Attribution type is null")
        if (attributionDataMap == null) throw IllegalArgumentException("Attribution data map is null")

        // The when covers both enum values, so every attribution type maps to a provider string.
        val provider = when (attributionType) {
            AttributionDataType.DEFERRED_DEEP_LINK -> "appsflyer_deferred_deep_linking"
            AttributionDataType.APP_OPEN -> "appsflyer_app_open"
        }

        val dataMap = HashMap<String, Any?>()
        dataMap["av_stats_attribution_provider"] = provider
        // Entries with null keys are removed from the map and the result is nested under a single
        // key next to the provider.
        dataMap["av_stats_attribution_data"] =
            StatsUtils.removeNullKeyEntriesFromMap(attributionDataMap)

        StatsUtils.makeEvent(InternalEventKey.AV_STATS_CONVERSION, dataMap).also {
            CoroutineScope(Dispatchers.IO).launch { StatsUtils.sendEvent(context, it) }
        }
    }

    val isDebug: Boolean
        get() = StatsLogger.isDebugEnabled()

    fun enableDebugFileWriting(context: Context?, writeToFile: Boolean?) {
        // A null context makes this call do nothing. A null writeToFile is treated as true.
        context?.also {
            StatsUtils.enableFileWriting(it, writeToFile ?: true)
        }
    }

    // The texts of the log lines above, for the callers that build them lazily.

    @JvmStatic
    fun initRequestedMessage() = "init requested"

    /**
     * Returns the same text that initialise logs on the CDO waiting path.
     */
    @JvmStatic
    fun cdoInstallationMessage() = "cdo installation detected and clientID is not retrieved yet"

    @JvmStatic
    fun adClickedErrorMessage(e: AdUnitException) = e.message ?: "dispatchAdViewedEvent: AdUnitException"

    /**
     * Both error helpers fall back to the same default text.
     */
    @JvmStatic
    fun adViewedErrorMessage(e: AdUnitException) = e.message ?: "dispatchAdViewedEvent: AdUnitException"

    @JvmStatic
    fun firebaseEventLogMessage(eventName: String?) = "firebase event: $eventName"

    /**
     * Uses only the event name; the bundle is left out of this message.
     */
    @JvmStatic
    fun earlyFirebaseEventMessage(event: Pair<String, Bundle?>) = "firebase event (early): ${event.first}"
}
