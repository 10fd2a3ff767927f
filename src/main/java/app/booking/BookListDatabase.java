package app.booking;

import android.content.Context;

import db.ChatDbHelper;

/**
 * The chat database (db.ChatDbHelper) as the dispatch service uses it for a booked work: a
 * booking the customer cancelled no longer has an open room.
 */
public class BookListDatabase extends ChatDbHelper {
    /** Room types: 0 open, 5 trip ended (as chat.ChatSession). */
    private static final int TYPE_OPEN = 0;
    private static final int TYPE_TRIP_ENDED = 5;

    public BookListDatabase(Context context) {
        super(context);
    }

    public void setActive(String wid, boolean active) {
        updateType(wid, false, active ? TYPE_OPEN : TYPE_TRIP_ENDED);
    }
}
