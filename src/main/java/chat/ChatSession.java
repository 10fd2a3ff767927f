package chat;

import android.content.Context;

import db.ChatDbHelper;

/**
 * The chat database (db.ChatDbHelper) as the dispatch service uses it when a job ends.
 */
public class ChatSession extends ChatDbHelper {
    /** Room type of a finished trip; a message received afterwards turns it into 6. */
    private static final int TYPE_TRIP_ENDED = 5;

    public ChatSession(Context context) {
        super(context);
    }

    public void updateTrip(String wid, boolean agent) {
        updateType(wid, agent, TYPE_TRIP_ENDED);
    }
}
