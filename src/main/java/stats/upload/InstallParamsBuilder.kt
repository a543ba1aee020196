/*
 * Fills a JSON target with the device and app fields sent for an install, plus the install
 * referral and the advertising id. Because it is a (JsonTarget) -> Unit, it can be handed to
 * anything that populates a JsonTarget.
 */
package stats.upload

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import json.JsonTarget

class InstallParamsBuilder(
    private val context: Context,
    private val referrer: String?,
    private val advertisingId: String?
): (JsonTarget) -> Unit {
    /**
     * Puts the device and app params into [target], falling back to the stored
     * referrer and advertising id when none were given.
     */
    override fun invoke(target: JsonTarget) {
        target.put("cgid", StatsUtils.prefs(context).getCgid())
        target.put("am", StatsUtils.getAndroidModelManufacturer())
        target.put("av", StatsUtils.getAndroidVersion())
        target.put("acid", StatsUtils.prefs(context).getAcid())
        target.put("apid", StatsUtils.prefs(context).getApid())
        target.put("clid", StatsUtils.prefs(context).getOrCreateClid())
        target.put("bnid", "stats-apk-1.2.1.217-SNAPSHOT".replace("-SNAPSHOT", ""))
        target.put("package", StatsUtils.getApplicationId(context))
        // A null referrer falls back to the "install_referer" preference; when that is also
        // absent, the value put is null.
        target.put(
            "referral",
            referrer ?: StatsUtils.prefs(context).prefs.getString("install_referer", null)
        )
        target.put("mcc", StatsUtils.getMcc(context))
        target.put("mnc", StatsUtils.getMnc(context))
        target.put("app-version", StatsUtils.getVersionName(context))
        target.put("app-version-code", StatsUtils.getVersionCode(context))
        // The advertising id uses the same fallback, read from the "advertising_id" preference.
        target.put(
            "advid",
            advertisingId ?: StatsUtils.prefs(context).prefs.getString("advertising_id", null)
        )
    }
}
