/*
 * Gives the stats upload flag a second name with no storage of its own: isUploading reads and
 * writes HttpRequestState.isStatsDispatching, so the two never disagree.
 */
package state

import util.HttpRequestState

/**
 * Whether a stats upload is in progress: the flag sendStatsRequest sets as
 * HttpRequestState.isStatsDispatching, so that clearing it here lets the next upload go.
 */
object StatsUploadState {
    var isUploading: Boolean
        get() = HttpRequestState.isStatsDispatching
        set(value) {
            HttpRequestState.isStatsDispatching = value
        }
}
