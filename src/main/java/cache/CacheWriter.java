package cache;

import android.content.ContentValues;
import android.content.Context;

import db.ChatDbHelper;

/**
 * The chat database (db.ChatDbHelper) as the dispatch service uses it to keep a work's pickup
 * address as the title of its chat room.
 */
public class CacheWriter extends ChatDbHelper {

    public CacheWriter(Context context) {
        super(context);
    }

    public void save(String wid, boolean agent, String pickupAddress) {
        ContentValues values = new ContentValues();
        values.put("title", pickupAddress);
        updateRoom(wid, agent, values);
    }
}
