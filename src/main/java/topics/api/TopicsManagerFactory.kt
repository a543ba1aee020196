/*
 * Chooses a Topics API implementation from the device's ad services extension level and wraps it
 * so that callers get topics as a ListenableFuture. createTopicsManager reads the extension
 * version, picks an Ext5, Ext4 or platform-backed implementation, and returns null when none fits.
 * TopicsManagerImpl then runs each suspending getTopics on Dispatchers.Default and adapts the
 * resulting Deferred through asListenableFuture, which links completion and cancellation in both
 * directions.
 */
package topics.api

import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManagerApi33Ext4Impl
import androidx.privacysandbox.ads.adservices.topics.TopicsManagerApi33Ext5Impl
import app.insets.InsetsApi30
import app.insets.InsetsApi34
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import topics.AndroidTopicsApi
import androidx.privacysandbox.ads.adservices.topics.TopicsManager as TopicsManagerCompat

/**
 * Abstract base whose only subclass here is TopicsManagerImpl; instances come from
 * createTopicsManager.
 */
abstract class TopicsManagerFactory {
    /**
     * Forwards each request unchanged to impl.getTopics. All version selection happens in
     * createTopicsManager.
     */
    class TopicsManagerImpl(@JvmField val impl: TopicsManagerCompat) : TopicsManagerFactory() {
        /**
         * Each call starts a new coroutine right away in a scope that nothing else owns; a failure
         * in getTopics is delivered through the future instead of being thrown to the caller.
         */
        fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> =
            asListenableFuture(CoroutineScope(Dispatchers.Default).async {
                impl.getTopics(request)
            })
    }
    companion object {
        // The deferred's outcome completes the future; cancelling the future cancels the deferred.
        @OptIn(ExperimentalCoroutinesApi::class)
        private fun <T> asListenableFuture(deferred: Deferred<T>): ListenableFuture<T> =
            CallbackToFutureAdapter.getFuture { completer ->
                completer.addCancellationListener({ deferred.cancel() }, Runnable::run)
                // The handler runs once, when the deferred finishes; getCompleted is legal only
                // after completion without an exception, which the null cause guarantees.
                deferred.invokeOnCompletion { e ->
                    when (e) {
                        null -> completer.set(deferred.getCompleted())
                        is CancellationException -> completer.setCancelled()
                        else -> completer.setException(e)
                    }
                }
                "Deferred.asListenableFuture"
            }

        @JvmStatic
        fun createTopicsManager(context: Context): TopicsManagerImpl? {
            // Below API 33 the extension version is taken as 0, which passes the decision to the
            // API 31 and 32 checks.
            val sdkExtVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                InsetsApi34.getAdServicesVersion() else 0
            val api = when {
                // Checks run from the highest threshold down: 5 or more (11 and up included, the
                // served library's fullest manager) picks Ext5, exactly 4 picks Ext4, and anything
                // lower falls through.
                sdkExtVersion >= 11 ->
                    TopicsManagerApi33Ext5Impl(context)
                else -> {
                    if (sdkExtVersion >= 5) {
                        TopicsManagerApi33Ext5Impl(context)
                    } else if (sdkExtVersion == 4) {
                        TopicsManagerApi33Ext4Impl(context)
                    } else {
                        // Reached only with an extension version below 4. For example, on API 33
                        // or later with version 3, SDK_INT matches neither S nor S_V2, so versionS
                        // is 0 and the result is null.
                        val versionS = when (Build.VERSION.SDK_INT) {
                            Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 ->
                                InsetsApi30.getExtensionVersion()
                            else -> 0
                        }
                        // The adservices classes are missing when the manifest lacks the uses-library tag
                        when {
                            // Both platform arms build the same AndroidTopicsApi and recover from
                            // NoClassDefFoundError by logging versionS and yielding null instead
                            // of crashing.
                            versionS >= 11 ->
                                try {
                                    AndroidTopicsApi(TopicsManager.get(context))
                                } catch (e: NoClassDefFoundError) {
                                    Log.d(
                                        "TopicsManager",
                                        "Unable to find adservices code, check manifest for uses-library tag, versionS=$versionS"
                                    )
                                    null
                                }
                            // Values 9 and 10 reach the same platform manager. Anything below 9
                            // has no implementation and yields null.
                            versionS >= 9 ->
                                try {
                                    AndroidTopicsApi(TopicsManager.get(context))
                                } catch (e: NoClassDefFoundError) {
                                    Log.d(
                                        "TopicsManager",
                                        "Unable to find adservices code, check manifest for uses-library tag, versionS=$versionS"
                                    )
                                    null
                                }
                            else -> null
                        }
                    }
                }
            }
            // A null api gives null, so callers must handle a device with no usable Topics
            // implementation; otherwise the chosen manager is wrapped unchanged.
            return api?.let(::TopicsManagerImpl)
        }
    }
}
