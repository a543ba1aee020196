package navigation

import android.app.Activity
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** Hands the activity's back-invoked dispatcher (API 33+) to each callback once the activity is created. */
class BackDispatcher(private val activity: Activity, private val lifecycle: Lifecycle) {
    fun addObserverForBackInvoker(callback: BackCallback) {
        // Each call adds a new observer and none is ever removed here, so a callback added twice
        // gets the dispatcher twice.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_CREATE && Build.VERSION.SDK_INT >= 33) {
                callback.setOnBackInvokedDispatcher(activity.onBackInvokedDispatcher)
            }
        })
    }
}
