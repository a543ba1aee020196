/*
 * Checks StatsLogger's two outputs: logcat, where long messages are split into numbered chunks
 * under SDK_LOG_TAG, and the rotating stats-log.txt file in filesDir. tearDown switches file
 * writing off again so no other test writes to the file.
 */
package com.pelririx.android.stats.logging

import android.util.Log
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class StatsLoggerTest {
    private val context = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = StatsLogger.enableFileWriting(context, false)

    @Test
    fun longMessagesReachLogcatInChunks() {
        ShadowLog.clear()
        // 8000 characters split into pieces of 3500: two full chunks of a and of b plus a
        // 1000-character rest, labelled 0 to 2 of 2, with every chunk after the first starting
        // with a newline.
        StatsLogger.writeLog(Log.ERROR, "a".repeat(3500) + "b".repeat(3500) + "c".repeat(1000))
        assertEquals(listOf("chunk 0 of 2: " + "a".repeat(3500) + "\n", "chunk 1 of 2: \n" + "b".repeat(3500) + "\n",
            "chunk 2 of 2: \n" + "c".repeat(1000) + "\n"), ShadowLog.getLogsForTag(SDK_LOG_TAG).map { it.msg })
    }

    @Test
    fun fileWritingReplacesTheOldestOfAThousandLines() {
        val file = File(context.filesDir, "stats-log.txt")
        file.writeText((listOf("line-index=1") + (1..1000).map { "old $it" }).joinToString("\n", postfix = "\n"))
        StatsLogger.enableFileWriting(context, true)
        // Lines logged close together are all kept, in order
        (1..8).forEach { StatsLogger.writeLog(Log.INFO, "new $it") }
        val deadline = System.currentTimeMillis() + 10_000
        var lines = file.readLines()
        // Polls for up to ten seconds because the writes reach the file asynchronously.
        while (!(lines.size == 1001 && lines[0] == "line-index=9" && lines.last() == "old 1000") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            lines = file.readLines()
        }
        assertEquals(listOf(1001, "line-index=9", "old 9"), listOf(lines.size, lines[0], lines[9]))
        assertTrue(lines[1].endsWith("Tag: Pelririx; Message: new 1") && (2..8).all { lines[it].endsWith("Message: new $it") })
    }
}
