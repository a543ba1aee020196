/*
 * Wraps a raw SQL string and optional positional arguments as a SupportSQLiteQuery, so the SQLite
 * layer can run it and call bindTo to fill the placeholders. argCount reports the array length, or
 * 0 when no arguments were given. ArgBinder maps each Kotlin value, by position, to the matching
 * typed bind call on the statement.
 */
package db.query

import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.db.SupportSQLiteQuery

internal class SimpleSupportQuery(override val sql: String, private val bindArgs: Array<Any?>?) :
    SupportSQLiteQuery {
    constructor(sql: String) : this(sql, null)

    override val argCount: Int
        get() = bindArgs?.size ?: 0

    override fun bindTo(statement: SupportSQLiteProgram) {
        ArgBinder.bindArgs(statement, bindArgs);
    }

    object ArgBinder {
        // SQLite bind indexes start at 1
        fun bindArgs(statement: SupportSQLiteProgram, args: Array<Any?>?) {
            // A null array binds nothing, which matches argCount being 0.
            if (args == null) return
            var i = 0
            val size = args.size
            while (i < size) {
                val arg = args[i]
                // For args [5, "x"], long 5 binds at placeholder 1 and "x" at placeholder 2.
                val index = i + 1
                when {
                    arg == null -> statement.bindNull(index)
                    arg is ByteArray -> statement.bindBlob(index, arg)
                    // Float is widened to double, and Int, Short and Byte are widened to long.
                    arg is Float -> statement.bindDouble(index, arg.toDouble())
                    arg is Double -> statement.bindDouble(index, arg)
                    arg is Long -> statement.bindLong(index, arg)
                    arg is Int -> statement.bindLong(index, arg.toLong())
                    arg is Short -> statement.bindLong(index, arg.toLong())
                    arg is Byte -> statement.bindLong(index, arg.toLong())
                    arg is String -> statement.bindString(index, arg)
                    // Booleans are bound as 1 or 0 because SQLite has no separate boolean type.
                    arg is Boolean -> statement.bindLong(index, (if (arg) 1 else 0).toLong())
                    else -> throw IllegalArgumentException(
                        "Cannot bind $arg at index $index" +
                                " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String"
                    )
                }
                // Setting i to index is the same as i + 1 and moves to the next argument.
                i = index
            }
        }
    }
}
