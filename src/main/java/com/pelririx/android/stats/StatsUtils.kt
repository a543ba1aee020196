/*
 * Collects the SDK's shared helpers in one singleton. It builds analytics events stamped with the
 * stored cgid and stores them, along with subscription and in-app purchase records, in a Room
 * database that is created on first use. It also schedules and sends the config and stats HTTP
 * requests. initRequests starts the networking: it clears the two dispatch flags in
 * HttpRequestState, chains the install referrer, then the advertising id, then the config request,
 * enqueues both periodic workers and registers the DAU observer. DAU bookkeeping keeps the last
 * DAU time in localPrefs and back-fills synthetic DAU events for missed days. Many helpers launch
 * work on a fresh IO coroutine scope and return before it finishes.
 */
package com.pelririx.android.stats

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.room.Room
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import com.pelririx.android.stats.ads.AdImpressionProvider
import com.pelririx.android.stats.billing.BillingProvider
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.events.IapEvent
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.SubEvent
import com.pelririx.android.stats.firebase.FirebaseKey
import com.pelririx.android.stats.logging.StatsLogger
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import com.pelririx.android.stats.storage.StatsDatabase
import com.pelririx.android.stats.workers.ConfigDispatchWorker
import com.pelririx.android.stats.workers.StatsDispatchWorker

import com.google.android.gms.ads.identifier.AdvertisingIdClient

import app.config.ConfigResponseHandler

import currency.CurrencyCodes

import dau.DauObserver

import http.HttpResponse
import json.JsonTarget

import stats.upload.InstallParamsBuilder
import stats.upload.StatsRequest

import app.stats.dao.StatsPrefs

import referrer.InstallReferrerFetcher

import analytics.canceledPurchasesCleanupTask
import analytics.advertisingIdTask
import analytics.insertBillingEventJob
import analytics.adImpressionJob
import analytics.cdoClientIdFetchTask
import analytics.insertEventsJob
import analytics.purchaseUpdateJob
import analytics.insertIapEventIfNewTask
import analytics.CanceledOrdersCollector
import tasks.StatsDispatchJob
import analytics.subRenewedEventTask
import analytics.subscriptionSync

import util.HttpRequestState

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration.Companion.days

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.json.JSONObject

import sdk.SdkState

object StatsUtils {
    /**
     * Assigned only inside getDb while dbMutex is held, and every DAO access in this object goes
     * through getDb.
     */
    private lateinit var dbInstance: StatsDatabase
    /**
     * Guards only the first-use check in getDb, so concurrent first callers build a single
     * database.
     */
    private val dbMutex = Mutex()
    const val TAG = "StatsUtils"
    const val BILLING_SDK_VERSION_KEY = "billing-sdk"
    const val BILLING_SDK_JSON_KEY = "purchase-update"
    const val BILLING_SDK_COUNTRY_KEY = "gp-country"
    val BILLING_SDK_VERSION = "1.2.1.217-SNAPSHOT".replace("-SNAPSHOT", "")
    /**
     * Thrown by every builder below that checks localPrefs with isInitialized before reading the
     * cgid.
     */
    private const val MESSAGE_ERROR_INIT_FIRST = "Please initialize QuickStats first by calling Quickstats.initialise()"

    /**
     * Reassigned on each getValidCdoClientId call. It is kept as a field because the listener
     * unregisters itself through this reference, and SharedPreferences holds registered listeners
     * only weakly.
     */
    lateinit var cdoSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener

    const val PRODUCT_KEYWORD = "details"
    const val PURCHASES_KEYWORD = "purchase"

    /**
     * Set lazily by prefs(context). generateConfigRequest, the DAU helpers and the two failure
     * reporters read it without an isInitialized check, so prefs must have run before any of them.
     */
    lateinit var localPrefs : StatsPrefs

    /**
     * Clears both dispatch flags so neither request is skipped as already in progress. The config
     * request waits for the install referrer and then the advertising id, in that order.
     */
    fun initRequests(context: Context) {
        // Resetting both flags lets the config request below, and later sends, pass the busy
        // checks in sendConfigRequest and sendStatsRequest.
        HttpRequestState.isConfigDispatching = false
        HttpRequestState.isStatsDispatching = false
        // Because the callbacks nest, the config request fires only after both the referrer and
        // the advertising id are known. The advertising id is an empty string when it cannot be
        // read. The scheduling and DAU registration below run at once and do not wait for this
        // chain.
        InstallReferrerFetcher().fetch(context) { referrer ->
            getAdvertiserId(context) { advertisingId ->
                sendConfigRequest(context, referrer, advertisingId)
            }
        }
        // Both workers are enqueued as unique work with the UPDATE policy, so calling initRequests
        // again updates the existing schedule instead of adding a second one.
        scheduleConfigRequest(context)
        scheduleStatsRequest(context)
        registerDau(context)
    }

    /**
     * Creates an [InternalEventKey.CUSTOM_REVENUE] event
     */
    fun makeCustomRevenueEvent(
        eventName: String
    ) : Event {
        // Reading the cgid needs localPrefs, so building an event before prefs has run fails here
        // instead of later.
        if (!::localPrefs.isInitialized) {
            throw Exception(MESSAGE_ERROR_INIT_FIRST)
        }
        return Event(
            name = InternalEventKey.CUSTOM_REVENUE,
            eventId = UUID.randomUUID().toString(),
            time = System.currentTimeMillis(),
            cgid = localPrefs.getCgid(),
            optionalParams = "{\"revenue_stream_id\":\"$eventName\"}"
        )
    }

    /**
     * Creates an [InternalEventKey.CUSTOM_REVENUE] event
     */
    fun makeCustomRevenueEvent(
        eventName: String,
        value: Double,
        eventCurrency: String
    ) : Event {
        if (!::localPrefs.isInitialized) {
            throw Exception(MESSAGE_ERROR_INIT_FIRST)
        }
        // The JSON is built by interpolation. For example, eventName "shop", value 1.5 and
        // currency "USD" give {"revenue_stream_id":"shop", "value": 1.5, "currency": "USD"}.
        return Event(
            name = InternalEventKey.CUSTOM_REVENUE,
            eventId = UUID.randomUUID().toString(),
            time = System.currentTimeMillis(),
            cgid = localPrefs.getCgid(),
            optionalParams = "{\"revenue_stream_id\":\"$eventName\", \"value\": $value, \"currency\": \"$eventCurrency\"}"
        )
    }

    /**
     * Creates an event with the given name, generated event id and current time. Use this function
     * instead of creating the event directly to ensure all necessary fields are added
     * @param eventName an enum option from [InternalEventKey] such as [InternalEventKey.DAU]
     * @param optionalParams additional information to be added to the event, entered in a key-value
     * map. Should be in map form as the event will serialize and format it later
     */
    fun makeEvent(
        eventName: InternalEventKey,
        optionalParams: Map<String, Any?>?
    ): Event {
        // Same guard as the revenue builders: the cgid comes from localPrefs.
        if (!::localPrefs.isInitialized) {
            throw Exception(MESSAGE_ERROR_INIT_FIRST)
        }
        // Each call gets a fresh random UUID as its event id and the current wall-clock time in
        // milliseconds.
        val event =  Event(
            name = eventName,
            eventId = UUID.randomUUID().toString(),
            time = System.currentTimeMillis(),
            cgid = localPrefs.getCgid()
        )

        // A null map leaves optionalParams untouched. Otherwise the map is copied, filtered and
        // serialised by org.json, so mapOf("synthetic" to false) becomes {"synthetic":false}.
        optionalParams?.let { optParams ->
            removeNullKeyEntriesFromMap(optParams)
                ?.let { strippedMap ->
                    JSONObject(strippedMap)
                }
                ?.let { optParamsJson ->
                    event.optionalParams = optParamsJson.toString()
                }
        }
        return event
    }


    /**
     * Investigates whether map (optionalParams) contains null keys. If so, the entries in
     * the map with the corresponding null keys are deleted from the map and the map is
     * returned without any null keys.
     *
     * @param optionalParams is the map that will be inspected
     */
    fun removeNullKeyEntriesFromMap(optionalParams: Map<String, Any?>): MutableMap<String, Any?>? {
        // Works on a copy, so the caller's map is never modified.
        val strippedMap = optionalParams.toMutableMap()

        // filterNot produces a separate list first, so removing from strippedMap inside forEach
        // does not change the collection being iterated.
        strippedMap.keys
            .filterNot { key -> key != null }
            .forEach { nullKey ->
                strippedMap.remove(nullKey)
                loge { "Removed key value pair with a null key from optional param map" }
            }

        // Always returns the copy; the nullable return type never yields null here.
        return strippedMap
    }

    /**
     * Inserts an event entry into the database
     */
    suspend fun insertEvent(context: Context, event: Event) {
        // Goes through getDb, so the first insert also creates the database.
        val db = getDb(context).eventDao()
        db.insertEvents(event)
        // Both log messages are lambdas, so the strings are built only if the logger evaluates
        // them.
        logd { "insertEvent: $event" }
        logd { "dispatchedInternalEvent: ${event.name.printableName}" }
    }


    /**
     * Stores the event. An instant event of an initialised SDK is sent at once with the other
     * stored events; otherwise it waits for the next dispatch.
     */
    suspend fun sendEvent(context: Context, event: Event, isInstant: Boolean? = true) {
        // Only an explicit true with the SDK in the INITIALISED state goes through
        // insertEventsJob. Null, false or any other SDK state just stores the event through
        // insertEvent.
        if (isInstant == true && PelririxStats.sdkState == SdkState.INITIALISED) insertEventsJob(context, arrayListOf(event))
        else insertEvent(context, event)
    }

    /**
     * Uses the SDK's stored application context and the default isInstant of true.
     */
    suspend fun sendEvent(event: Event) = sendEvent(PelririxStats.appContext, event)

    suspend fun sendAdImpression(provider: AdImpressionProvider) = adImpressionJob(provider)

    suspend fun sendBillingEvent(provider: BillingProvider) = insertBillingEventJob(provider)

    suspend fun sendPurchase(purchase: JsonTarget) = purchaseUpdateJob(purchase)

    /**
     * Waits for the CDO client id, stores it and then starts the requests, see [cdoClientIdFetchTask].
     */
    suspend fun awaitCdoClientId(context: Context, prefs: StatsPrefs) = cdoClientIdFetchTask(context, prefs)

    /**
     * Deletes a list of entries from the database, matched by their event ids
     */
    suspend fun deleteEvents(context: Context, events: List<Event>) {
        // Only the event ids are passed on, so the other fields of the given events play no part
        // in the match.
        val db = getDb(context).eventDao()
        db.deleteEvents(events.map { it.eventId })
    }

    suspend fun updateSubEvent(context: Context, orderId: String, renewCount: Int) {
        getDb(context).subEventDao().updateSubEvent(orderId = orderId, renewCount = renewCount)
    }

    suspend fun getSubEvent(context: Context, orderId: String?): SubEvent? {
        return getDb(context).subEventDao().getSubEvent(orderId)
    }

    suspend fun deleteSubEvent(context: Context, orderId: String) {
        getDb(context).subEventDao().deleteSubEvent(orderId)
    }

    /**
     * Insertion is keyed on orderId: when a row with that order id already exists, it is left as
     * it is and its renewCount is not changed here; updateSubEvent does that.
     */
    suspend fun insertSubEvent(context: Context, subEvent: SubEvent) {
        val dbDao = getDb(context).subEventDao()
        val orderId = subEvent.orderId
        val subEventExists = dbDao.isSubEventExists(orderId)
        if (!subEventExists) {
            dbDao.insertSubEvent(subEvent)
        }
    }

    suspend fun deleteIapEvent(context: Context, orderId: String) {
        getDb(context).iapEventDao().deleteIapEvent(orderId)
    }

    suspend fun getAllIapEvents(context: Context): List<IapEvent> {
        return getDb(context).iapEventDao().getAllIapEvents()
    }

    suspend fun getAllSubEvents(context: Context): List<SubEvent> {
        return getDb(context).subEventDao().getAllSubEvents()
    }

    suspend fun insertEvents(context: Context, events: List<Event>) {
        val db = getDb(context).eventDao()
        // The list is spread into the DAO's vararg parameter; an empty list passes no events.
        db.insertEvents(*events.toTypedArray())
    }

    /**
     * Retrieves stored events, at most as many as the configured batch size
     */
    suspend fun getEvents(context: Context) : List<Event> {
        val db = getDb(context).eventDao()
        // The batch size is read from the "log_batch" preference and defaults to 50 when it is
        // absent.
        return db.getEvents(prefs(context).prefs.getInt("log_batch", 50))
    }

    /**
     * Returns if the event table is empty
     */
    suspend fun isDbEmpty(context: Context): Boolean {
        val db = getDb(context).eventDao()
        return(db.isDbEmpty())
    }

    /**
     * Returns the database, creating it on first use
     */
    suspend fun getDb(context: Context): StatsDatabase {
        // The mutex covers only creation. The return below reads the field after the lock is
        // released, once it has surely been set.
        dbMutex.withLock {
            if (!::dbInstance.isInitialized) {
                // The application context keeps a passed-in Activity from being held by the
                // singleton. With fallbackToDestructiveMigration, a schema version change drops
                // and recreates the tables, so any stored events are lost.
                dbInstance = Room
                    .databaseBuilder(context.applicationContext, StatsDatabase::class.java, "quickstats-db")
                    .fallbackToDestructiveMigration()
                    .build()

            }
        }
        return dbInstance
    }

    private fun generateStatsRequest(context: Context) {
        // Marks the stats dispatch as in progress
        HttpRequestState.isStatsDispatching = true
        // The flag above is set synchronously, before this launch, so a sendStatsRequest arriving
        // before the job runs already sees the dispatch as busy.
        CoroutineScope(Dispatchers.IO).launch {
            StatsDispatchJob().invoke(context)
        }
    }

    private fun scheduleStatsRequest(context: Context) {
        val workManager = WorkManager.getInstance(context)
        // Default interval: 8 hours
        val dispatchIntervalHrs = prefs(context).prefs.getInt("stats_request_interval", 8).toLong()
        logd { "scheduleStatsRequest: interval = $dispatchIntervalHrs" }
        // With debug logging on, the interval is 15 minutes, the smallest period WorkManager
        // accepts. The initial delay equals the interval, so the first run comes one period after
        // enqueueing, not immediately.
        val periodicRequest = if (StatsLogger.isDebugEnabled()) {
            PeriodicWorkRequest.Builder(
                StatsDispatchWorker::class.java,
                15, TimeUnit.MINUTES
                )
                .addTag("quick_stats_dispatch_worker")
                .setInitialDelay(15, TimeUnit.MINUTES)
                .build()
        } else {
            PeriodicWorkRequest.Builder(
                StatsDispatchWorker::class.java,
                dispatchIntervalHrs, TimeUnit.HOURS
                )
                .addTag("quick_stats_dispatch_worker")
                .setInitialDelay(dispatchIntervalHrs, TimeUnit.HOURS)
                .build()
        }
        // The unique name together with UPDATE means a later call replaces this work's interval
        // instead of starting a second periodic chain.
        workManager.enqueueUniquePeriodicWork("quick_stats_dispatch_worker", ExistingPeriodicWorkPolicy.UPDATE, periodicRequest)
    }

    private fun scheduleConfigRequest(context: Context)  {
        // Schedules periodic config requests; the interval defaults to 8 hours.
        val workManager = WorkManager.getInstance(context)
        // A separate preference key from the stats interval, so the two schedules can differ.
        val dispatchIntervalHrs = prefs(context).prefs.getInt("config_request_interval", 8).toLong()
        logd { "scheduleConfigRequest: interval = $dispatchIntervalHrs" }
        val periodicRequest = if (StatsLogger.isDebugEnabled()) {
            PeriodicWorkRequest.Builder(
                    ConfigDispatchWorker::class.java,
                    15, TimeUnit.MINUTES
            )
                    .addTag("quick_config_dispatch_worker")
                    .setInitialDelay(15, TimeUnit.MINUTES)
                    .build()
        } else {
            PeriodicWorkRequest.Builder(
                    ConfigDispatchWorker::class.java,
                    dispatchIntervalHrs, TimeUnit.HOURS
            )
                    .addTag("quick_config_dispatch_worker")
                    .setInitialDelay(dispatchIntervalHrs, TimeUnit.HOURS)
                    .build()
        }
        // Uses its own unique name, so it never replaces the stats dispatch work.
        workManager.enqueueUniquePeriodicWork("quick_config_dispatch_worker", ExistingPeriodicWorkPolicy.UPDATE, periodicRequest)
    }

    /**
     * Builds the config request and sends it. The response is handled by [ConfigResponseHandler].
     */
    private fun generateConfigRequest(context: Context, referrer: String? = null, advertisingId: String? = null) {
        // Set before the request is built, so a concurrent sendConfigRequest reports the dispatch
        // as busy.
        HttpRequestState.isConfigDispatching = true
        // The flag is written with commit(), which writes synchronously, before the event is sent,
        // so the first-config event goes out once for as long as this preference is kept.
        if (localPrefs.prefs.getBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED, false).not()) {
            localPrefs.prefs.edit().putBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED, true).commit()
            PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED)
        }
        val request = StatsRequest().apply {
            // A system property can override the endpoint; otherwise the built-in default URL is
            // used.
            url = System.getProperty("pelririx.config.url", "https://config-server.example/config")
            // The body has the shape {"command":{"config":{...}}}, with the inner object filled in
            // by InstallParamsBuilder.
            setBody(JsonTarget()
                .put("command",
                    JsonTarget()
                .put("config",
                        JsonTarget().apply {
                            InstallParamsBuilder(context, referrer, advertisingId).invoke(this)
                        }
                )
            )
                .toString())
            headers["Content-Type"] = "application/json"
        }

        // The send call hands the response to ConfigResponseHandler.
        request.send(ConfigResponseHandler(context))
    }

    /**
     * Logs the DAU for today and synthetic DAUs for any days missed since the last DAU
     */
    fun addDausIfMissing(context: Context) {
        // Worked example: last DAU on Monday, today Thursday. getDatesBetween yields Monday,
        // Tuesday and Wednesday, so the count is 3. That gives one real DAU for today plus 2
        // synthetic ones.
        val timeSinceLastDau = timeSinceLastDauInDays()
        when {
            timeSinceLastDau >= 2 -> {
                // The timestamp is stored before the events are built and inserted, so a second
                // call on the same day counts 0 days and adds nothing.
                setDauTimestamp()

                logd { "addDausIfMissing: adding 1 DAU for today + synthetic DAU(s)" }
                // Make a DAU for today.
                val dauTodayEvent = makeEvent(
                    eventName = InternalEventKey.DAU,
                    optionalParams = mapOf("synthetic" to false)
                )

                val dauEvents: MutableList<Event> = mutableListOf(dauTodayEvent)

                // The day of the last DAU is already counted, so the synthetic count is the number
                // of missed days minus today's real one; with 3 days that gives 2.
                val syntheticDaus = timeSinceLastDau - 1

                // Make synthetic DAU(s) for day(s) since last DAU
                logd { "adding $syntheticDaus synthetic DAUs" }

                for (i in 1..syntheticDaus) {
                    // Each synthetic DAU is dated i whole days before today's event: i = 1 is 24
                    // hours earlier, i = 2 is 48 hours earlier.
                    dauEvents += makeSyntheticDauEvent(dauTodayEvent.time.minus((i).days.inWholeMilliseconds))
                }

                // The insert runs on IO and is not awaited, so the events may not be stored yet
                // when this method returns.
                CoroutineScope(Dispatchers.IO).launch {
                    insertEvents(context, dauEvents)
                }
            }
            // Also reached on the very first call, because timeSinceLastDauInDays returns 1 when
            // no timestamp is stored.
            timeSinceLastDau == 1 -> {
                setDauTimestamp()
                logd { "addDausIfMissing: adding 1 DAU as synthetic = false" }

                val dauEvent = makeEvent(
                    eventName = InternalEventKey.DAU,
                    optionalParams = mapOf("synthetic" to false)
                )

                CoroutineScope(Dispatchers.IO).launch {
                    insertEvent(context, dauEvent)
                }
            }
            else -> {
                // Reached when the last DAU falls on today's calendar day, which gives a count of
                // 0.
                logd { "addDausIfMissing: no DAUs missing" }
            }
        }
    }

    fun registerDau(context: Context) {
        val dauListener = DauObserver(context)
        // LifecycleRegistry requires addObserver to run on the main thread, so registerDau, and
        // therefore initRequests, must be called there. Each call adds a new observer.
        ProcessLifecycleOwner.get().lifecycle.addObserver(dauListener)
    }

    private fun setDauTimestamp() {
        localPrefs.prefs.edit().putLong("latest_dau_timestamp", System.currentTimeMillis()).apply()
    }

    private fun timeSinceLastDauInDays(): Int {
        // -1 is the marker for no DAU recorded yet.
        val lastDauTimestamp = localPrefs.prefs.getLong("latest_dau_timestamp", -1)
        // No DAU recorded yet counts as one day
        if (lastDauTimestamp == -1L) {
            return 1
        }
        val lastDauDate = Date(lastDauTimestamp)
        val today = Date(System.currentTimeMillis())
        // Counts calendar days, not elapsed time: 23:59 yesterday to 00:01 today is 1, while 08:00
        // to 20:00 on the same day is 0.
        return getDatesBetween(lastDauDate, today).size
    }

    private fun getDatesBetween(startDate: Date, endDate: Date): List<Date> {
        val datesInRange: MutableList<Date> = ArrayList()
        val calendar = getCalendarWithoutTime(startDate)
        val endCalendar = getCalendarWithoutTime(endDate)
        // The start day is included and the end day excluded. If the start is after the end, for
        // example after a clock change, the list is empty and the count is 0.
        while (calendar.before(endCalendar)) {
            val result = calendar.time
            datesInRange.add(result)
            calendar.add(Calendar.DATE, 1)
        }
        return datesInRange
    }

    private fun getCalendarWithoutTime(date: Date): Calendar {
        val calendar: Calendar = GregorianCalendar()
        calendar.time = date
        // HOUR_OF_DAY is set after HOUR, and Calendar resolves the field set most recently, so the
        // result is midnight in the device's default time zone.
        calendar[Calendar.HOUR] = 0
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar
    }

    /**
     * Returns if the server handshake has completed
     */
    @Throws(Exception::class)
    fun serverHandshakeComplete(): Boolean {
        if (!::localPrefs.isInitialized) {
            throw Exception(MESSAGE_ERROR_INIT_FIRST)
        }
        // The handshake counts as complete as soon as a non-blank cgid is stored.
        return localPrefs.getCgid().isBlank().not()
    }

    fun prefs(context: Context): StatsPrefs {
        if (!this::localPrefs.isInitialized) {
            // Only the first caller's context is used; later calls return the same instance
            // whatever context they pass.
            localPrefs = StatsPrefs(context)
        }
        return localPrefs
    }

    /**
     * Returns the current version name (or null if it couldn't be found)
     */
    @Suppress("DEPRECATION")
    fun getVersionName(context: Context): String? {
        return try {
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            loge(e) { e.message ?: "getVersionName: PackageManager.NameNotFoundException" }

            // Callers must handle null when the package lookup fails.
            null // Error finding package, return 'null'
        }
    }

    /**
     * Returns the current version code
     */
    @RequiresApi(Build.VERSION_CODES.P)
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Long {
        return try {
            val pInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists only from API 28, which is why the method is annotated
            // @RequiresApi(P).
            pInfo.longVersionCode
        } catch (e: PackageManager.NameNotFoundException) {
            loge(e) { e.message ?: "getVersionCode: PackageManager.NameNotFoundException" }
            0 // Error finding package, return '0'
        }
    }

    /**
     * Retrieves the current application's package ID
     */
    fun getApplicationId(context: Context): String {
        return context.applicationContext.packageName
    }

    /**
     * Returns the model and manufacturer of the device in the format:
     * "model=<<model>>,manufacturer=<<manufacturer>>"
     */
    fun getAndroidModelManufacturer(): String =
        "model=${Build.MODEL.trim()},manufacturer=${Build.MANUFACTURER.trim()}"

    /**
     * Returns the current Android version
     */
    fun getAndroidVersion(): String = Build.VERSION.RELEASE

    /**
     * Returns the mobile country code of the network operator, or 0 if unknown
     */
    fun getMcc(context: Context): Int {
        // The !! throws if no TelephonyManager service is available.
        val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)!!
        val networkOperator = telephonyManager.networkOperator
        var mcc = 0
        if (!TextUtils.isEmpty(networkOperator)) {
            // The operator string is the MCC followed by the MNC, and the MCC always has three
            // digits. For example, "310260" gives 310 here and 260 in getMnc.
            mcc = networkOperator.substring(0, 3).toInt()
        }
        return mcc
    }

    /**
     * Returns the mobile network code of the network operator, or 0 if unknown
     */
    fun getMnc(context: Context): Int {
        val telephonyManager = ContextCompat.getSystemService(context, TelephonyManager::class.java)!!
        val networkOperator = telephonyManager.networkOperator
        return if (!TextUtils.isEmpty(networkOperator)) {
            // Everything after the first three characters is the MNC, which can have two or three
            // digits.
            networkOperator.substring(3).toInt()
        } else {
            0
        }
    }

    /**
     * Application.getProcessName is available only from API 28.
     */
    fun getProcessName(): String = Application.getProcessName()

    /**
     * Increments and returns the stored ad click count
     */
    fun onAdClicked(context: Context): Long {
        val statsPrefs = prefs(context)
        // Read, increment and write back: a stored 4 is written as 5 and 5 is returned. apply()
        // writes asynchronously, but later reads in the same process see the new value.
        val adClickCount =  (statsPrefs.prefs.getLong("ad_click_count", 0).inc())
        statsPrefs.prefs.edit().putLong("ad_click_count", adClickCount).apply()
        return adClickCount
    }

    /**
     * Increments and returns the stored ad view count
     */
    fun onAdViewed(context: Context): Long {
        val statsPrefs = prefs(context)
        val adViewCount =  (statsPrefs.prefs.getLong("ad_view_count", 0).inc())
        statsPrefs.prefs.edit().putLong("ad_view_count", adViewCount).apply()
        return adViewCount
    }

    /**
     * Increments and returns the stored custom revenue count
     */
    fun onCustomRevenueOccurred(context: Context): Long {
        val statsPrefs = prefs(context)
        // The key is spelled exactly as stored; renaming it would restart the count from 0.
        val customRevenueCount = statsPrefs.prefs.getLong("custom_revenue_occurences", 0).inc()
        statsPrefs.prefs.edit().putLong("custom_revenue_occurences", customRevenueCount).apply()
        return customRevenueCount
    }

    suspend fun sendSubEventToFirebase(subCount: Int) {
        // Only renew counts of 5, 10 and 20 map to a key; any other count passes null to
        // subRenewedEventTask.
        val event = when (subCount) {
            5 -> { FirebaseKey.SubRenewed5 }
            10 -> { FirebaseKey.SubRenewed10 }
            20 -> { FirebaseKey.SubRenewed20 }
            else -> null
        }

        // subRenewedEventTask always runs on the main dispatcher, whatever thread the caller is
        // on.
        withContext(Dispatchers.Main) {
            subRenewedEventTask(event)
        }
    }

    fun insertIapEventFromOrderId(context: Context, orderId: String?) {
        // Null or blank order ids are dropped. Otherwise the task is launched without waiting for
        // it.
        if (orderId != null && !orderId.isBlank()) {
            CoroutineScope(Dispatchers.IO).launch {
                insertIapEventIfNewTask(context, orderId)
            }
        }
    }

    /**
     * The withContext scope is passed in as scope, so any children the collector launches in it
     * finish before the result is returned.
     */
    suspend fun extractCanceledPurchasesOrderIdSets(context: Context, listOfCurrentIapOrderIds: List<String>, listOfCurrentExtractedSubsOrderIds: List<String>) : Pair<Set<String>, Set<String>> = withContext(Dispatchers.IO) {
        return@withContext CanceledOrdersCollector().invoke(
                scope = this,
                userContext = context,
                listOfCurrentIapOrderIds = listOfCurrentIapOrderIds,
                listOfCurrentExtractedSubsOrderIds = listOfCurrentExtractedSubsOrderIds
        )
    }

    fun processCanceledPurchases(context: Context, listOfCurrentIapOrderIds: List<String>, listOfCurrentExtractedSubsOrderIds: List<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            canceledPurchasesCleanupTask(context, listOfCurrentIapOrderIds, listOfCurrentExtractedSubsOrderIds)
        }
    }

    fun processSubEvent(context: Context, orderId: String?) {
        // Order ids without a "..n" suffix give a renewCount of 0 and are not synced.
        if (orderId != null && !orderId.isBlank()) {
            val subEvent = makeSubEventFromOrderId(orderId)
            if (!subEvent.orderId.isBlank() && subEvent.renewCount != 0) {
                CoroutineScope(Dispatchers.IO).launch {
                    subscriptionSync(context, subEvent)
                }
            }
        }
    }

    /**
     * Splits an order id of the form "<id>..<n>" into the base id and a renew count of n + 1
     */
    fun makeSubEventFromOrderId(orderId: String): SubEvent {
        // The greedy first group takes everything up to the last "..". For example, "a..1..2"
        // gives the base "a..1" and a renewCount of 3, and "abc..0" gives "abc" and 1.
        val regex = "^(.*)\\.\\.(\\d+)$".toRegex()
        val match = regex.find(orderId)
        var baseOrderId = orderId
        var renewCount = 0
        if (match != null) {
            baseOrderId = match.groupValues[1]
            renewCount = match.groupValues[2].toInt() + 1
        }
        return SubEvent(
                orderId = baseOrderId,
                renewCount = renewCount
        )
    }

    /**
     * Creates a synthetic DAU event for the given time
     */
    private fun makeSyntheticDauEvent(time: Long): Event {
        // Same guard as makeEvent, because the cgid comes from localPrefs.
        if (!::localPrefs.isInitialized) {
            throw Exception(MESSAGE_ERROR_INIT_FIRST)
        }

        // Unlike makeEvent, this marks the DAU as synthetic and takes the time from the caller.
        val optionalParams = mapOf("synthetic" to true)
        val jsonParams = JSONObject(optionalParams).toString()

        return Event(
            name = InternalEventKey.DAU,
            eventId = UUID.randomUUID().toString(),
            time = time,
            cgid = localPrefs.getCgid(),
            optionalParams = jsonParams
        )
    }

    fun getRelevantRetentionEvents(context: Context): ArrayList<FirebaseKey> {
        val statsPrefs = prefs(context)
        val currentTimestamp = System.currentTimeMillis()
        // A stored value of 0 or less means the install time was never recorded.
        var installedTimestamp = statsPrefs.prefs.getLong("installed_timestamp_seconds", 0)
        if (installedTimestamp <= 0) {
            // The first call records now as the install time, so the difference is 0 and an empty
            // list is returned.
            installedTimestamp = System.currentTimeMillis()
            statsPrefs.prefs.edit().putLong("installed_timestamp_seconds", installedTimestamp).apply()
        }
        val diffInMillis = currentTimestamp - installedTimestamp
        val retentionEvents = ArrayList<FirebaseKey>()
        if (diffInMillis > 0) {
            // Whole days, rounded down: 47 hours counts as 1 day.
            val daysSinceInstall = TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS)

            var maxTriggeredOnDay: Int = 0
            // The highest triggering day already reported, so events up to and including that day
            // are not returned again.
            val daysSinceAppInstallLastReportedValue = statsPrefs.prefs.getInt(
                "daysSinceAppInstallLastReportedValue", 0
            )

            val allEvents = FirebaseKey.AdClicked.allAvStatsRetentionEvents
                .filter {
                    val triggeredOnDay = it.triggeredOnDay.toLong()
                    // Keeps events whose day lies after the last reported day and no later than
                    // today. For example, last reported 1 and installed 7 days ago selects days 2
                    // to 7.
                    daysSinceAppInstallLastReportedValue + 1 <= triggeredOnDay && triggeredOnDay <= daysSinceInstall
                }

            for (event in allEvents) {
                val eventTriggeredOnDay = event.triggeredOnDay
                // An event is added only when its day exceeds the largest day seen so far in list
                // order, so a later event with the same or a smaller day is skipped.
                if (eventTriggeredOnDay > maxTriggeredOnDay) {
                    maxTriggeredOnDay = eventTriggeredOnDay

                    retentionEvents.add(event)

                }
            }

            // Stores the highest day returned, so the next call starts after it. If nothing
            // matched, the stored value stays as it is.
            if (maxTriggeredOnDay > daysSinceAppInstallLastReportedValue) {
                statsPrefs.prefs.edit()
                    .putInt("daysSinceAppInstallLastReportedValue", maxTriggeredOnDay)
                    .apply()
            }
        }

        return retentionEvents
    }

    fun getRelevantAdImpressionEvents(): List<FirebaseKey> {
        return listOf(
                FirebaseKey.AdImpression,
                FirebaseKey.AdImpression2,
                FirebaseKey.AdImpression3,
                FirebaseKey.AdImpression4,
                FirebaseKey.AdImpression5
        )
    }


    fun getAdvertiserId(context: Context, onCompleteListener: (String) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // Any Throwable from the advertising id lookup, such as missing play services, is
            // treated as no id.
            val adInfo: AdvertisingIdClient.Info? = try {
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (t: Throwable) {
                null
            }
            // In the fallback branch, onCompleteListener receives an empty string on an IO thread,
            // not on the main thread.
            if (adInfo != null) advertisingIdTask(adInfo, context) { onCompleteListener(it ?: "") }
            else onCompleteListener("")
        }
    }

    /**
     * Suspends until the "cfgGuid" preference holds a value starting with "b1-". There is no
     * timeout.
     */
    suspend fun getValidCdoClientId(context: Context) : String = suspendCoroutine { continuation ->
        val cdoSharedPrefs = context.getSharedPreferences("cdo_prefs_unsec", Context.MODE_PRIVATE)
        // The listener and the direct read below can both see a valid id; only the first resumes.
        val resumed = AtomicBoolean(false)
        // Only a change to "cfgGuid" with the required prefix resumes the coroutine, and the
        // listener then unregisters itself.
        cdoSharedPreferenceChangeListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == "cfgGuid") {
                val id = cdoSharedPrefs.getString(key, "") ?: ""
                if (id.startsWith("b1-") && resumed.compareAndSet(false, true)) {
                    cdoSharedPrefs.unregisterOnSharedPreferenceChangeListener(cdoSharedPreferenceChangeListener)
                    continuation.resume(id)
                }
            }
        }

        // The listener is registered before the current value is read, so a write landing between
        // the read and the registration cannot be missed.
        cdoSharedPrefs.registerOnSharedPreferenceChangeListener(cdoSharedPreferenceChangeListener)

        // Get current client id and return if valid
        val id = cdoSharedPrefs.getString("cfgGuid", "") ?: ""
        // compareAndSet makes sure that only one of the two paths resumes the continuation, even
        // if both see a valid id.
        if (id.startsWith("b1-") && resumed.compareAndSet(false, true)) {
            cdoSharedPrefs.unregisterOnSharedPreferenceChangeListener(cdoSharedPreferenceChangeListener)
            continuation.resume(id)
        }
    }

    fun isCdoPresent(context: Context): Boolean {
        val appInfo: ApplicationInfo = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        val bundle: Bundle = appInfo.metaData ?: return false
        val accountIdKey: String? = bundle.getString("com.calldorado.AccountId")
        val appIdKey: String? = bundle.getString("com.calldorado.AppId")

        // Both meta-data entries must be present as strings; a missing entry, or one stored as a
        // non-string value, reads as null.
        return accountIdKey != null && appIdKey != null
    }

    fun enableFileWriting(context: Context, enable: Boolean) {
        StatsLogger.enableFileWriting(context, enable)
    }

    fun sendConfigRequest(context: Context, referrer: String? = null, advertisingId: String? = null) {
        // Three outcomes: skipped while a config dispatch is flagged, sent when the network is
        // available, or only logged when offline.
        if (HttpRequestState.isConfigDispatching) {
            logd { "sendConfigRequest: currently dispatching. Wait until next round" }
        } else if (HttpRequestState.isNetworkAvailable(context)) {
            logd { "sendConfigRequest: requesting config" }
            generateConfigRequest(context, referrer, advertisingId)
        } else {
            logd { "sendConfigRequest: could not request config, no internet connection" }
        }
    }

    fun sendStatsRequest(context: Context) {
        if (HttpRequestState.isStatsDispatching) {
            logd { "sendStatsRequest: currently dispatching. Wait until next round" }
        } else if (HttpRequestState.isNetworkAvailable(context)) {
            // Unlike the config path, nothing is logged when the network is unavailable.
            generateStatsRequest(context)
        }
    }

    fun sendConfigBadResponseFirebaseEvents(response: HttpResponse) {
        // A blank cgid means the initial handshake has not succeeded, so the failure is also
        // reported as an initial-config failure. The HTTP-failure event below is sent in every
        // case.
        if (localPrefs.getCgid().isBlank()) {
            PelririxStats.sendFirebaseEvent(
                FirebaseStatBroadcast.EVENT_INITIAL_CONFIG_REQUEST_FAILURE,
                Bundle().apply {
                    putInt("code", response.statusCode)
                    putString("message", response.message)
                }
            )
        }
        PelririxStats.sendFirebaseEvent(
            FirebaseStatBroadcast.EVENT_HTTP_FAILURE,
            Bundle().apply {
                putInt("code", response.statusCode)
                putString("message", response.message)
            }
        )
    }

    fun sendConfigFailureFirebaseEvents(e: Exception) {
        if (localPrefs.getCgid().isBlank()) {
            PelririxStats.sendFirebaseEvent(
                FirebaseStatBroadcast.EVENT_INITIAL_CONFIG_REQUEST_FAILURE,
                Bundle().apply {
                    // The exception message can be null; it is then stored as a null string in the
                    // bundle.
                    putString("message", e.message)
                }
            )
        }
        PelririxStats.sendFirebaseEvent(
            FirebaseStatBroadcast.EVENT_HTTP_FAILURE,
            Bundle().apply {
                putString("message", e.message)
            }
        )
    }

    /**
     * Checks the length only, so "1A2" also passes.
     */
    fun isThreeLetters(s: String): Boolean = s.length == 3

    /**
     * A case-sensitive membership test against CurrencyCodes.codes.
     */
    fun isValidCurrency(s: String): Boolean = CurrencyCodes.codes.contains(s)

    /**
     * Allows only letters, digits, underscore and hyphen; an empty string fails because the
     * pattern needs at least one character.
     */
    fun isValidForm(s: String): Boolean = "^[a-zA-Z0-9_-]+$".toRegex().matches(s)

    /**
     * Counts UTF-16 chars, so a character outside the Basic Multilingual Plane counts as two.
     */
    fun isWithin255CharLength(s: String): Boolean = s.length <= 255

    // The texts of the log lines above, for the callers that build them lazily, and the two steps
    // of initRequests' config request.

    @JvmStatic
    fun statsRequestBusyMessage() = "sendStatsRequest: currently dispatching. Wait until next round"

    @JvmStatic
    fun configBusyMessage() = "sendConfigRequest: currently dispatching. Wait until next round"

    @JvmStatic
    fun configRequestingMessage() = "sendConfigRequest: requesting config"

    @JvmStatic
    fun configNoInternetMessage() = "sendConfigRequest: could not request config, no internet connection"

    @JvmStatic
    fun noDausMissingMessage() = "addDausIfMissing: no DAUs missing"

    @JvmStatic
    fun syntheticDauMessage() = "addDausIfMissing: adding 1 DAU for today + synthetic DAU(s)"

    @JvmStatic
    fun nullKeyRemovedMessage() = "Removed key value pair with a null key from optional param map"

    @JvmStatic
    fun insertEventMessage(event: Event) = "insertEvent: $event"

    @JvmStatic
    fun dispatchedEventMessage(event: Event) = "dispatchedInternalEvent: ${event.name.printableName}"

    @JvmStatic
    fun versionNameErrorMessage(e: PackageManager.NameNotFoundException) = e.message ?: "getVersionName: PackageManager.NameNotFoundException"

    @JvmStatic
    fun versionCodeErrorMessage(e: PackageManager.NameNotFoundException) = e.message ?: "getVersionCode: PackageManager.NameNotFoundException"

    /**
     * Runs the second and third steps of initRequests' chain for a referrer that is already known.
     * It returns Unit typed as Any.
     */
    @JvmStatic
    fun fetchAdvertiserId(context: Context, referrer: String?): Any =
        getAdvertiserId(context) { advertisingId -> requestConfig(context, referrer, advertisingId) }

    /**
     * Goes through sendConfigRequest's busy and network checks; like fetchAdvertiserId, it returns
     * Unit typed as Any.
     */
    @JvmStatic
    fun requestConfig(context: Context, referrer: String?, advertisingId: String?): Any =
        sendConfigRequest(context, referrer, advertisingId)
}
