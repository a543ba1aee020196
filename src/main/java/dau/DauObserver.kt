/*
 * Ties DAU recording to the observed lifecycle. onStart fires on every start and hands the held
 * context to StatsUtils.addDausIfMissing, which decides what is missing.
 */
package dau

import android.content.Context
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.pelririx.android.stats.StatsUtils

/**
 * Registered on the process lifecycle: each time the app comes to the foreground, stores today's
 * DAU and the ones for missed days.
 */
class DauObserver(private val context: Context) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        StatsUtils.addDausIfMissing(context)
    }
}
