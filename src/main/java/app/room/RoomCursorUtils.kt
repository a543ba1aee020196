/*
 * Helpers for raw Room database work: removing FTS content-sync triggers, and running a query
 * whose windowed cursor can be copied fully into memory.
 */
package app.room

import android.database.AbstractWindowedCursor
import android.database.Cursor
import android.database.MatrixCursor
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteQuery

internal object RoomCursorUtils {

    @JvmStatic
    fun dropFtsSyncTriggers(db: SupportSQLiteDatabase) {
        // All trigger names are read and the cursor is closed before any DROP runs, so the schema
        // is not changed while sqlite_master is being iterated.
        val existingTriggers = buildList<String> {
            db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'")
                .use { cursor ->
                    while (cursor.moveToNext()) {
                        add(cursor.getString(0))
                    }
                }
        }
        for (triggerName in existingTriggers) {
            if (!triggerName.startsWith("room_fts_content_sync_")) continue
            db.execSQL("DROP TRIGGER IF EXISTS $triggerName")
        }
    }

    @JvmStatic
    fun queryCopyingCursor(
        db: RoomDatabase,
        query: SupportSQLiteQuery,
        copyIfWindowed: Boolean,
    ): Cursor {
        val cursor = db.query(query, null)
        // A copy is made only when the window holds fewer rows than the result. For example, a
        // count of 5000 with 1200 rows in the window is copied, while a cursor with no window yet
        // uses the count and is returned as is.
        return if (copyIfWindowed && cursor is AbstractWindowedCursor) {
            val count = cursor.count
            val rows = if (cursor.hasWindow()) cursor.window.numRows else count
            if (rows < count) {
                cursor.use {
                    val matrixCursor = MatrixCursor(it.columnNames, it.count)
                    while (it.moveToNext()) {
                        val values = arrayOfNulls<Any>(it.columnCount)
                        for (i in 0 until it.columnCount) {
                            // Each cell is copied by its storage type; an unknown type throws
                            // instead of being dropped.
                            values[i] = when (it.getType(i)) {
                                Cursor.FIELD_TYPE_NULL -> null
                                Cursor.FIELD_TYPE_INTEGER -> it.getLong(i)
                                Cursor.FIELD_TYPE_FLOAT -> it.getDouble(i)
                                Cursor.FIELD_TYPE_STRING -> it.getString(i)
                                Cursor.FIELD_TYPE_BLOB -> it.getBlob(i)
                                else -> throw IllegalStateException()
                            }
                        }
                        matrixCursor.addRow(values)
                    }
                    matrixCursor
                }
            } else {
                cursor
            }
        } else {
            cursor
        }
    }
}
