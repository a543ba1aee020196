/*
 * Works with the statement the dao keeps as setSubEventFieldsStatement, whose SQL lives with the
 * dao; this callable only binds its two parameters and executes it.
 */
package app.stats.storage;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.stats.dao.SubEventDaoImpl;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs the shared statement with renewCount and orderId inside one transaction, returning Unit.
 */
public final class SetSubEventFieldsCallable implements Callable {

    public final SubEventDaoImpl dao;

    public final int renewCount;

    public final String orderId;

    public SetSubEventFieldsCallable(SubEventDaoImpl dao, int renewCount, String orderId) {
        this.dao = dao;
        this.renewCount = renewCount;
        this.orderId = orderId;
    }

    @Override
    public final Object call() {
        SubEventDaoImpl dao = this.dao;
        SharedSQLiteStatement sharedStatement = dao.setSubEventFieldsStatement;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        // Parameter 1 takes renewCount and parameter 2 orderId, e.g. 3 and "A1"; a null orderId
        // binds SQL NULL.
        statement.bindLong(1, this.renewCount);
        String orderId = this.orderId;
        if (orderId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, orderId);
        }
        RoomDatabase database = dao.database;
        Unit result;
        // The outer finally releases the acquired statement even if the transaction throws, so the
        // shared statement stays available to later callers.
        try {
            database.beginTransaction();
            try {
                // The count of changed rows is discarded.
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
}
