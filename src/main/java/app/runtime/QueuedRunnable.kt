/*
 * Runs one of three jobs chosen by kind. Kind 0 serves a cursor request that TaskRunnable queued
 * on a DatabaseWorker. It either cancels the cursor or replies with its next results, and it
 * closes the cursor once no rows remain or the read fails. Kind 1 runs a wrapped Runnable and then
 * calls a() on its q_2, even when that Runnable throws. Any other kind forwards a string and a
 * TaskCompletionSource to a Firebase core plugin helper.
 */
package app.runtime

import android.database.Cursor
import android.util.Log
import androidx.room.q_2
import com.google.android.gms.tasks.TaskCompletionSource
import util.LogUtil
import calls.PendingCall
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin

class QueuedRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val methodCall =
                    (payload as PendingCall).methodCall
                val owner = target as DatabaseWorker
                // The cursorId argument must be present, because the cast to a non-null Int throws
                // before the try block is reached.
                var cursorId: Int =
                    methodCall.argument<Int?>("cursorId") as kotlin.Int
                // Comparing against true makes a missing or null "cancel" argument mean a request
                // for the next rows.
                var cancel: Boolean = true == methodCall.argument<Boolean?>("cancel")
                if (LogUtil.hasVerboseLevel(owner.logLevel)) Log.d(
                    "Sqflite",
                    owner.logPrefix() + "cursor " + cursorId + (if (cancel) " cancel" else " next")
                )
                if (cancel) {
                    var cursorHolder: CursorHolder? =
                        owner.cursors.get(cursorId)
                    if (cursorHolder != null) {
                        owner.closeCursor(cursorHolder)
                    }
                    // The cancel request succeeds with null even when no open cursor has that id.
                    payload.success(null)
                    return
                }
                var cursorHolder: CursorHolder? =
                    owner.cursors.get(cursorId)
                var hasMoreRows: Boolean = false
                try {
                    if (cursorHolder == null) {
                        // An unknown id is not thrown out of run(); the catch below reports it
                        // through handleException.
                        throw IllegalStateException("Cursor " + cursorId + " not found")
                    }
                    var cursor: Cursor =
                        cursorHolder.cursor

                    var response =
                        DatabaseWorker.cursorToResults(
                            cursor,
                            cursorHolder.pageSize
                        )
                    // Rows remain only while the cursor sits before its last row. For example, a
                    // cursor on row 99 of 250 is neither last nor after last, so it stays open,
                    // while one on row 250 is last and is closed in finally.
                    if (!cursor.isLast && !cursor.isAfterLast) {
                        hasMoreRows = true
                    }
                    if (hasMoreRows) {
                        // The cursorId appears in the reply only when more rows remain, so a reply
                        // without it marks the final page.
                        response.put("cursorId", cursorId)
                    }
                    payload.success(response)
                } catch (e: Exception) {
                    owner.handleException(e, payload)
                    if (cursorHolder != null) {
                        owner.closeCursor(cursorHolder)
                    }
                    // Clearing the holder stops the finally block from closing the same cursor a
                    // second time.
                    cursorHolder = null
                } finally {
                    // keep the cursor open only while more rows remain
                    if (!hasMoreRows && (cursorHolder != null)) {
                        owner.closeCursor(cursorHolder)
                    }
                }
                return
            }

            1 -> {
                val innerRunnable = target as Runnable
                val executor = payload as q_2
                try {
                    innerRunnable.run()
                } finally {
                    // Because a() sits in finally, it runs even when the inner Runnable throws,
                    // and the exception still propagates afterwards.
                    executor.a()
                }

                return
            }

            else -> {
                val task = payload as TaskCompletionSource<Void>
                FlutterFirebaseCorePlugin.k(target as String, task)
                return
            }
        }
    }
}
