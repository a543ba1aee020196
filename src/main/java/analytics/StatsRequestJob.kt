/*
 * Builds a gzip-compressed JSON upload of the given events and sends it, with StatsSendCallback
 * receiving the result. Any exception while building or sending clears the shared uploading flag
 * and is logged.
 */
package analytics

import android.content.Context
import json.JsonTarget
import stats.upload.EventsParamsBuilder
import stats.upload.StatsRequest
import app.messages.ExceptionMessage
import com.pelririx.android.stats.logging.loge
import state.StatsUploadState
import utils.StatsSendCallback

fun statsRequestJob(context: Context, events: ArrayList<JsonTarget>) {
    try {
        val paramJson = JsonTarget().apply {
            // EventsParamsBuilder fills the inner object, which is placed under the stats key.
            put("stats", JsonTarget().apply(EventsParamsBuilder(context, events)))
        }

        val request = StatsRequest()
        val headers = request.headers
        request.url = System.getProperty("pelririx.stats.url", "https://stats.metrics.example/stats")
        headers["Content-Encoding"] = "gzip"
        // The version is sent with its -SNAPSHOT suffix removed.
        headers["Pelririx-Stats-Version"] = "stats-apk-1.2.1.217-SNAPSHOT".replace("-SNAPSHOT", "")
        request.setGzipBody(paramJson.toString())
        headers["Content-Type"] = "application/json"
        request.send(StatsSendCallback(context, paramJson))
    } catch (e: Exception) {
        StatsUploadState.isUploading = false
        loge(e) { ExceptionMessage(e, 1).invoke() as String }
    }
}
