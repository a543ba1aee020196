package app.runtime

import android.database.Cursor

/** An open query cursor of a [DatabaseWorker], read pageSize rows at a time. */
class CursorHolder(val id: Int, val cursor: Cursor, val pageSize: Int)
