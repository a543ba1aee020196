/*
 * Connects a fresh referrer client on each fetch and answers the callback from the listener. A
 * per-listener flag makes a setup result followed by a disconnect still call back only once.
 */
package referrer

import android.content.Context
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge

/**
 * Reads the install referrer through the Play install referrer client, stores it as
 * install_referer and hands it to the callback once. When the service is missing or fails, the
 * callback still comes, with null.
 */
class InstallReferrerFetcher {
    fun fetch(context: Context, callback: (String?) -> Unit) {
        val client = InstallReferrerClient.newBuilder(context).build()
        client.startConnection(object : InstallReferrerStateListener {
            // done is set before the callback runs, so a disconnect that arrives during or after
            // it can't call back again.
            private var done = false

            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                logd { "onInstallReferrerSetupFinished: $responseCode" }
                // Stays null for every response other than OK, such as a missing or unsupported
                // service.
                var referrer: String? = null
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        referrer = client.installReferrer.installReferrer
                        // Stored only when the read succeeds; apply writes in the background.
                        StatsUtils.prefs(context).prefs.edit().putString("install_referer", referrer).apply()
                    } catch (e: Exception) {
                        // After a failed read, the callback still comes, with null.
                        loge(e) { "Could not read the install referrer." }
                    }
                }
                // Ended in every case before the callback, so the client isn't left connected.
                client.endConnection()
                finish(referrer)
            }

            override fun onInstallReferrerServiceDisconnected() {
                // If setup already answered, done makes this call do nothing.
                finish(null)
            }

            private fun finish(referrer: String?) {
                if (!done) {
                    done = true
                    callback(referrer)
                }
            }
        })
    }
}
