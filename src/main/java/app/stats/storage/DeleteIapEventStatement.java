/*
 * Shared Room statement deleting iapevent rows whose order_id equals the single bound argument;
 * callers acquire, bind, run and release it.
 */
package app.stats.storage;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteIapEventStatement extends SharedSQLiteStatement {
    public DeleteIapEventStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM iapevent WHERE order_id = ?";
    }
}
