/*
 * Runs the stats upload end to end against the local stats server. Events stored through
 * StatsUtils or dispatched through the SDK must reach the server as one batch and then be deleted.
 * A failed upload must keep them, and StatsDispatchWorker, run by WorkManager, must send them too.
 * Because the upload finishes in the background, each test polls through waitFor until both the
 * stored events and StatsUploadState.isUploading show that it has ended.
 */
package stats.upload

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.workers.StatsDispatchWorker
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.Dispatchers
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import state.StatsUploadState

@RunWith(RobolectricTestRunner::class)
class StatsUploadTest : UploadTestHost() {
    /**
     * Blocks on the IO dispatcher until the events are stored; each carries adunit unit-1, which
     * the first test reads back from the batch.
     */
    private fun store(vararg events: InternalEventKey) = runBlocking(Dispatchers.IO) {
        StatsUtils.insertEvents(context, events.map { StatsUtils.makeEvent(it, mapOf("adunit" to "unit-1")) })
    }

    @Test
    fun storedEventsGoUpInOneGzipPostWithTheDeviceParamsAndAreDeletedOnceAccepted() {
        startSdk()
        store(InternalEventKey.AD_VIEWED)
        PelririxStats.dispatchEvent(context, InternalEventKey.AD_CLICKED)

        // Both conditions are needed, because an emptied store alone could pass before the
        // uploading flag is cleared.
        waitFor("the upload") { storedEvents().isEmpty() && !StatsUploadState.isUploading }
        // single() fails if the events went up in more than one request.
        val batch = stats.received().single()
        val events = batch.getJSONArray("events")
        assertEquals(listOf("AD_VIEWED", "AD_CLICKED"), List(events.length()) { events.getJSONObject(it).getString("name") })
        assertEquals("unit-1", events.getJSONObject(0).getString("adunit"))
        assertEquals("acc-1", batch.getString("acid"))
        assertEquals("truewallet", batch.getString("apid"))
        assertEquals(context.packageName, batch.getString("package"))
        assertEquals(StatsUtils.localPrefs.getOrCreateClid(), batch.getString("clid"))
    }

    @Test
    fun aServerErrorOrNoServerKeepsTheEventsAndClearsTheFlag() {
        store(InternalEventKey.AD_VIEWED)
        // A server whose error reply has no body
        val empty = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        empty.createContext("/stats") { it.sendResponseHeaders(503, -1); it.close() }
        empty.start()
        val emptyUrl = "http://127.0.0.1:${empty.address.port}/stats"
        // Three failures in turn: the stats server at a path other than /stats, loopback port 1
        // with nothing expected to listen, and the 503 server that sends no body.
        for (url in listOf(stats.url().replace("/stats", "/missing"), "http://127.0.0.1:1/stats", emptyUrl)) {
            System.setProperty("pelririx.stats.url", url)
            StatsUtils.sendStatsRequest(context)
            waitFor("the failed upload to $url") { !StatsUploadState.isUploading }
            // The one stored event must outlive every failure.
            assertEquals(1, storedEvents().size)
        }
        empty.stop(0)
        assertEquals(0, stats.received().size)
    }

    @Test
    fun theStatsWorkerSendsTheStoredEvents() {
        store(InternalEventKey.AD_VIEWED, InternalEventKey.DAU)
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(StatsDispatchWorker::class.java))
        waitFor("the worker's upload and the cleared flag") { storedEvents().isEmpty() && !StatsUploadState.isUploading }
        assertEquals(2, stats.received().single().getJSONArray("events").length())
    }
}
