/*
 * Defines, creates, drops and checks the stats database schema for Room's open helper. The helper
 * passes version 4 to its delegate and calls these methods at set points: createAllTables for a
 * new database, dropAllTables when tables are discarded, onPreMigrate and onPostMigrate around
 * migrations, onValidateSchema to compare the live tables with the expected ones, and onOpen once
 * the database is ready. The three tables created here must match column for column what
 * onValidateSchema expects, so a change to one needs the same change in the other.
 */
package com.pelririx.android.stats.storage

import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.room.util.TableInfo
import app.room.RoomCursorUtils

class StatsDatabaseOpenHelperCallback(
    val statsDatabase: StatsDatabase_Impl,
) : RoomOpenHelper.Delegate(4) {

    override fun onCreate(database: SupportSQLiteDatabase) {
        StatsDatabase_Impl.getCallbacksForCreate(statsDatabase)?.forEach {
            it.javaClass
        }
    }


    override fun createAllTables(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_name` TEXT NOT NULL, `event_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `cgid` TEXT NOT NULL, `optional_params` TEXT)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `SubEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL, `renew_count` INTEGER NOT NULL)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `IapEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL)")
        // room_master_table holds one row, id 42, storing the schema identity hash, which Room
        // reads on open to tell whether the stored schema matches this code. INSERT OR REPLACE
        // keeps exactly one row even if creation runs again.
        database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '52c3345eec7052f0539c991a32e2abb5')")
    }

    override fun dropAllTables(database: SupportSQLiteDatabase) {
        // Only the three data tables are dropped; room_master_table stays.
        database.execSQL("DROP TABLE IF EXISTS `Event`")
        database.execSQL("DROP TABLE IF EXISTS `SubEvent`")
        database.execSQL("DROP TABLE IF EXISTS `IapEvent`")


        StatsDatabase_Impl.getCallbacksForDropAllTables(statsDatabase)?.forEach {
            it.javaClass
        }
    }

    override fun onOpen(database: SupportSQLiteDatabase) {
        // The database is assigned and the invalidation tracker started before the open callbacks
        // run, so each callback's onOpen works against a database that is already attached and
        // tracked.
        StatsDatabase_Impl.assignDatabase(statsDatabase, database)
        StatsDatabase_Impl.initInvalidationTracker(statsDatabase, database)
        StatsDatabase_Impl.getCallbacksForOpen(statsDatabase)?.forEach {
            it.onOpen(database)
        }
    }

    override fun onPreMigrate(db: SupportSQLiteDatabase) {
        RoomCursorUtils.dropFtsSyncTriggers(db)
    }

    override fun onPostMigrate(db: SupportSQLiteDatabase) {
        //no-op
    }

    override fun onValidateSchema(database: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        // table Event
        val table_Event = HashMap<String, TableInfo.Column>(6)
        // Each column is given as name, SQL type, NOT NULL flag, primary-key position, default
        // value and origin. id is the only column with a nonzero key position (1), and
        // optional_params is the only nullable column, matching the statement in createAllTables.
        table_Event.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        table_Event.put("event_name", TableInfo.Column("event_name", "TEXT", true, 0, null, 1))
        table_Event.put("event_id", TableInfo.Column("event_id", "TEXT", true, 0, null, 1))
        table_Event.put("time", TableInfo.Column("time", "INTEGER", true, 0, null, 1))
        table_Event.put("cgid", TableInfo.Column("cgid", "TEXT", true, 0, null, 1))
        table_Event.put("optional_params", TableInfo.Column("optional_params", "TEXT", false, 0, null, 1))
        // Empty sets mean the expected table has no foreign keys and no indices.
        val foreignKeys_Event = HashSet<Nothing>(0)
        val indices_Event = HashSet<Nothing>(0)
        val info_Event = TableInfo("Event", table_Event, foreignKeys_Event, indices_Event)
        val existing_Event = TableInfo.read(database, "Event")
        // The check stops at the first table that differs and returns false with a message naming
        // the entity class and printing the expected and found descriptions; later tables are not
        // checked.
        if (info_Event != existing_Event) {
            return RoomOpenHelper.ValidationResult(
                false,
                "Event(com.pelririx.android.stats.events.Event).\n"
                        + " Expected:\n" + info_Event + "\n"
                        + " Found:\n" + existing_Event,
            )
        }
        // table SubEvent
        val table_SubEvent = HashMap<String, TableInfo.Column>(3)
        table_SubEvent.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        table_SubEvent.put("order_id", TableInfo.Column("order_id", "TEXT", true, 0, null, 1))
        table_SubEvent.put("renew_count", TableInfo.Column("renew_count", "INTEGER", true, 0, null, 1))
        val foreignKeys_Sub_Event = HashSet<Nothing>(0)
        val indices_Sub_Event = HashSet<Nothing>(0)
        val info_Sub_Event =
            TableInfo("SubEvent", table_SubEvent, foreignKeys_Sub_Event, indices_Sub_Event)
        val existing_Sub_Event = TableInfo.read(database, "SubEvent")
        if (info_Sub_Event != existing_Sub_Event) {
            return RoomOpenHelper.ValidationResult(
                false,
                "SubEvent(com.pelririx.android.stats.events.SubEvent).\n"
                        + " Expected:\n" + info_Sub_Event + "\n"
                        + " Found:\n" + existing_Sub_Event,
            )
        }
        // table IapEvent
        val table_IapEvent = HashMap<String, TableInfo.Column>(2)
        table_IapEvent.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        table_IapEvent.put("order_id", TableInfo.Column("order_id", "TEXT", true, 0, null, 1))
        val foreignKeys_IapEvent = HashSet<Nothing>(0)
        val indices_IapEvent = HashSet<Nothing>(0)
        val info_IapEvent =
            TableInfo("IapEvent", table_IapEvent, foreignKeys_IapEvent, indices_IapEvent)
        val existing_IapEvent = TableInfo.read(database, "IapEvent")
        if (info_IapEvent != existing_IapEvent) {
            return RoomOpenHelper.ValidationResult(
                false,
                "IapEvent(com.pelririx.android.stats.events.IapEvent).\n"
                        + " Expected:\n" + info_IapEvent + "\n"
                        + " Found:\n" + existing_IapEvent,
            )
        }
        // true with a null message means every table matched.
        return RoomOpenHelper.ValidationResult(true, null)
    }

}
