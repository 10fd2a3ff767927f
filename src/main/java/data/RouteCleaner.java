package data;

import android.content.Context;

import db.ChatDbHelper;

/**
 * The chat database (db.ChatDbHelper) as the dispatch service uses it when the server restores
 * another work than the one the app still held: the room of the old work is marked as ended.
 */
public class RouteCleaner extends ChatDbHelper {
    /** Room type of a finished trip (as chat.ChatSession). */
    private static final int TYPE_TRIP_ENDED = 5;

    public RouteCleaner(Context context) {
        super(context);
    }

    public void clearFlag(String wid, boolean agent) {
        updateType(wid, agent, TYPE_TRIP_ENDED);
    }
}
