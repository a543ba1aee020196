/*
 * Defines an exception for a bad ad unit that callers log, with the exception attached, through
 * its loge.
 */
package com.pelririx.android.stats.exceptions

import com.pelririx.android.stats.logging.loge as logError

/**
 * A missing or empty ad unit; it is logged, not thrown to the caller.
 */
class AdUnitException(message: String) : Exception(message) {
    fun loge(m: () -> String) = logError(this, m)
}
