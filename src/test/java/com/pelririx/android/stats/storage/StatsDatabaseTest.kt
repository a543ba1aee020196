/*
 * Exercises the three tables of the stats event store through StatsUtils. Events are read in
 * batches sized by the stored log-batch value and deleted by event id. Subscription rows are keyed
 * by order id, and IAP rows are inserted by a job that StatsUtils launches. The last test writes a
 * raw SQLite file with the expected tables at version 4 and shows that opening it checks each
 * table against its entity, failing with IllegalStateException when a column differs.
 */
package com.pelririx.android.stats.storage

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.pelririx.android.stats.StatsUtils
import com.pelririx.android.stats.events.Event
import com.pelririx.android.stats.events.InternalEventKey
import com.pelririx.android.stats.events.SubEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testhost.TestHost

/**
 * The event store "quickstats-db" through StatsUtils, on the IO dispatcher as the SDK calls it.
 */
@RunWith(RobolectricTestRunner::class)
class StatsDatabaseTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        TestHost.setUp()
        context = RuntimeEnvironment.getApplication()
    }

    /**
     * The id is left at its default, so inserted rows get their id from the database.
     */
    private fun event(eventId: String, time: Long, params: String? = null) =
        Event(InternalEventKey.DAU, eventId, time, "cgid-1", params)

    @Test
    fun eventsAreReadInBatchesAndDeletedByEventId() = runBlocking<Unit>(Dispatchers.IO) {
        // The batch size comes from the config reply's "log-batch".
        StatsUtils.prefs(context).putValue(2, "log-batch")
        // A fresh host starts with an empty store.
        assertTrue(StatsUtils.isDbEmpty(context))
        StatsUtils.insertEvents(context, listOf(event("e1", 1, "{\"a\":1}"), event("e2", 2)))
        StatsUtils.insertEvent(context, Event(InternalEventKey.AD_VIEWED, "e3", 3, "cgid-1"))

        // With log-batch set to 2, only the first two of the three stored events come back, in
        // insertion order.
        val batch = StatsUtils.getEvents(context)
        assertEquals(listOf("e1", "e2"), batch.map { it.eventId })
        assertEquals("{\"a\":1}", batch[0].optionalParams)
        // Rows read back carry their generated id, unlike the events built by the helper.
        assertTrue(batch[0].id > 0)

        // The server's reply names the accepted events by event id only (row id 0).
        StatsUtils.deleteEvents(context, listOf(event("e1", 1), event("e2", 2)))
        // Only e3 remains, with every field as inserted and params still null.
        val rest = StatsUtils.getEvents(context).single()
        assertEquals(listOf(InternalEventKey.AD_VIEWED, "e3", 3L, "cgid-1", null),
            listOf(rest.name, rest.eventId, rest.time, rest.cgid, rest.optionalParams))
        assertFalse(StatsUtils.isDbEmpty(context))
        // Deleting the row as read back empties the store.
        StatsUtils.deleteEvents(context, listOf(rest))
        assertTrue(StatsUtils.isDbEmpty(context))
    }

    @Test
    fun subEventIsInsertedOnceThenUpdatedAndDeletedByOrderId() = runBlocking<Unit>(Dispatchers.IO) {
        StatsUtils.insertSubEvent(context, SubEvent(orderId = "GPA.1", renewCount = 1))
        // A known order id keeps its stored renew count.
        StatsUtils.insertSubEvent(context, SubEvent(orderId = "GPA.1", renewCount = 4))
        StatsUtils.insertSubEvent(context, SubEvent(orderId = "GPA.2", renewCount = 0))
        assertEquals(1, StatsUtils.getSubEvent(context, "GPA.1")!!.renewCount)
        assertNull(StatsUtils.getSubEvent(context, "GPA.3"))

        // The count is replaced by order id, and getAllSubEvents lists rows in insertion order.
        StatsUtils.updateSubEvent(context, "GPA.1", 5)
        assertEquals(listOf("GPA.1" to 5, "GPA.2" to 0),
            StatsUtils.getAllSubEvents(context).map { it.orderId to it.renewCount })
        StatsUtils.deleteSubEvent(context, "GPA.1")
        assertEquals(listOf("GPA.2"), StatsUtils.getAllSubEvents(context).map { it.orderId })
    }

    @Test
    fun iapEventIsInsertedOnceAndDeletedByOrderId() = runBlocking<Unit>(Dispatchers.IO) {
        // Insertion happens in a launched job, so each check waits with awaitIapOrders.
        StatsUtils.insertIapEventFromOrderId(context, "GPA.7")
        awaitIapOrders("GPA.7")
        // A second insert of the same order id must not add a row.
        StatsUtils.insertIapEventFromOrderId(context, "GPA.7")
        StatsUtils.insertIapEventFromOrderId(context, "GPA.8")
        awaitIapOrders("GPA.7", "GPA.8")
        // Gives a late duplicate of GPA.7 the time to show.
        delay(300)
        assertEquals(listOf("GPA.7", "GPA.8"), StatsUtils.getAllIapEvents(context).map { it.orderId })

        StatsUtils.deleteIapEvent(context, "GPA.7")
        assertEquals(listOf("GPA.8"), StatsUtils.getAllIapEvents(context).map { it.orderId })
    }

    // The order ids are stored by a job that StatsUtils launches on its own.
    private suspend fun awaitIapOrders(vararg orderIds: String) {
        // Up to 100 checks, 50 ms apart, so about five seconds before the test fails.
        repeat(100) {
            if (StatsUtils.getAllIapEvents(context).map { it.orderId }.containsAll(orderIds.toList())) return
            delay(50)
        }
        fail("IAP events ${orderIds.toList()} were not stored")
    }

    @Test
    fun openingAnExistingFileValidatesItsSchema() {
        // A file without Room's identity row is checked table by table when it is opened.
        writeDbFile(EVENT_TABLE, SUB_EVENT_TABLE, IAP_EVENT_TABLE,
            "INSERT INTO `Event` VALUES (7, 'DAU', 'kept', 5, 'cgid-1', NULL)")
        // The hand-written row is read back, so a file that matches the schema is opened with its
        // data kept.
        assertEquals(listOf("kept"), runBlocking(Dispatchers.IO) { StatsUtils.getEvents(context) }.map { it.eventId })

        TestHost.setUp() // a new process, which opens the file again
        // Removes the first file so writeDbFile builds the table set from scratch.
        context.deleteDatabase(DB_NAME)
        // optional_params is missing.
        writeDbFile(EVENT_TABLE.replace(", `optional_params` TEXT", ""), SUB_EVENT_TABLE, IAP_EVENT_TABLE)
        try {
            // Any call that opens the database triggers the check; the error names the Event
            // entity whose table does not match.
            runBlocking(Dispatchers.IO) { StatsUtils.isDbEmpty(context) }
            fail("a file with another Event table was opened")
        } catch (e: IllegalStateException) {
            assertTrue(e.message, e.message!!.contains("Event(com.pelririx.android.stats.events.Event)"))
        }
    }

    private fun writeDbFile(vararg statements: String) {
        // Makes sure the databases directory exists before the file is created in it.
        val file = context.getDatabasePath(DB_NAME).apply { parentFile!!.mkdirs() }
        val db = SQLiteDatabase.openOrCreateDatabase(file, null)
        statements.forEach(db::execSQL)
        // Stores 4 as SQLite's user_version, which Room reads as the file's schema version.
        db.version = 4
        db.close()
    }

    private companion object {
        const val DB_NAME = "quickstats-db"
        /**
         * Columns follow the Event entity; the schema test removes optional_params from this text
         * to produce a mismatch.
         */
        const val EVENT_TABLE = "CREATE TABLE `Event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_name` TEXT NOT NULL, `event_id` TEXT NOT NULL, `time` INTEGER NOT NULL, `cgid` TEXT NOT NULL, `optional_params` TEXT)"
        const val SUB_EVENT_TABLE = "CREATE TABLE `SubEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL, `renew_count` INTEGER NOT NULL)"
        const val IAP_EVENT_TABLE = "CREATE TABLE `IapEvent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `order_id` TEXT NOT NULL)"
    }
}
