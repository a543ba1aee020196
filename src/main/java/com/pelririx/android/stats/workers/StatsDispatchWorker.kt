/*
 * Runs a background job that sends the collected stats once per run. Any exception from the
 * request is logged with its message, or with a fixed fallback text when the message is null. The
 * job still reports success, so WorkManager does not retry it.
 */
package com.pelririx.android.stats.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge

internal class StatsDispatchWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): androidx.work.ListenableWorker.Result {
        logd { getStatsRequestMessage() }
        try {
            StatsUtils.sendStatsRequest(context = appContext)
        } catch (ex: Exception) {
            loge(
                throwable = ex,
                message = {
                    getErrorMessage(ex)
                }
            )
        }
        return androidx.work.ListenableWorker.Result.success()
    }

    companion object {
        internal fun getErrorMessage(e: Exception) = e.message ?: "StatsDispatchWorker doWork: exception"

        internal fun getStatsRequestMessage() = "Doing Stats request"
    }
}
