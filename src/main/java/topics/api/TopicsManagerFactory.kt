package topics.api

import B2.i_2
import D2.e_2
import E2.z_2
import N0.b_2
import N0.d_2
import O0.c_2
import S0.m_2
import S0.n_2
import S0.q_2
import S0.r_2
import S0.s_2
import android.adservices.topics.TopicsManager
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import com.google.common.util.concurrent.ListenableFuture

/**
 * Entry point for the topics API. Callers get a TopicsManagerImpl or null; a missing class on the
 * S path is caught here instead of escaping.
 */
abstract class TopicsManagerFactory {
    /**
     * Forwards each request unchanged to impl.a. All version selection happens in
     * createTopicsManager.
     */
    class TopicsManagerImpl(@JvmField val impl: n_2) : TopicsManagerFactory() {
        fun getTopicsAsync(request: GetTopicsRequest): ListenableFuture<GetTopicsResponse> =
            c_2.a(e_2.b(z_2.a(J2.s_2.a)) {
                impl.a(request)
            })
    }
    companion object {
        @JvmStatic
        fun createTopicsManager(context: Context): TopicsManagerImpl? {
            // Below API 33 (Tiramisu) the value is forced to 0, so every extension check below
            // fails and only the S/S_V2 branch can apply.
            val sdkExtVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                d_2.a.a() else 0
            val api = when {
                // Checks run from the highest threshold down: 11 or more picks q_2, 5 to 10 picks
                // s_2, exactly 4 picks r_2, and anything lower falls through.
                sdkExtVersion >= 11 ->
                    q_2(context.getSystemService(TopicsManager::class.java))
                else -> {
                    if (sdkExtVersion >= 5) {
                        s_2(context.getSystemService(TopicsManager::class.java))
                    } else if (sdkExtVersion == 4) {
                        r_2(context.getSystemService(TopicsManager::class.java))
                    } else {
                        // Only API 31 and 32 read versionS. Every other level gets 0 and ends in
                        // null.
                        val versionS = when (Build.VERSION.SDK_INT) {
                            Build.VERSION_CODES.S, Build.VERSION_CODES.S_V2 ->
                                b_2.a.a()
                            else -> 0
                        }
                        // The adservices classes are missing when the manifest lacks the uses-library tag
                        when {
                            // Both S-path variants catch only NoClassDefFoundError, so other
                            // throwables still propagate.
                            versionS >= 11 ->
                                try {
                                    m_2(context).invoke(context)
                                } catch (e: NoClassDefFoundError) {
                                    Log.d(
                                        "TopicsManager",
                                        "Unable to find adservices code, check manifest for uses-library tag, versionS=$versionS"
                                    )
                                    null
                                }
                            // Values 9 and 10 reach i_2. Anything below 9 has no implementation
                            // and yields null.
                            versionS >= 9 ->
                                try {
                                    i_2(context, 1).invoke(context)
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
            // A null from any branch yields null rather than a wrapper around nothing.
            return api?.let(::TopicsManagerImpl)
        }
    }
}
