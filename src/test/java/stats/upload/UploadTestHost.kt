/*
 * Resets the host, starts the two local servers, points the SDK's URL system properties at them
 * and sets the account id before each test. After each test it waits for the SDK's requests to end
 * and only then stops the servers. Subclasses read results through storedEvents, eventNames and
 * waitFor.
 */
package stats.upload

import android.content.Context
import android.os.Bundle
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import server.ConfigServer
import server.StatsServer
import testhost.TestHost

/**
 * The base of the upload, config and DAU tests: the host, the stub stats and config servers that
 * the URL properties point at, and the account id that the Dart side sets first.
 */
abstract class UploadTestHost {
    protected lateinit var context: Context
    protected lateinit var stats: StatsServer
    protected lateinit var config: ConfigServer
    protected val firebaseEvents: MutableList<Pair<String, Bundle>> = java.util.Collections.synchronizedList(mutableListOf())

    @Before
    fun setUpHost() {
        TestHost.setUp()
        context = RuntimeEnvironment.getApplication()
        stats = StatsServer.start(0)
        config = ConfigServer.start(0, 7, 5, 6)
        System.setProperty("pelririx.stats.url", stats.url())
        System.setProperty("pelririx.config.url", config.url())
        PelririxStats.setAcId(context, "acc-1")
    }

    /** Starts the SDK as the plug-in's initialise call does, listening to its firebase events. */
    protected fun startSdk() {
        PelririxStats.initialise(context)
        PelririxStats.listenToFirebaseEvents { name, bundle -> firebaseEvents += name to bundle }
    }

    @After
    fun tearDownHost() {
        TestHost.awaitRequestsEnd()
        stats.stop()
        config.stop()
    }

    protected fun storedEvents(): List<Event> = runBlocking { StatsUtils.getEvents(context) }

    /**
     * Holds the list's lock while copying it, as iterating a synchronizedList requires.
     */
    protected fun eventNames() = synchronized(firebaseEvents) { firebaseEvents.map { it.first } }

    /**
     * TestHost.await waits for a non-null value: takeIf gives true once the condition holds and
     * null before that, so the wait ends on the first true.
     */
    protected fun waitFor(what: String, condition: () -> Boolean) = TestHost.await(what) { true.takeIf { condition() } }
}
