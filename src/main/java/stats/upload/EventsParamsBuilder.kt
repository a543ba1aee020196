/*
 * Fills a JSON target with device, app and stored id fields, followed by an "events" array.
 * Because it is a (JsonTarget) -> Unit, an instance can be passed wherever a function that
 * populates a JsonTarget is expected.
 */
package stats.upload

import android.content.Context
import android.os.Build
import com.pelririx.android.stats.StatsUtils
import org.json.JSONArray
import json.JsonTarget

class EventsParamsBuilder(
    private val context: Context,
    private val events: ArrayList<out Any>
) : (JsonTarget) -> Unit {
    /**
     * Puts the device and app params and the [events] into [target].
     */
    override fun invoke(target: JsonTarget) {
        target.put("os-version", Build.VERSION.SDK_INT.toString())
        target.put("am", StatsUtils.getAndroidModelManufacturer())
        target.put("av", StatsUtils.getAndroidVersion())
        target.put("acid", StatsUtils.prefs(context).getAcid())
        target.put("apid", StatsUtils.prefs(context).getApid())
        target.put("clid", StatsUtils.prefs(context).getOrCreateClid())
        // The build name goes out with its "-SNAPSHOT" suffix removed.
        target.put("bnid", "stats-apk-1.2.1.217-SNAPSHOT".replace("-SNAPSHOT", ""))
        target.put("package", StatsUtils.getApplicationId(context))
        target.put("mcc", StatsUtils.getMcc(context))
        target.put("mnc", StatsUtils.getMnc(context))
        target.put("app-version", StatsUtils.getVersionName(context))
        target.put("app-version-code", StatsUtils.getVersionCode(context))
        target.put("cgid", StatsUtils.prefs(context).getCgid())

        // Each event is put into the array unchanged and in list order; an empty list still yields
        // an "events" key holding an empty array.
        val eventsArray = JSONArray()
        for (event in events) {
            eventsArray.put(event)
        }
        target.put("events", eventsArray)
    }
}
