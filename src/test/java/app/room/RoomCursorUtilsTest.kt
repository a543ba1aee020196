/*
 * Checks that queryCopyingCursor hands back a MatrixCursor copy only when asked to and only when
 * the rows overflow one cursor window.
 */
package app.room

import android.database.MatrixCursor
import androidx.room.Room
import androidx.sqlite.db.SimpleSQLiteQuery
import com.pelririx.android.stats.storage.StatsDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testhost.TestHost

@RunWith(RobolectricTestRunner::class)
class RoomCursorUtilsTest {
    @Test
    fun copiesAWindowedCursorOnlyWhenItsRowsDoNotFitOneWindow() {
        TestHost.setUp()
        val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), StatsDatabase::class.java)
            .allowMainThreadQueries().build()
        // Five 700 KB rows do not fit one 2 MB cursor window; their lengths do
        db.openHelper.writableDatabase.execSQL("CREATE TABLE big (b BLOB)")
        // zeroblob writes 700000 zero bytes per row with no literal in the SQL.
        repeat(5) { db.openHelper.writableDatabase.execSQL("INSERT INTO big VALUES (zeroblob(700000))") }
        val big = SimpleSQLiteQuery("SELECT b FROM big")
        // Copy allowed: all five rows come back, the last one at full size.
        RoomCursorUtils.queryCopyingCursor(db, big, true).use {
            assertTrue(it is MatrixCursor)
            assertEquals(5, it.count)
            assertTrue(it.moveToLast() && it.getBlob(0).size == 700000)
        }
        // Copy not allowed: the same query gives back a cursor that is not a copy.
        RoomCursorUtils.queryCopyingCursor(db, big, false).use { assertFalse(it is MatrixCursor) }
        // Only the lengths are read, and they fit, so nothing is copied even with copying allowed.
        RoomCursorUtils.queryCopyingCursor(db, SimpleSQLiteQuery("SELECT length(b) FROM big"), true).use {
            assertFalse(it is MatrixCursor)
            assertEquals(5, it.count)
        }
        db.close()
    }
}
