/*
 * Runs a Room query and builds one SubEvent from the id, order_id and renew_count columns of its
 * first row, ignoring any further rows.
 */
package app.stats.storage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import app.room.RoomCursorUtils;
import app.stats.dao.SubEventDaoImpl;

import com.pelririx.android.stats.events.SubEvent;
import com.pelririx.android.stats.storage.StatsDatabase;

import java.util.concurrent.Callable;

public final class SubEventQueryCallable implements Callable {

    public final SubEventDaoImpl dao;

    public final RoomSQLiteQuery query;

    public SubEventQueryCallable(SubEventDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        StatsDatabase database = this.dao.database;
        RoomSQLiteQuery query = this.query;
        Cursor cursor = RoomCursorUtils.queryCopyingCursor(database, query, false);
        SubEvent result;
        try {
            // Indexes are resolved before moving the cursor, so a missing column throws
            // IllegalArgumentException even when no row matches.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int orderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_id");
            int renewCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "renew_count");
            // orderId starts null and is set only when the column is not SQL NULL, so a row with
            // NULL order_id gives a SubEvent with a null orderId.
            String orderId = null;
            result = null;
            // Only the first row is read; an empty result yields null
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(idIndex);
                if (!cursor.isNull(orderIdIndex)) {
                    orderId = cursor.getString(orderIdIndex);
                }
                int renewCount = cursor.getInt(renewCountIndex);
                result = new SubEvent(id, orderId, renewCount);
            }
        } finally {
            // Cursor and query are freed even on failure; the released query must not be run
            // again.
            cursor.close();
            query.release();
        }
        return result;
    }
}
