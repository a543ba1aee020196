package analytics

import android.content.Context
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.SubEvent

suspend fun subscriptionSync(context: Context, event: SubEvent) {
    // Stored subscriptions are matched by order id, so the renew count comparison is per order.
    val localEvent = StatsUtils.getSubEvent(context, event.orderId)

    // A known subscription is only stored and reported again when its renew count changed.
    localEvent?.let {
        if (event.renewCount != it.renewCount) {
            StatsUtils.updateSubEvent(context, event.orderId, event.renewCount)
            StatsUtils.sendSubEventToFirebase(event.renewCount)
        }
    } ?: run {
        // An order id seen for the first time is stored whole and reported.
        StatsUtils.insertSubEvent(context, event)
        StatsUtils.sendSubEventToFirebase(event.renewCount)
    }
}
