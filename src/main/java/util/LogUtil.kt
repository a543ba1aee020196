/*
 * The levels are ordered, so verbose holds for 2 and for every level above it.
 */
package util

/** The database channel's log levels: 0 none, 1 sql, 2 verbose. */
object LogUtil {
    @JvmStatic
    fun hasVerboseLevel(level: Int) = level >= 2
}
