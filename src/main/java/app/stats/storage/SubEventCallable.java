/*
 * Serves two dao operations through one Callable, chosen by queryType: 0 runs the dao's
 * deleteByOrderIdStatement with param as its String argument and returns Unit, and any other value
 * runs param as a Room query and returns every row as a SubEvent list.
 */
package app.stats.storage;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import app.room.RoomCursorUtils;
import app.stats.dao.SubEventDaoImpl;

import com.pelririx.android.stats.events.SubEvent;
import com.pelririx.android.stats.storage.StatsDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import kotlin.Unit;

public final class SubEventCallable implements Callable<Object> {

    public final SubEventDaoImpl dao;

    /**
     * Either a nullable String or a RoomSQLiteQuery, depending on queryType; a mismatch fails with
     * ClassCastException in call.
     */
    public final Object param;

    /**
     * 0 selects the statement path; every other value, including negatives, selects the query
     * path.
     */
    public final int queryType;

    public SubEventCallable(SubEventDaoImpl dao, Object param, int queryType) {
        this.queryType = queryType;
        this.dao = dao;
        this.param = param;
    }

    @Override
    public final Object call() {
        switch (this.queryType) {
            case 0:
                {
                    // Runs the shared single-argument statement inside a transaction
                    SubEventDaoImpl dao = this.dao;
                    SharedSQLiteStatement sharedStatement = dao.deleteByOrderIdStatement;
                    SupportSQLiteStatement statement = sharedStatement.acquire();
                    String argument = (String) this.param;
                    // A null argument binds SQL NULL instead of a string.
                    if (argument == null) {
                        statement.bindNull(1);
                    } else {
                        statement.bindString(1, argument);
                    }
                    RoomDatabase database = dao.database;
                    Unit result;
                    // Release sits in the outer finally so the shared statement is handed back
                    // even when beginTransaction or the update throws; the transaction commits
                    // only if executeUpdateDelete returns.
                    try {
                        database.beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            database.setTransactionSuccessful();
                            result = Unit.INSTANCE;
                        } finally {
                            database.endTransaction();
                        }
                    } finally {
                        sharedStatement.release(statement);
                    }
                    return result;
                }
            default:
                {
                    // Reads all SubEvent rows of the given query
                    StatsDatabase database = this.dao.database;
                    // Any nonzero queryType requires param to be a RoomSQLiteQuery.
                    RoomSQLiteQuery query = (RoomSQLiteQuery) this.param;
                    Cursor cursor = RoomCursorUtils.queryCopyingCursor(database, query, false);
                    ArrayList<SubEvent> events;
                    try {
                        // All three column indexes are looked up once before the loop; a missing
                        // column throws IllegalArgumentException even for an empty result.
                        int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                        int orderIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "order_id");
                        int renewCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "renew_count");
                        // An empty result yields an empty list, not null.
                        events = new ArrayList<>(cursor.getCount());
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(idIndex);
                            String orderId = cursor.isNull(orderIdIndex) ? null : cursor.getString(orderIdIndex);
                            int renewCount = cursor.getInt(renewCountIndex);
                            events.add(new SubEvent(id, orderId, renewCount));
                        }
                    } finally {
                        // The query is released after reading, so each SubEventCallable holding a
                        // query can be called only once.
                        cursor.close();
                        query.release();
                    }
                    return events;
                }
        }
    }
}
