/*
 * StatsSendCallback implements it and treats a reply outside 200..299 the same way as a failure.
 */
package stats.upload

import http.HttpResponse
import java.io.IOException

/**
 * The outcome of a sent StatsRequest: a reply of any status, or the error that stopped the send.
 */
interface ResponseCallback {
    fun onSuccess(response: HttpResponse?)

    fun onFailure(e: IOException?)
}
