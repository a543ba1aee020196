/*
 * Checks how SimpleSupportQuery binds its arguments through SupportSQLiteProgram, using a fake
 * program that records each bind call as text. Indexes start at 1. Null binds as null, byte arrays
 * as blob, Float and Double as double, and String as string. Long, Int, Short, Byte and Boolean
 * bind as long, with true as 1.
 */
package db.query

import androidx.sqlite.db.SupportSQLiteProgram
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SimpleSupportQueryTest {
    private val bound = mutableListOf<String>()
    private val program = object : SupportSQLiteProgram {
        override fun bindNull(index: Int) { bound += "$index null" }
        override fun bindLong(index: Int, value: Long) { bound += "$index long $value" }
        override fun bindDouble(index: Int, value: Double) { bound += "$index double $value" }
        override fun bindString(index: Int, value: String) { bound += "$index string $value" }
        override fun bindBlob(index: Int, value: ByteArray) { bound += "$index blob ${value.size}" }
        override fun clearBindings() = Unit
        override fun close() = Unit
    }

    @Test
    fun bindsEachArgumentTypeByPositionAndRejectsAnUnsupportedOne() {
        val args = arrayOf<Any?>(null, byteArrayOf(1, 2), 1.5f, 2.5, 3L, 4, 5.toShort(), 6.toByte(), "x", true)
        val query = SimpleSupportQuery("SELECT ?", args)
        assertEquals(10, query.argCount)
        query.bindTo(program)
        assertEquals(listOf("1 null", "2 blob 2", "3 double 1.5", "4 double 2.5", "5 long 3", "6 long 4", "7 long 5",
            "8 long 6", "9 string x", "10 long 1"), bound)
        // An argument of any other type throws IllegalArgumentException when it is bound.
        assertThrows(IllegalArgumentException::class.java) { SimpleSupportQuery("SELECT ?", arrayOf(Any())).bindTo(program) }
    }
}
