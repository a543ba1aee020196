/*
 * Calls BillingManager.start with the held context and true on every onStart, so the call repeats
 * on each return to the foreground.
 */
package observer

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.billing.BillingManager

/**
 * Observes the process lifecycle: each time the app comes to the foreground, billing starts (or
 * reconnects) and listens for purchase updates.
 */
class BillingForegroundObserver(private val context: Context) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        BillingManager.start(context, true)
    }
}
