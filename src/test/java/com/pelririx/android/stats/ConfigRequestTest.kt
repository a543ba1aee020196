/*
 * Tests the stats SDK's config request against the local config server that UploadTestHost
 * provides. It covers the first request after start, what its reply stores, a second request, a
 * restarted process, the worker-driven request and failed or malformed replies. Tests start the
 * SDK, then poll with waitFor until event names or the server's received list show that a step has
 * happened. HttpRequestState.isConfigDispatching is set while a request is under way, and the
 * checks rely on it being cleared once a reply is handled.
 */
package com.pelririx.android.stats

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.config.ConfigResponseHandler
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.workers.ConfigDispatchWorker
import http.HttpResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stats.upload.UploadTestHost
import testhost.TestHost
import util.HttpRequestState

@RunWith(RobolectricTestRunner::class)
class ConfigRequestTest : UploadTestHost() {
    @Test
    fun theConfigReplyStoresCgidAndParamsAndASecondRequestGoesOut() {
        startSdk()
        waitFor("the config reply") { FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED in eventNames() }
        // The first request goes out with an empty cgid, since none has been stored yet.
        val first = config.received().single()
        assertEquals("acc-1", first.getString("acid"))
        assertEquals("", first.getString("cgid"))
        // These values come from the local server's config reply and are read back from the SDK's
        // local preferences.
        val prefs = StatsUtils.localPrefs.prefs
        assertEquals(7, prefs.getInt("log_batch", 0))
        assertEquals(5, prefs.getInt("stats_request_interval", 0))
        assertEquals(6, prefs.getInt("config_request_interval", 0))
        assertEquals(
            listOf(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED, FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED),
            eventNames()
        )

        StatsUtils.sendConfigRequest(context)
        // Waits for the flag too, so the second reply has been handled before the stored cgid is
        // read.
        waitFor("the second config request") { config.received().size == 2 && !HttpRequestState.isConfigDispatching }
        // The second request carries the cgid that the first reply stored.
        assertEquals(StatsUtils.localPrefs.getCgid(), config.received()[1].getString("cgid"))
    }

    @Test
    fun aRestartedAppThatInitialisesBeforeSettingItsAccountRequestsItsConfig() {
        // A new process: the account id stays stored, the SDK's singletons are gone.
        TestHost.setUp()
        startSdk()
        waitFor("the config request") { config.received().isNotEmpty() }
        assertEquals("acc-1", config.received().single().getString("acid"))
    }

    /**
     * Feeds a reply straight to ConfigResponseHandler with the flag set and asserts that the flag
     * is cleared. It returns each logged event as its name and its bundle entries sorted by key,
     * e.g. "code=3, type=config".
     */
    private fun reply(status: Int, body: String): List<Pair<String, String>> {
        firebaseEvents.clear()
        HttpRequestState.isConfigDispatching = true
        ConfigResponseHandler(context).onSuccess(HttpResponse(body.toByteArray(), status, "msg", emptyMap()))
        assertFalse(HttpRequestState.isConfigDispatching)
        return firebaseEvents.map { (name, bundle) -> name to bundle.keySet().sorted().joinToString { "$it=${bundle.get(it)}" } }
    }

    @Test
    fun aBadReplySendsItsFailureEventsAndClearsTheFlag() {
        // The first request finds no server.
        System.setProperty("pelririx.config.url", "http://127.0.0.1:1/config")
        startSdk()
        // Waits for the flag as well, so the failure handling has finished before the event list
        // is read.
        waitFor("the failed config request") {
            FirebaseStatBroadcast.EVENT_HTTP_FAILURE in eventNames() && !HttpRequestState.isConfigDispatching
        }
        assertEquals(
            listOf(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED, FirebaseStatBroadcast.EVENT_INITIAL_CONFIG_REQUEST_FAILURE,
                FirebaseStatBroadcast.EVENT_HTTP_FAILURE),
            eventNames()
        )
        assertEquals(
            FirebaseStatBroadcast.EVENT_FAILED_PARSING to "code=3, type=config",
            reply(200, """{"command":{"config":{"ret":3}}}""").first()
        )
        // The ret value of the failed reply is stored even though parsing reports a failure.
        assertEquals(3, StatsUtils.localPrefs.prefs.getInt("last_ret_value_config", 0))
        assertEquals(
            FirebaseStatBroadcast.EVENT_FAILED_PARSING to "message=not a valid config response, type=config",
            reply(200, """{"command":{}}""").first()
        )
        // A 500 reply raises both the initial-request failure and the HTTP failure, each with the
        // status and message.
        assertEquals(
            listOf(
                FirebaseStatBroadcast.EVENT_INITIAL_CONFIG_REQUEST_FAILURE to "code=500, message=msg",
                FirebaseStatBroadcast.EVENT_HTTP_FAILURE to "code=500, message=msg"
            ),
            reply(500, "")
        )
        // An error page that is not JSON still reports the status and clears the flag
        assertEquals(FirebaseStatBroadcast.EVENT_HTTP_FAILURE to "code=502, message=msg", reply(502, "<html>Bad Gateway</html>").last())
    }

    @Test
    fun theConfigWorkerSendsTheConfigRequestAndFetchesReferrerAndAdvertisingId() {
        startSdk()
        waitFor("the first config reply") { FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED in eventNames() }
        // Enqueues the worker directly instead of waiting for its schedule.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(ConfigDispatchWorker::class.java))
        // The worker sends one more config request and logs both the referrer and the
        // advertising-id events.
        waitFor("the worker's config request, referrer and advertising id") {
            config.received().size == 2 && eventNames().containsAll(listOf(
                FirebaseStatBroadcast.EVENT_REFERRAL_FROM_SCHEDULED_CONFIG, FirebaseStatBroadcast.EVENT_ADVID_FROM_SCHEDULED_CONFIG))
        }
    }
}
