package analytics

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.firebase.FirebaseKey

/**
 * Always sends sub_renewed first; a null key adds no second event.
 */
internal suspend fun subRenewedEventTask(key: FirebaseKey?) {
    // Send sub_renewed event
    PelririxStats.sendFirebaseEvent(FirebaseKey.SubRenewed.key)
    // .we send the given key as an event too
    key?.let { PelririxStats.sendFirebaseEvent(it.key) }
}
