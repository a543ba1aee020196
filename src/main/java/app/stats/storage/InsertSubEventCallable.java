/*
 * Inserts one SubEvent through the dao's insert adapter inside a transaction and returns Unit.
 */
package app.stats.storage;

import androidx.room.RoomDatabase;

import app.stats.dao.SubEventDaoImpl;

import com.pelririx.android.stats.events.SubEvent;

import java.util.concurrent.Callable;

import kotlin.Unit;

public final class InsertSubEventCallable implements Callable {

    public final SubEventDaoImpl dao;

    public final SubEvent subEvent;

    public InsertSubEventCallable(SubEventDaoImpl dao, SubEvent subEvent) {
        this.dao = dao;
        this.subEvent = subEvent;
    }

    @Override
    public final Object call() {
        SubEventDaoImpl dao = this.dao;
        RoomDatabase database = dao.database;
        database.beginTransaction();
        try {
            dao.insertAdapter.insert(this.subEvent);
            // Marked successful only after the insert returns; if insert throws, endTransaction
            // rolls the insert back instead of committing.
            database.setTransactionSuccessful();
            // Unit.INSTANCE is the Kotlin no-value result.
            return Unit.INSTANCE;
        } finally {
            database.endTransaction();
        }
    }
}
