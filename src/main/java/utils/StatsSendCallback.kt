/*
 * The error paths clear StatsUploadState at once, on the thread that delivered the reply. A 2xx
 * reply hands the work to an IO coroutine and returns, so a new upload stays blocked until that
 * coroutine's finally has run.
 */
package utils

import analytics.deleteAcceptedEventsTask
import android.content.Context
import com.pelririx.android.stats.logging.loge
import http.HttpResponse
import json.JsonTarget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import state.StatsUploadState
import stats.upload.ResponseCallback
import util.HttpRequestState
import java.io.IOException

/**
 * The stats reply: a 2xx reply lists the events the server accepted, which are deleted through
 * deleteAcceptedEventsTask; any other reply or an error keeps them stored. The upload flag is cleared
 * either way, after the deletion.
 */
class StatsSendCallback(private val context: Context, private val request: JsonTarget) : ResponseCallback {
    override fun onSuccess(response: HttpResponse?) {
        // A null response counts like a bad status: 200 and 299 pass, while 199 and 300 do not.
        if (response == null || response.statusCode !in 200..299) {
            loge { "Stats API answered ${response?.statusCode}; ${sentCount()} events stay stored." }
            StatsUploadState.isUploading = false
            return
        }
        // A new scope is made for each reply and bound to no lifecycle, so the deletion goes on
        // after onSuccess returns.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                deleteAcceptedEventsTask(JsonTarget(HttpRequestState.format(response.body)), context)
            } catch (e: Exception) {
                loge(e) { "Could not read the stats reply; the events stay stored." }
            } finally {
                StatsUploadState.isUploading = false
            }
        }
    }

    override fun onFailure(e: IOException?) {
        loge(e) { "Stats upload failed; ${sentCount()} events stay stored." }
        StatsUploadState.isUploading = false
    }

    /**
     * Reads stats.events from the request that was sent, for the logs; it gives null when either
     * level is missing.
     */
    private fun sentCount() = request.optJSONObject("stats")?.optJSONArray("events")?.length()
}
