/*
 * Binds an Event's fields, in column order, to Room's insert statement for the Event table;
 * parameters 1 to 6 line up with id, event_name, event_id, time, cgid and optional_params.
 */
package app.stats.storage;

import androidx.sqlite.db.SupportSQLiteStatement;

import app.stats.dao.EventDaoImpl;

import com.pelririx.android.stats.events.Event;
import com.pelririx.android.stats.events.InternalEventKey;
import com.pelririx.android.stats.storage.StatsDatabase_Impl;

public final class EventInsertAdapter extends androidx.room.EntityInsertionAdapter {

    public final EventDaoImpl converter;

    public EventInsertAdapter(EventDaoImpl converter, StatsDatabase_Impl database) {
        super(database);
        this.converter = converter;
    }

    @Override
    public final String createQuery() {
        // nullif(?, 0) stores NULL instead of an id of 0, so an Event with id 0 inserts a NULL key
        // while id 7 is inserted as 7; OR ABORT makes a constraint conflict fail the statement and
        // throw.
        return "INSERT OR ABORT INTO `Event` (`id`,`event_name`,`event_id`,`time`,`cgid`,`optional_params`) VALUES (nullif(?, 0),?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        Event event = (Event) entity;
        statement.bindLong(1, event.getId());
        InternalEventKey name = event.getName();
        // Only dereferences the converter, so a null converter fails with NullPointerException;
        // the conversion itself is the switch below.
        this.converter.getClass();
        String eventName = name.name();
        // Each listed enum name is written unchanged as its own string; any constant not listed
        // throws IllegalArgumentException, so a new InternalEventKey value needs a case here
        // before it can be stored.
        switch (eventName) {
            case "PURCHASE_CURRENT":
                eventName = "PURCHASE_CURRENT";
                break;
            case "PURCHASE_UPDATE":
                eventName = "PURCHASE_UPDATE";
                break;
            case "PURCHASE_HISTORY":
                eventName = "PURCHASE_HISTORY";
                break;
            case "CUSTOM_REVENUE":
                eventName = "CUSTOM_REVENUE";
                break;
            case "PRODUCTS":
                eventName = "PRODUCTS";
                break;
            case "DAU":
                eventName = "DAU";
                break;
            case "AV_STATS_CONVERSION":
                eventName = "AV_STATS_CONVERSION";
                break;
            case "AD_VIEWED":
                eventName = "AD_VIEWED";
                break;
            case "AD_CLICKED":
                eventName = "AD_CLICKED";
                break;
            case "AD_IMPRESSION":
                eventName = "AD_IMPRESSION";
                break;
            case "AD_IMPRESSION_ERROR":
                eventName = "AD_IMPRESSION_ERROR";
                break;
            case "AD_SUBSCRIPTION":
                eventName = "AD_SUBSCRIPTION";
                break;
            case "AD_SUBSCRIPTION_ERROR":
                eventName = "AD_SUBSCRIPTION_ERROR";
                break;
            case "AD_PURCHASE":
                eventName = "AD_PURCHASE";
                break;
            case "AD_PURCHASE_ERROR":
                eventName = "AD_PURCHASE_ERROR";
                break;
            default:
                throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + name);
        }
        statement.bindString(2, eventName);
        // event_id, cgid and optional_params are nullable: a null field is bound with bindNull
        // rather than passed to bindString.
        if (event.getEventId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, event.getEventId());
        }
        statement.bindLong(4, event.getTime());
        if (event.getCgid() == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, event.getCgid());
        }
        if (event.getOptionalParams() == null) {
            statement.bindNull(6);
        } else {
            statement.bindString(6, event.getOptionalParams());
        }
    }
}
