/*
 * Mirrors a lifecycle owner's state into monitor.started: it becomes true on ON_START and false on
 * ON_STOP, and every other event leaves it unchanged.
 */
package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class StartStopObserver(val monitor: Monitor) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            monitor.started = true
        } else if (event == Lifecycle.Event.ON_STOP) {
            monitor.started = false
        }
    }
}
