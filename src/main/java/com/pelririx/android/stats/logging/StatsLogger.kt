/*
 * Sends SDK log messages to logcat under one fixed tag and, once file writing is enabled with a
 * context, also keeps them in a text file in the app's files directory. The top-level helpers pass
 * each message to writeLog, which hands it to a private interceptor. The interceptor splits long
 * messages into chunks, prints each one through the matching Log call and, when file writing is
 * on, queues the same text for the file. The debug, info and verbose helpers log only while a
 * system property, read by reflection, is non-empty; the warn and error helpers always log. The
 * file holds an index line plus at most 1000 entries, and once full, the oldest entries are
 * overwritten in a ring.
 */
package com.pelririx.android.stats.logging

import android.content.Context
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardOpenOption
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.io.path.writeText

const val SDK_LOG_TAG = "Pelririx"

object StatsLogger {

    private const val TAG_CHAR_LIMIT = 23
    /**
     * Longest text passed to one Log call; longer messages are split into pieces of this many
     * characters.
     */
    private const val MESSAGE_CHAR_LIMIT = 3500
    private const val PELRIRIX_STATS_SYSTEM_PROP_KEY = "debug.com.pelririx.android.stats"

    private const val SYSTEM_PROP_NAME = "android.os.SystemProperties"

    var enableFixedTagName = false

    private lateinit var context: WeakReference<Context>

    private var fileWritingEnabled = false
    private const val FILE_NAME = "stats-log.txt"
    /**
     * Number of entry lines kept after the index line, so the full file holds this plus one lines.
     */
    private const val MAX_FILE_LOG_LINES = 1000

    @OptIn(ExperimentalCoroutinesApi::class)
    private val fileDispatcher = Dispatchers.IO.limitedParallelism(1)

    private fun nextLineIndex(i: Int): Int {
        if (i < MAX_FILE_LOG_LINES) {
            return i + 1
        }
        return 1
    }

    /**
     * Holds the context weakly so the logger does not keep it alive. This must be called before
     * any file output, since writeToFile reads the context only while the flag set here is true.
     */
    fun enableFileWriting(ctx: Context, fileWritingEnabled: Boolean) {
        this.context = WeakReference(ctx)
        this.fileWritingEnabled = fileWritingEnabled
    }

    /**
     * The property is read on each call, so a change to it applies to the next log call.
     */
    fun isDebugEnabled() = getSystemStatsDebugProperty()

    /** The text getSystemStatsDebugProperty logs for a failed property read. */
    @JvmStatic
    fun debugPropertyErrorMessage(e: Exception) = e.message ?: "getSystemStatsDebugProperty: exception"

    private val logcatLogger = object : LogInterceptor {
        override fun onLog(level: Int, tag: String, message: String, e: Throwable?) {
            if (message.length > MESSAGE_CHAR_LIMIT) {
                val messageLength = message.length
                // This is the index of the last chunk, not the count. For example, 7000 characters
                // gives 1, so two full chunks labeled 0 and 1, while 7001 gives 2 with a
                // one-character last chunk.
                val numChunks: Int = (messageLength - 1) / MESSAGE_CHAR_LIMIT

                for (i in 0..numChunks) {
                    val sb = StringBuilder("chunk ").append(i).append(" of ").append(numChunks).append(": ")

                    val max = (i + 1) * MESSAGE_CHAR_LIMIT

                    // Every chunk after the first begins on a new line after its label.
                    if (i != 0) {
                        sb.append("\n")
                    }
                    // The last chunk takes the rest of the message, since max can pass its end.
                    if (max >= messageLength) {
                        sb.append(message.substring(i * MESSAGE_CHAR_LIMIT))
                    } else {
                        sb.append(message.substring(i * MESSAGE_CHAR_LIMIT, max))
                    }

                    sb.append("\n")
                    printLog(level, tag, sb.toString(), e)
                }
                return
            }
            printLog(level, tag, message, e)
        }

        private fun printLog(level: Int, tag: String, message: String, e: Throwable?) {
            // Levels other than these five print nothing to logcat, yet they still reach the file
            // below when file writing is on.
            when (level) {
                Log.VERBOSE -> {
                    Log.v(tag, message, e)
                }
                Log.DEBUG -> {
                    Log.d(tag, message, e)
                }
                Log.INFO -> {
                    Log.i(tag, message, e)
                }
                Log.WARN -> {
                    Log.w(tag, message, e)
                }
                Log.ERROR -> {
                    Log.e(tag, message, e)
                }
                else -> {
                    //Do nothing
                }
            }
            if (fileWritingEnabled) {
                // Every call, including each chunk, launches a coroutine on the one-at-a-time file
                // dispatcher: writes leave the caller's thread and run in call order, so no two
                // read and rewrite the file at once.
                CoroutineScope(fileDispatcher).launch {
                    writeToFile(tag, message)
                }
            }
        }
    }

    fun writeLog(
        level: Int,
        message: String,
        thrown: Throwable? = null
    ) {
        logcatLogger.onLog(level, SDK_LOG_TAG, message, thrown)
    }

    /**
     * Calls SystemProperties.get through reflection. Any failure is logged as an error and counts
     * as disabled, and so does an empty value.
     */
    private fun getSystemStatsDebugProperty(): Boolean {
        var showLog: String? = null
        try {
            val c = Class.forName(SYSTEM_PROP_NAME)
            val get = c.getMethod("get", String::class.java)
            showLog = get.invoke(null, PELRIRIX_STATS_SYSTEM_PROP_KEY) as String
        } catch (e: Exception) {
            loge(e) { e.message ?: "getSystemStatsDebugProperty: exception" }
        }
        return !showLog.isNullOrEmpty()
    }

    private suspend fun writeToFile(tag: String, message: String) {
        // The flag is checked again because it may have been turned off after this write was
        // queued.
        if (fileWritingEnabled) {
            context.get()?.let { context ->
                val d = Date(System.currentTimeMillis())
                val sdf = SimpleDateFormat("dd/MM-yyyy HH:mm:ss:SSS", Locale.ENGLISH)

                try {
                    val str = sdf.format(d) + "; " +
                            "Tag: " + tag + "; " +
                            "Message: " + message + "\n"
                    val path: Path = Paths.get(context.filesDir.toString() + "/$FILE_NAME")
                    // A new file starts with an index line that points at entry 1, which is the
                    // oldest entry once the ring is full.
                    if (!Files.exists(path)) {
                        path.writeText("line-index=1\n", Charsets.UTF_8, StandardOpenOption.CREATE)
                    }
                    val lines: MutableList<String> = Files.readAllLines(path, Charsets.UTF_8).toMutableList()
                    // Up to 1001 lines (the index line plus 1000 entries), entries are appended.
                    // After that, the whole file is rewritten with one entry replaced.
                    if (lines.size <= MAX_FILE_LOG_LINES) {
                        path.writeText(
                            str,
                            Charsets.UTF_8,
                            StandardOpenOption.APPEND
                        )
                    } else {
                        try {
                            // The first line holds the index of the next line to overwrite
                            var indexString = lines.first()
                            if (indexString.contains("=")) {
                                indexString = indexString.substring(
                                    indexString.indexOf("=") + 1,
                                    indexString.length
                                )
                            }
                            // A first line without an equals sign is parsed whole. If it is not a
                            // number, the exception is printed and this entry is lost.
                            val index = indexString.toInt()
                            // Lines are held without their line end; Files.write adds it back.
                            lines[index] = str.removeSuffix("\n")
                            // For example, index 1000 writes entry 1000 and stores 1, so the next
                            // write replaces the oldest entry.
                            lines[0] = "line-index=" + nextLineIndex(index)
                            Log.d(
                                "TAG",
                                "writeToFile: List size " + lines.subList(
                                    0,
                                    MAX_FILE_LOG_LINES + 1
                                ).size
                            )
                            // Only the first 1001 lines are written back, which caps the file even
                            // if it grew longer; the log call above reports this count of 1001.
                            Files.write(
                                path,
                                lines.subList(
                                    0,
                                    MAX_FILE_LOG_LINES + 1
                                ),
                                Charsets.UTF_8,
                                StandardOpenOption.TRUNCATE_EXISTING
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } ?: Log.w("writeToFile", "Context is null")
        } else Log.w("writeToFile", "Filewriting not enabled")
    }

    interface LogInterceptor {
        fun onLog(level: Int, tag: String, message: String, thrown: Throwable? = null)
    }
}

/**
 * The message lambda runs only when the debug property is set, so the text is never built
 * otherwise; logi and logv follow the same rule.
 */
fun logd(throwable: Throwable? = null, message: () -> String) {
    if (StatsLogger.isDebugEnabled()) {
        StatsLogger.writeLog(Log.DEBUG, message(), throwable)
    }
}

/**
 * Logs regardless of the debug property, which lets getSystemStatsDebugProperty report its own
 * failures through this helper without calling itself again.
 */
fun loge(throwable: Throwable? = null, message: () -> String) {
    StatsLogger.writeLog(Log.ERROR, message(), throwable)
}

fun logi(e: Throwable? = null, m: () -> String) {
    if (StatsLogger.isDebugEnabled()) {
        StatsLogger.writeLog(Log.INFO, m(), e)
    }
}

fun logv(e: Throwable? = null, m: () -> String) {
    if (StatsLogger.isDebugEnabled()) {
        StatsLogger.writeLog(Log.VERBOSE, m(), e)
    }
}

fun logw(e: Throwable? = null, m: () -> String) {
    StatsLogger.writeLog(Log.WARN, m(), e)
}
