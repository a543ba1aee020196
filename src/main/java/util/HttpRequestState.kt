/*
 * Shared by request code on different threads; @Volatile makes a flag or time written on one
 * thread visible to the reply code on another.
 */
package util

import android.content.Context
import android.net.ConnectivityManager

/**
 * The request state the stats and config senders share: the two in-progress flags, the send time
 * of the last request, the network check, and the body text for the logs.
 */
object HttpRequestState {
    /** Set while a config request is out; the config reply clears it. */
    @Volatile
    var isConfigDispatching = false

    /** Set while a stats upload is out; the stats reply clears it (see state.StatsUploadState). */
    @Volatile
    var isStatsDispatching = false

    /** When StatsRequest last sent a request, in milliseconds. */
    @JvmField
    @Volatile
    var requestStartMillis = 0L

    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing ConnectivityManager and a missing active network both give false;
        // activeNetworkInfo is deprecated, hence the suppression.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /** The body as UTF-8 text, or null without a body. */
    @JvmStatic
    fun responseString(body: ByteArray?): String? = body?.toString(Charsets.UTF_8)

    /**
     * Never returns null: Kotlin's Any?.toString() gives the text "null" when there is no body.
     */
    @JvmStatic
    fun format(body: ByteArray?): String = responseString(body).toString()
}
