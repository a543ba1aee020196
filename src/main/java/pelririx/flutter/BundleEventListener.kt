/*
 * Turns each (eventName, Bundle) callback into a map holding the name and the bundle's non-null
 * entries, then posts it to the main thread for the plugin's eventSink, where it is dropped if no
 * Dart listener is attached at that point.
 */
package pelririx.flutter

import android.os.Bundle
import android.os.Handler
import android.os.Looper

class BundleEventListener(
    val plugin: BillingStatsPlugin
) : Function2<String, Bundle, Unit> {
    override fun invoke(eventName: String, bundle: Bundle) {
        val payload = mapOf(
            "eventName" to eventName,
            "payload" to bundle.keySet()
                .associateWith { key -> bundle[key] }
                .mapNotNull { (k, v) -> if (k != null && v != null) k to v else null }
                .toMap()
        )

        // Events are delivered to Dart on the main thread
        Handler(Looper.getMainLooper()).post {
            plugin.eventSink?.success(payload)
        }
    }
}
