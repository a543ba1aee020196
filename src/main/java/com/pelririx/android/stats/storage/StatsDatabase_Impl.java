/*
 * Implements StatsDatabase on Room for the Event, SubEvent and IapEvent tables. createOpenHelper
 * wires a RoomOpenHelper to a callback object that holds this instance and uses the static
 * accessors here to read the inherited callbacks, store the opened database and start invalidation
 * tracking. Each DAO accessor builds its DAO on first use and returns that same object afterwards.
 * clearAllTables empties all three tables in one transaction and then compacts the file.
 */
package com.pelririx.android.stats.storage;

import app.stats.dao.SubEventDao;
import app.stats.dao.SubEventDaoImpl;
import app.stats.dao.EventDaoImpl;
import app.stats.dao.IapEventDao;
import app.stats.dao.IapEventDaoImpl;
import app.stats.dao.EventDao;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StatsDatabase_Impl extends StatsDatabase {
    /**
     * These fields are volatile so that an unlocked first read in a DAO accessor sees a fully
     * built DAO that another thread published.
     */
    public volatile SubEventDaoImpl subEventDao;
    public volatile IapEventDaoImpl iapEventDao;
    public volatile EventDaoImpl eventDao;

    // Accessors for the open helper delegate, which cannot reach the protected members itself.
    public static List<? extends RoomDatabase.Callback> getCallbacksForDropAllTables(StatsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCallbacksForCreate(StatsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static List<? extends RoomDatabase.Callback> getCallbacksForOpen(StatsDatabase_Impl impl) {
        return impl.mCallbacks;
    }

    public static void assignDatabase(StatsDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static void initInvalidationTracker(StatsDatabase_Impl impl, SupportSQLiteDatabase database) {
        impl.internalInitInvalidationTracker(database);
    }

    @Override
    public final void clearAllTables() {
        // Room throws here on the main thread unless main-thread queries were allowed, since the
        // deletes and VACUUM block.
        assertNotMainThread();
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // The three deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls all of them back, so no
            // table is left half cleared.
            database.execSQL("DELETE FROM `Event`");
            database.execSQL("DELETE FROM `SubEvent`");
            database.execSQL("DELETE FROM `IapEvent`");
            setTransactionSuccessful();
        } finally {
            // endTransaction runs first so that the checkpoint and VACUUM happen outside the
            // transaction. VACUUM cannot run inside one, so the inTransaction check skips it when
            // this call is nested in an outer transaction.
            endTransaction();
            // A full WAL checkpoint moves logged pages into the main file before VACUUM rebuilds
            // it; the cursor is closed at once because only the side effect matters.
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Watches the three tables by name; the two empty maps mean there are no shadow tables and
        // no views to track.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "Event", "SubEvent", "IapEvent");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // RoomOpenHelper compares these two hashes with the schema identity stored in the file; a
        // mismatch with no migration to cover it makes opening fail.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new StatsDatabaseOpenHelperCallback(this), "52c3345eec7052f0539c991a32e2abb5", "da67ad7539ab0d638e74781a7909c32c");
        Context context = configuration.context;
        // The two false flags keep the default database directory and disallow data loss during
        // corruption recovery.
        SupportSQLiteOpenHelper.Configuration helperConfiguration = new SupportSQLiteOpenHelper.Configuration(context, configuration.name, roomOpenHelper, false, false);
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public final List getAutoMigrations(Map map) {
        // The list is always empty, so Room applies no automatic migrations.
        return new ArrayList<>();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        // Each DAO maps to an empty list, so no type converter has to be supplied through the
        // builder.
        HashMap map = new HashMap<>();
        map.put(SubEventDao.class, Collections.emptyList());
        map.put(EventDao.class, Collections.emptyList());
        map.put(IapEventDao.class, Collections.emptyList());
        return map;
    }

    @Override // com.pelririx.android.stats.storage.StatsDatabase
    public final SubEventDao subEventDao() {
        SubEventDaoImpl subEventDao;
        // The fast path reads the volatile field without locking; the second check inside the lock
        // stops two racing threads from each building a DAO.
        if (this.subEventDao != null) {
            return this.subEventDao;
        }
        synchronized (this) {
            if (this.subEventDao == null) {
                this.subEventDao = new SubEventDaoImpl(this);
            }
            subEventDao = this.subEventDao;
        }
        return subEventDao;
    }

    @Override // com.pelririx.android.stats.storage.StatsDatabase
    public final IapEventDao iapEventDao() {
        IapEventDaoImpl iapEventDao;
        // Same double-checked creation as subEventDao().
        if (this.iapEventDao != null) {
            return this.iapEventDao;
        }
        synchronized (this) {
            if (this.iapEventDao == null) {
                this.iapEventDao = new IapEventDaoImpl(this);
            }
            iapEventDao = this.iapEventDao;
        }
        return iapEventDao;
    }

    @Override // com.pelririx.android.stats.storage.StatsDatabase
    public final EventDao eventDao() {
        EventDaoImpl eventDao;
        // Same double-checked creation as subEventDao().
        if (this.eventDao != null) {
            return this.eventDao;
        }
        synchronized (this) {
            if (this.eventDao == null) {
                this.eventDao = new EventDaoImpl(this);
            }
            eventDao = this.eventDao;
        }
        return eventDao;
    }

}
