/*
 * Resets, by reflection and direct writes, the process-wide state that the SDK, androidx.startup,
 * WorkManager, ProcessLifecycleOwner and the billing classes keep, then creates the startup
 * provider again, so that each test starts as a newly launched app would. The app's steps posted
 * to the main looper run only while a test waits in await, which idles that looper between checks.
 * setUp must run before a test touches the SDK, and awaitRequestsEnd must run once the test is
 * done.
 */
package testhost

import android.os.Looper
import androidx.startup.InitializationProvider
import app.billing.BillingManager
import billingclient.BillingClientImpl
import com.pelririx.android.billing.PelririxBillingStats
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import keystore.AndroidKeyStoreProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sdk.SdkState

/**
 * The host setup that the device gives the app before its code runs, done the same way for the
 * start example and every test: the AndroidKeyStore provider, and androidx.startup's
 * InitializationProvider (which starts WorkManager and ProcessLifecycleOwner), created as the OS
 * creates the manifest's providers; and an unpaid account in the billing stand-in.
 */
object TestHost {
    fun setUp() {
        AndroidKeyStoreProvider.install()
        // The JVM outlives each test's app process: forget the libraries' process singletons, so
        // the provider starts WorkManager and ProcessLifecycleOwner for this test's application,
        // with no activity of an earlier test still counted as started.
        for ((type, name) in listOf(
            androidx.startup.AppInitializer::class.java to "sInstance",
            androidx.work.impl.WorkManagerImpl::class.java to "sDelegatedInstance",
            androidx.work.impl.WorkManagerImpl::class.java to "sDefaultInstance",
        )) field(type, name).set(null, null)
        val process = androidx.lifecycle.ProcessLifecycleOwner.get()
        // Nor an observer of an earlier test's app (a new registry).
        for ((name, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true,
                "registry" to androidx.lifecycle.LifecycleRegistry(process))) {
            // Zero counters with pauseSent and stopSent true are the owner's starting values, as
            // in a process where no activity has started yet.
            field(process.javaClass, name).set(process, value)
        }
        // Nor the SDK's own: a new process has no database, prefs, state, listener or running
        // request. (An earlier test's database is left open: a job of that test may still use it.)
        for (name in listOf("dbInstance", "localPrefs")) field(StatsUtils::class.java, name).set(null, null)
        PelririxStats.sdkState = SdkState.NOT_INITIALISED
        field(PelririxStats::class.java, "firebaseEventCallback").set(null, null)
        (field(PelririxStats::class.java, "earlyFirebaseEventsList").get(null) as MutableList<*>).clear()
        PelririxBillingStats.isInitialized = false
        BillingManager.billingClient = null
        // The billing stand-in's account starts unpaid: only a test's own call adds purchases.
        (BillingClientImpl.purchases.values + BillingClientImpl.history.values).forEach { it.clear() }
        BillingClientImpl.productDetails.clear()
        formatter.BillingPollScheduler.contextHolder = null
        // awaitRequestsEnd waits on these two flags, so one left true would make that wait time
        // out.
        util.HttpRequestState.isConfigDispatching = false
        util.HttpRequestState.isStatsDispatching = false
        // The OS names the app's main process after its package, as the manifest sets no
        // android:process (Robolectric leaves the name unset when the application has meta-data);
        // WorkManager runs work in that process only.
        RuntimeEnvironment.getApplication().applicationInfo.apply { processName = packageName }
        // Created last, once the singletons above are cleared, so that the startup initializers
        // build WorkManager and ProcessLifecycleOwner again for this application.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.cybevel.truewallet.androidx-startup")
    }

    /** Waits until the SDK's requests end: a late reply would reach the next test's SDK. */
    fun awaitRequestsEnd() {
        // Only an initialised SDK sends the first config request; waiting for the prefs flag it
        // sets keeps the next wait from passing before that request has even begun.
        if (PelririxStats.sdkState == SdkState.INITIALISED) await("the first config request") {
            true.takeIf { StatsUtils.localPrefs.prefs.getBoolean(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED, false) }
        }
        await("the requests in flight") {
            true.takeIf { !util.HttpRequestState.isConfigDispatching && !util.HttpRequestState.isStatsDispatching }
        }
    }

    /** Runs the main looper (where the app posts its steps) until [value] gives a result. */
    fun <T> await(what: String = "a result", value: () -> T?): T {
        // The limit is twenty seconds from the first try; after that, check throws an
        // IllegalStateException naming what was awaited.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Sleeps between tries so background threads can progress without this thread
            // spinning.
            Thread.sleep(10)
        }
    }

    private fun field(type: Class<*>, name: String) = type.getDeclaredField(name).apply { isAccessible = true }
}
