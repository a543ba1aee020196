/*
 * Sets up billing stats once, and only in the main process. A null context throws, and other
 * processes return early. The setup starts PelririxStats, then gives BillingPollScheduler a
 * ContextHolder if it has none, then registers a foreground observer on the process lifecycle, and
 * finally asks the scheduler to update.
 */
package com.pelririx.android.billing

import android.app.Application
import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.logging.logd
import formatter.BillingPollScheduler
import holder.ContextHolder
import observer.BillingForegroundObserver

public object PelririxBillingStats {
    public const val TAG = "Billing"

    @Volatile
    public var isInitialized: Boolean = false

    @Synchronized
    public fun initialise(context: Context?) {
        if (context == null) {
            throw IllegalArgumentException("Context is null")
        }

        // Only the main process (named after the package) initialises billing stats
        if (Application.getProcessName() != context.applicationContext.packageName) {
            logd { "Not main process, returning" }
            return
        }

        if (isInitialized) {
            return
        }

        PelririxStats.initialise(context)
        // An existing holder is kept, so a holder set earlier is never replaced.
        if (BillingPollScheduler.contextHolder == null) {
            BillingPollScheduler.contextHolder = ContextHolder(context)
        }

        ProcessLifecycleOwner.get().lifecycle.addObserver(BillingForegroundObserver(context))

        BillingPollScheduler.update(context)

        isInitialized = true
    }
}
