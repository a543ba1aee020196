/*
 * Loads the events StatsUtils.getEvents returns as JSON and, if there are any, sends them through
 * statsRequestJob on the main dispatcher. Otherwise it clears the shared uploading flag in
 * StatsUploadState and writes a debug log.
 */
package analytics

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.StatsLogger
import com.pelririx.android.stats.logging.logd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logs.LogMessage
import state.StatsUploadState

suspend fun eventFlushJob(context: Context) {
    val events = StatsUtils.getEvents(context).mapTo(ArrayList()) {
        it.asJson()
    }

    if (events.isNotEmpty()) {
        withContext(Dispatchers.Main) { statsRequestJob(context, events) }
    } else {
        // Nothing is left to upload, so the upload is finished.
        StatsUploadState.isUploading = false
        StatsLogger.isDebugEnabled()
        logd(message = LogMessage(5))
    }
}
