package app.runtime

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import calls.PendingCall
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * One open database of the database channel: runs the calls queued for it one at a time on its
 * executor, and keeps the cursors that a paged query leaves open for the next pages.
 */
class DatabaseWorker(
    val id: Int,
    val database: SQLiteDatabase,
    val logLevel: Int,
    private val executor: Executor = Executors.newSingleThreadExecutor(),
) {
    val cursors = HashMap<Int, CursorHolder>()
    private var lastCursorId = 0

    fun logPrefix() = "[$id] "

    /** Runs task on the worker; an exception it throws answers call with an error. */
    fun enqueue(call: PendingCall, task: Runnable) {
        executor.execute {
            try {
                task.run()
            } catch (e: Exception) {
                handleException(e, call)
            }
        }
    }

    /** Answers the rows of the call's sql; with a cursorPageSize, the first page and the cursorId. */
    fun query(call: PendingCall) {
        val pageSize = call.methodCall.argument<Int?>("cursorPageSize")
        val cursor = database.rawQuery(call.methodCall.argument<String>("sql")!!, arguments(call))
        val results = cursorToResults(cursor, pageSize)
        if (pageSize != null && !cursor.isLast && !cursor.isAfterLast) {
            val holder = CursorHolder(++lastCursorId, cursor, pageSize)
            cursors[holder.id] = holder
            results["cursorId"] = holder.id
        } else {
            cursor.close()
        }
        call.success(results)
    }

    /** Runs the call's sql as a statement without rows and answers null. */
    fun process(call: PendingCall) {
        database.execSQL(call.methodCall.argument<String>("sql")!!, arguments(call) ?: emptyArray())
        call.success(null)
    }

    fun closeCursor(holder: CursorHolder) {
        cursors.remove(holder.id)
        holder.cursor.close()
    }

    fun handleException(e: Exception, call: PendingCall) {
        call.error("sqlite_error", e.message, call.methodCall.argument<String>("sql"))
    }

    private fun arguments(call: PendingCall): Array<String?>? =
        call.methodCall.argument<List<Any?>>("arguments")?.map { it?.toString() }?.toTypedArray()

    companion object {
        /** Reads the rows after the cursor's position, at most pageSize of them when it is given. */
        @JvmStatic
        fun cursorToResults(cursor: Cursor, pageSize: Int?): MutableMap<String, Any?> {
            val rows = ArrayList<List<Any?>>()
            while ((pageSize == null || rows.size < pageSize) && cursor.moveToNext()) {
                rows.add(List(cursor.columnCount) { column ->
                    when (cursor.getType(column)) {
                        Cursor.FIELD_TYPE_NULL -> null
                        Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(column)
                        Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(column)
                        Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(column)
                        else -> cursor.getString(column)
                    }
                })
            }
            return hashMapOf("columns" to cursor.columnNames.toList(), "rows" to rows)
        }
    }
}
