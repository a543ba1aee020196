/*
 * Runs a Room query and reads the first column of its first row as a nullable Boolean.
 */
package app.stats.storage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import app.room.RoomCursorUtils;
import app.stats.dao.IapEventDaoImpl;

import java.util.concurrent.Callable;

public final class BooleanQueryCallable implements Callable {

    public final IapEventDaoImpl dao;

    public final RoomSQLiteQuery query;

    public BooleanQueryCallable(IapEventDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        Boolean result = null;
        Cursor cursor = RoomCursorUtils.queryCopyingCursor(this.dao.database, this.query, false);
        try {
            // No rows, or SQL NULL in that column, yield null; 0 maps to false and any other
            // integer, e.g. 5, to true.
            if (cursor.moveToFirst()) {
                Integer value = cursor.isNull(0) ? null : Integer.valueOf(cursor.getInt(0));
                if (value != null) {
                    boolean flag = true;
                    if (value.intValue() == 0) {
                        flag = false;
                    }
                    result = Boolean.valueOf(flag);
                }
            }
            return result;
        } finally {
            // Closing the cursor and releasing the query happen even on failure; after release
            // this query object must not be run again.
            cursor.close();
            this.query.release();
        }
    }
}
