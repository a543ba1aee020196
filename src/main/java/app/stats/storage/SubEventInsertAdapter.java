/*
 * Binds a SubEvent to Room's insert statement for the SubEvent table: id, order_id, then
 * renew_count.
 */
package app.stats.storage;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelririx.android.stats.events.SubEvent;

public final class SubEventInsertAdapter extends androidx.room.EntityInsertionAdapter {
    public SubEventInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif turns an id of 0 into NULL, so id 0 is not stored as 0, while id 4 stays 4; OR
        // ABORT fails the insert on a constraint conflict.
        return "INSERT OR ABORT INTO `SubEvent` (`id`,`order_id`,`renew_count`) VALUES (nullif(?, 0),?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        SubEvent subEvent = (SubEvent) entity;
        statement.bindLong(1, subEvent.getId());
        if (subEvent.getOrderId() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, subEvent.getOrderId());
        }
        statement.bindLong(3, subEvent.getRenewCount());
    }
}
