package app.stats.storage;

import androidx.room.RoomDatabase;
import androidx.room.o_2;

/**
 * Deletes every iapevent row whose order_id equals the one bound argument.
 */
public final class DeleteIapEventStatement extends o_2 {
    public DeleteIapEventStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM iapevent WHERE order_id = ?";
    }
}
