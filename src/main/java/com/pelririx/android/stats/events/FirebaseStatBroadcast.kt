/*
 * Holds, as compile-time constants, the event names the SDK reports about its own config requests.
 */
package com.pelririx.android.stats.events

/**
 * Names of the firebase events the SDK sends about its own config requests. The first-config
 * names double as the preference keys that mark them sent.
 */
object FirebaseStatBroadcast {
    /**
     * Because this text also serves as a preference key, changing it would leave marks stored
     * under the old text unread.
     */
    const val EVENT_FIRST_CONFIG_REQUESTED = "av_stats_first_config_requested"
    const val EVENT_FIRST_CONFIG_RECEIVED = "av_stats_first_config_received"
    const val EVENT_INITIAL_CONFIG_REQUEST_FAILURE = "av_stats_initial_config_failure"
    const val EVENT_HTTP_FAILURE = "av_stats_http_failure"
    const val EVENT_FAILED_PARSING = "av_stats_failed_parsing"
    const val EVENT_REFERRAL_FROM_SCHEDULED_CONFIG = "av_stats_referral_scheduled_config"
    const val EVENT_ADVID_FROM_SCHEDULED_CONFIG = "av_stats_advid_scheduled_config"
}
