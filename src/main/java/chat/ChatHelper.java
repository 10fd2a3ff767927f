package chat;

import android.content.Context;

import db.ChatDbHelper;

/**
 * The chat database (db.ChatDbHelper) as the dispatch service uses it at drop-off.
 */
public class ChatHelper extends ChatDbHelper {

    public ChatHelper(Context context) {
        super(context);
    }

    /** Removes the room of the work and its messages. */
    public void clearSession(String wid, boolean agent) {
        String[] args = {wid, agent ? "1" : "0"};
        db.delete("messages", "wid = ? AND enabled = ?", args);
        db.delete("rooms", "owner = ? AND enabled = ?", args);
    }
}
