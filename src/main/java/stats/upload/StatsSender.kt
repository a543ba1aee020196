/*
 * Runs one StatsRequest on the worker thread. openConnection builds the query string, sets the
 * headers and writes the body, then readResponse reads the status, headers and payload into an
 * HttpResponse. Results and failures go back through the request's deliverResult, and the
 * connection is disconnected once reading ends.
 */
package stats.upload

import com.pelririx.android.stats.logging.loge
import com.pelririx.android.stats.logging.logd
import http.HttpResponse
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

class StatsSender(
    val req: StatsRequest
) : Runnable {

    override fun run() {
        // Failures while opening reach the listener as errors here; readResponse catches and
        // delivers its own.
        try {
            readResponse(openConnection())
        } catch (e: IOException) {
            req.deliverResult(null, e)
            loge(e) { "Error sending request to API, or retrieving response. " }
        }
    }

    /**
     * Opens an [HttpURLConnection] with parameters.
     *
     * @return an open connection
     */
    @Throws(IOException::class)
    fun openConnection(): HttpURLConnection {
        // Builds "?k=v&k2=v2" from queryParams, URL-encoding each key and value, or "" when there
        // are none; for example {q: "a b"} gives "?q=a+b". Because queryParams is a HashMap, the
        // params may appear in any order.
        val query = buildString {
            if (req.queryParams.isEmpty()) {
                return@buildString
            }
            append("?")
            for ((key, value) in req.queryParams) {
                // Params after the first one need a separator
                if (length > 1) {
                    // Only "?" has been written before the first param, so length is 1 there and
                    // no "&" is added.
                    append("&")
                }
                try {
                    append(URLEncoder.encode(key, "UTF-8"))
                    append("=")
                    append(URLEncoder.encode(value, "UTF-8"))
                } catch (e: java.lang.Exception) {
                    loge(e) { "Error while building query params." }
                }
            }
        }
        val url = URL(req.url + query)

        // Open
        val connection = url.openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.connectTimeout = 30000
        connection.doInput = true

        logd { "Making POST request to $url" }
        logd { "Request details:" }
        logd { "Headers: ${req.headers}" }
        if (req.body != null) {
            logd { "Request body: ${String(req.body!!)}" }
        }
        // Headers are set before the output stream is opened, since request properties can no
        // longer be changed once the connection is established.
        for ((key, value) in req.headers) {
            connection.setRequestProperty(key, value)
        }
        val body = req.body
        if (body != null) {
            // doOutput must be true before outputStream is requested; getting the stream also
            // connects, so the later connect() has no further effect.
            connection.doOutput = true
            connection.outputStream.write(body)
        }

        connection.connect()
        return connection
    }

    fun readResponse(connection: HttpURLConnection) {
        try {
            val baos = ByteArrayOutputStream()
            val statusCode = connection.responseCode
            if (statusCode in 200..300) {
                logd { "Stats API response code: $statusCode" }
            } else {
                loge { "Stats API response code: $statusCode" }
            }
            val statusMessage = connection.responseMessage
            // The status line is listed under a null key, so it is dropped; sorting
            // case-insensitively lets the "Content-Length" lookup match any casing.
            val headers = connection.headerFields
                .filter { e -> e.key != null }
                .toSortedMap(String.CASE_INSENSITIVE_ORDER)

            // Handle STATS 4xx, 5xx response.
            val responseContents: InputStream = if (statusCode in 200..399) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            // Handle cases where STATS API does not specify a Content-Length.
            var contentLength = -1
            if (headers.containsKey("Content-Length")) {
                contentLength = headers["Content-Length"]!![0].toInt()
            }
            val readBuffer = ByteArray(4096)
            var bytesRead: Int
            while (responseContents.read(readBuffer).also { bytesRead = it } != -1) {
                baos.write(readBuffer, 0, bytesRead)
            }
            val responseContentsBytes = baos.toByteArray()

            val response = HttpResponse(responseContentsBytes, statusCode, statusMessage, headers)


            if (statusCode !in 200..399) {
                logd { "Error response: $response" }
            }

            req.deliverResult(response, null)
        } catch (e: Exception) {
            loge(e) { "Call to the Stats API failed!" }
            // Non-IO failures are wrapped in an IOException, so the listener always receives that
            // type.
            req.deliverResult(null, e as? IOException ?: IOException(e))
        } finally {
            connection.disconnect()
        }
    }
}
