/*
 * Runs as a WorkManager job. It resets the purchase-fetch timestamp in encrypted preferences,
 * starts BillingManager, and then calls BillingPollScheduler.update again, so that the scheduler
 * decides what runs next. When the job is stopped, the BillingManager connection is closed.
 */
package com.pelririx.android.billing.workers

import android.content.Context
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge
import formatter.BillingPollScheduler
import app.billing.BillingManager

public class BillingPollWorker(
    public val context: Context,
    workerParams: WorkerParameters,
) : Worker(context, workerParams) {

    override fun doWork(): Result {
        logd { "Billing poll worker started" }

        @Suppress("DEPRECATION")
        val sharedPrefs = EncryptedSharedPreferences.create(
            context,
            "quick_billing",
            MasterKey.Builder(context).setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build(),
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
        // Reset the fetch timestamp so purchases are fetched again
        sharedPrefs.edit()
            .putLong("last_fetched_purchases", -1L)
            .commit()

        // commit() writes synchronously, so the -1 timestamp is stored before start runs.
        try {
            BillingManager.start(context, false)
        } catch (ex: Exception) {
            loge(ex) { "Billing poll failed: ${ex.message}" }
        }

        BillingPollScheduler.update(context)
        return Result.success()
    }

    /**
     * The safe call skips closing when there is no connection.
     */
    override fun onStopped() {
        BillingManager.connection?.close()
        super.onStopped()
    }
}
