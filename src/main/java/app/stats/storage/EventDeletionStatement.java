/*
 * Shared Room statement deleting the Event row whose id equals the one bound argument.
 */
package app.stats.storage;

import androidx.room.RoomDatabase;

public final class EventDeletionStatement extends androidx.room.SharedSQLiteStatement {
    public EventDeletionStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `Event` WHERE `id` = ?";
    }
}
