package stats.upload

import android.os.Handler
import android.os.HandlerThread
import com.pelririx.android.stats.logging.loge
import com.pelririx.android.stats.logging.logd
import java.io.IOException
import java.io.UnsupportedEncodingException
import model.HttpResponse
import util.StatsTiming
import util.WorkerThreadHolder

/**
 * Holds one stats POST (url, query params, headers, body) and passes its outcome to a single
 * listener.
 */
class StatsRequest {
    var url: String? = null
    var listener: ResponseCallback? = null
    var body: ByteArray? = null
    val queryParams: MutableMap<String, String> = HashMap()
    val headers: MutableMap<String, String> = HashMap()
    val workerThread: WorkerThreadHolder

    init {
        url = "https://stats.vendor.example/stats"
        workerThread = WorkerThreadHolder(0, 3)
    }

    /**
     * If the worker holder has no thread, nothing is posted and the listener is never called,
     * though lastSendTime is still updated.
     */
    fun send(listener: ResponseCallback?) {
        StatsTiming.lastSendTime = System.currentTimeMillis()
        this.listener = listener
        val r = StatsSender(this)
        val thread = workerThread.thread as HandlerThread?
        if (thread != null) {
            Handler(thread.looper).post(r)
        }
    }

    /**
     * A null json clears the body but keeps any Content-Type header already set.
     */
    fun setBody(json: String?) {
        if (json == null) {
            body = null
            return
        }
        headers["Content-Type"] = "text/plain"
        try {
            body = json.toByteArray(charset("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            loge(e) { "Error encoding request body to UTF-8." }
        }
    }

    /**
     * With no listener, or if the listener throws, the outcome is only logged.
     */
    fun deliverResult(response: HttpResponse?, exception: IOException?) {
        logd { "Delivering response to request listener." }
        try {
            if (listener != null) {
                if (exception != null) {
                    listener!!.onError(exception)
                } else {
                    listener!!.onResponse(response)
                }
                return
            }
        } catch (e: Exception) {
            loge(e) { "Exception while delivering result to caller!" }
        }
        loge(exception) { "Result could not be delivered to a response callback." }
    }
}
