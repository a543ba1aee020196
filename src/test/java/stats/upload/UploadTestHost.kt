package stats.upload

import android.content.Context
import android.os.Bundle
import app.stats.dao.StatsPrefs
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import server.ConfigServer
import server.StatsServer
import testhost.TestHost

/**
 * The setup of the upload, config and DAU tests: the host, the stub stats and config servers that
 * the URL properties point at, and a fresh install's SDK state (the SDK keeps it in singletons,
 * which outlive a Robolectric test).
 */
object UploadTestHost {
    lateinit var stats: StatsServer
    lateinit var config: ConfigServer
    val firebaseEvents: MutableList<Pair<String, Bundle>> = java.util.Collections.synchronizedList(mutableListOf())

    fun setUp(): Context {
        TestHost.setUp()
        val context = RuntimeEnvironment.getApplication()
        stats = StatsServer.start(0)
        config = ConfigServer.start(0, 7, 5, 6)
        System.setProperty("pelririx.stats.url", stats.url())
        System.setProperty("pelririx.config.url", config.url())
        StatsUtils.localPrefs = StatsPrefs(context)
        PelririxStats.appContext = context
        PelririxStats.setAcId(context, "acc-1")
        PelririxStats.setApId("app-1")
        firebaseEvents.clear()
        PelririxStats.listenToFirebaseEvents { name, bundle -> firebaseEvents += name to bundle }
        return context
    }

    fun tearDown() {
        stats.stop()
        config.stop()
    }

    fun storedEvents(context: Context): List<Event> = runBlocking { StatsUtils.getEvents(context) }

    fun eventNames() = synchronized(firebaseEvents) { firebaseEvents.map { it.first } }

    fun waitFor(what: String, condition: () -> Boolean) = TestHost.await(what) { true.takeIf { condition() } }
}
