/*
 * Holds the URL, query params, headers and body of one stats POST and hands the sending to a
 * StatsSender on a worker thread's looper, which calls back into deliverResult. Callers fill in
 * the fields and the body first and then call send, because the sender reads them later on the
 * worker thread. Each send replaces listener and stamps the shared HttpRequestState start time.
 */
package stats.upload

import android.os.Handler
import com.pelririx.android.stats.logging.loge
import com.pelririx.android.stats.logging.logd
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.zip.GZIPOutputStream
import http.HttpResponse
import util.HttpRequestState
import util.WorkerThreadHolder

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
     * Records the send time and posts the send to the worker thread, which passes the outcome to
     * [listener].
     */
    fun send(listener: ResponseCallback?) {
        HttpRequestState.requestStartMillis = System.currentTimeMillis()
        this.listener = listener
        val sender = StatsSender(this)
        Handler(workerThread.thread.looper).post(sender)
    }

    fun setBody(json: String?) {
        // A null body clears the payload but leaves any Content-Type header already set.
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
     * Sets [json] as a gzip-compressed UTF-8 body, for a request sent with Content-Encoding gzip.
     */
    fun setGzipBody(json: String) {
        val bytes = ByteArrayOutputStream()
        // use closes the gzip stream before the bytes are taken, which writes the gzip trailer;
        // reading the bytes inside the block would give a truncated stream.
        GZIPOutputStream(bytes).use { it.write(json.toByteArray(Charsets.UTF_8)) }
        body = bytes.toByteArray()
    }

    /**
     * Calls onFailure when an exception is given and onSuccess otherwise; with no listener, or if
     * the listener throws, the outcome is only logged.
     */
    fun deliverResult(response: HttpResponse?, exception: IOException?) {
        logd { "Delivering response to request listener." }
        try {
            if (listener != null) {
                if (exception != null) {
                    listener!!.onFailure(exception)
                } else {
                    listener!!.onSuccess(response)
                }
                return
            }
        } catch (e: Exception) {
            loge(e) { "Exception while delivering result to caller!" }
        }
        loge(exception) { "Result could not be delivered to a response callback." }
    }
}
