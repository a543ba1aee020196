package state

import util.HttpLogFormatter

/**
 * Whether a stats upload is in progress: the flag sendStatsRequest sets as
 * HttpLogFormatter.isStatsDispatching, so that clearing it here lets the next upload go.
 */
object StatsUploadState {
    var isUploading: Boolean
        get() = HttpLogFormatter.isStatsDispatching
        set(value) {
            HttpLogFormatter.isStatsDispatching = value
        }
}
