/*
 * Runs a Room query and maps every result row to an IapEvent built from its id and order_id
 * columns, returning them as a list.
 */
package app.stats.storage;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import androidx.room.util.CursorUtil;
import app.room.RoomCursorUtils;
import app.stats.dao.IapEventDaoImpl;

import com.pelririx.android.stats.events.IapEvent;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class IapEventQueryCallable implements Callable {
    
    public final IapEventDaoImpl dao;

    public final RoomSQLiteQuery query;

    public IapEventQueryCallable(IapEventDaoImpl dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        Cursor cursor = RoomCursorUtils.queryCopyingCursor(this.dao.database, this.query, false);
        try {
            // Column lookup throws IllegalArgumentException when the query does not return id or
            // order_id, before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int orderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_id");
            // Sized to the row count; an empty result returns an empty list, never null.
            ArrayList<IapEvent> events = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                events.add(new IapEvent(cursor.getInt(idIndex), cursor.isNull(orderIdIndex) ? null : cursor.getString(orderIdIndex)));
            }
            return events;
        } finally {
            cursor.close();
            this.query.release();
        }
    }
}
