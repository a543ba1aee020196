/*
 * Runs a background job that refreshes the stats configuration and fills in install-referrer and
 * advertising-id values that are not yet stored. doWork first sends the config request, then reads
 * two preference keys and starts a fetch for each one that is null or blank. Companion helpers log
 * each fetched value and send a Firebase event. Every path returns success, so a failed request is
 * only logged and WorkManager does not retry it.
 */
package com.pelririx.android.stats.workers

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.pelririx.android.stats.PelririxStats
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.FirebaseStatBroadcast
import com.pelririx.android.stats.logging.logd
import com.pelririx.android.stats.logging.loge

import referrer.InstallReferrerFetcher

internal class ConfigDispatchWorker(
    private val appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): androidx.work.ListenableWorker.Result {
        logd(message = { "Doing Config request" })
        // A failure here is logged and does not stop the referrer and advertising-id checks below.
        try {
            StatsUtils.sendConfigRequest(appContext)
        } catch (e: Exception) {
            loge(throwable = e, message = {
                e.message ?: "ConfigDispatchWorker doWork: exception"
            })
        }
        // If Referral info is not present, set up InstallRefer API
        val referral =
            StatsUtils.prefs(appContext).prefs.getString("install_referer", null)
        // An empty string counts as missing just like null, so a blank stored value starts a new
        // fetch on every run.
        if (referral.isNullOrBlank()) {
            InstallReferrerFetcher().fetch(appContext) { logAndSendReferralFetchEvent(it) }
        }

        val advertId =
            StatsUtils.prefs(appContext).prefs.getString("advertising_id", null)
        if (advertId.isNullOrBlank()) {
            StatsUtils.getAdvertiserId(appContext) { logAndSendAdvertisingIdFetchEvent(it) }
        }

        return androidx.work.ListenableWorker.Result.success()
    }

    companion object {
        internal fun logAndSendReferralFetchEvent(referral: String?) {
            // The fetched value may be null and is only logged; the event sent is a fixed constant
            // that does not include it.
            logd { referralLogMessage(referral) }
            PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_REFERRAL_FROM_SCHEDULED_CONFIG)
        }

        internal fun logAndSendAdvertisingIdFetchEvent(advertId: String?) {
            logd { advertisingIdLogMessage(advertId) }
            PelririxStats.sendFirebaseEvent(FirebaseStatBroadcast.EVENT_ADVID_FROM_SCHEDULED_CONFIG)
        }

        internal fun advertisingIdLogMessage(advertId: String?): String = "doWork: fetching advertisement id from scheduled config. Advid=$advertId"

        internal fun referralLogMessage(referral: String?): String = "doWork: fetching referral from scheduled config. Referral=$referral"

        /** The text of the doWork start log line, for the lazy log suppliers. */
        @JvmStatic
        fun dispatchLogMessage() = "Doing Config request"

        /** The text of the referral log line, for the lazy log suppliers. */
        @JvmStatic
        fun configLogMessage(referral: String?) = referralLogMessage(referral)

    }

}
