package com.pelririx.android.stats

import android.content.Context
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.config.ConfigResponseHandler
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.workers.ConfigDispatchWorker
import http.HttpResponse
import java.io.IOException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stats.upload.UploadTestHost
import stats.upload.UploadTestHost.config
import stats.upload.UploadTestHost.eventNames
import stats.upload.UploadTestHost.firebaseEvents
import stats.upload.UploadTestHost.waitFor
import util.HttpLogFormatter

@RunWith(RobolectricTestRunner::class)
class ConfigRequestTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        context = UploadTestHost.setUp()
    }

    @After
    fun tearDown() = UploadTestHost.tearDown()

    @Test
    fun theConfigReplyStoresCgidAndParamsAndASecondRequestGoesOut() {
        PelririxStats.initialise(context)
        waitFor("the config reply") { !HttpLogFormatter.isConfigDispatching && StatsUtils.serverHandshakeComplete() }
        val first = config.requests().single()
        assertEquals("acc-1", first.getString("acid"))
        assertEquals("", first.getString("cgid"))
        val prefs = StatsUtils.localPrefs.prefs
        assertEquals(7, prefs.getInt("log_batch", 0))
        assertEquals(5, prefs.getInt("stats_request_interval", 0))
        assertEquals(6, prefs.getInt("config_request_interval", 0))
        assertEquals(
            listOf(FirebaseStatBroadcast.EVENT_FIRST_CONFIG_REQUESTED, FirebaseStatBroadcast.EVENT_FIRST_CONFIG_RECEIVED),
            eventNames()
        )

        StatsUtils.sendConfigRequest(context)
        waitFor("the second config request") { config.requests().size == 2 && !HttpLogFormatter.isConfigDispatching }
        assertEquals(StatsUtils.localPrefs.getCgid(), config.requests()[1].getString("cgid"))
    }

    private fun reply(status: Int, body: String): List<Pair<String, String>> {
        firebaseEvents.clear()
        HttpLogFormatter.isConfigDispatching = true
        ConfigResponseHandler(context).onSuccess(HttpResponse(body.toByteArray(), status, "msg", emptyMap()))
        assertFalse(HttpLogFormatter.isConfigDispatching)
        return firebaseEvents.map { (name, bundle) -> name to bundle.keySet().sorted().joinToString { "$it=${bundle.get(it)}" } }
    }

    @Test
    fun aBadReplySendsItsFailureEventsAndClearsTheFlag() {
        assertEquals(
            FirebaseStatBroadcast.EVENT_FAILED_PARSING to "code=3, type=config",
            reply(200, """{"command":{"config":{"ret":3}}}""").first()
        )
        assertEquals(3, StatsUtils.localPrefs.prefs.getInt("last_ret_value_config", 0))
        assertEquals(
            FirebaseStatBroadcast.EVENT_FAILED_PARSING to "message=not a valid config response, type=config",
            reply(200, """{"command":{}}""").first()
        )
        assertEquals(
            listOf(
                FirebaseStatBroadcast.EVENT_INITIAL_CONFIG_REQUEST_FAILURE to "code=500, message=msg",
                FirebaseStatBroadcast.EVENT_HTTP_FAILURE to "code=500, message=msg"
            ),
            reply(500, "")
        )
        firebaseEvents.clear()
        HttpLogFormatter.isConfigDispatching = true
        ConfigResponseHandler(context).onFailure(IOException("refused"))
        assertEquals(
            listOf(FirebaseStatBroadcast.EVENT_INITIAL_CONFIG_REQUEST_FAILURE, FirebaseStatBroadcast.EVENT_HTTP_FAILURE),
            eventNames()
        )
        assertFalse(HttpLogFormatter.isConfigDispatching)
    }

    @Test
    fun theConfigWorkerSendsTheConfigRequestAndFetchesReferrerAndAdvertisingId() {
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.from(ConfigDispatchWorker::class.java))
        waitFor("the worker's config request") {
            StatsUtils.serverHandshakeComplete() && FirebaseStatBroadcast.EVENT_AVDID_FROM_SCHEDULED_CONFIG in eventNames()
        }
        assertEquals(1, config.requests().size)
        assertTrue(FirebaseStatBroadcast.EVENT_REFERRAL_FROM_SCHEDULED_CONFIG in eventNames())
    }
}
