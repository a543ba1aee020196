/*
 * Declares the stats Room database and its three DAO accessors; StatsDatabase_Impl supplies their
 * bodies.
 */
package com.pelririx.android.stats.storage;

import app.stats.dao.SubEventDao;
import app.stats.dao.IapEventDao;
import app.stats.dao.EventDao;

import androidx.room.RoomDatabase;

public abstract class StatsDatabase extends RoomDatabase {

    public abstract SubEventDao subEventDao();

    public abstract EventDao eventDao();

    public abstract IapEventDao iapEventDao();

}
