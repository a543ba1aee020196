/*
 * Saves the advertising id under advertising_id in the stats preferences, then passes it to the
 * callback and logs it.
 */
package analytics

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal suspend fun advertisingIdTask(
    info: AdvertisingIdClient.Info,
    context: Context,
    callback: (gaid: String?) -> Unit,
) {
    // The id may be null, as the callback's type allows.
    val gaid = info.id

    // .save gaid to store
    StatsUtils.prefs(context).prefs.edit().putString("advertising_id", gaid).apply()
    callback(gaid)

    logd { "Advertising id: $gaid" }
}
