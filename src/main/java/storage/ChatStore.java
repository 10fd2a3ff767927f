package storage;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;

import db.ChatDbHelper;

import java.util.ArrayList;

/**
 * The chat database (db.ChatDbHelper) under the names the reservation list uses.
 */
public class ChatStore extends ChatDbHelper {

    public ChatStore(Context context) {
        super(context);
    }

    public FileItem getItem(String wid, boolean agent) {
        return getFileItem(wid, agent);
    }

    /** The messages of the room (a raw list, as the caller holds it). */
    public ArrayList listItems(String wid, boolean agent) {
        return getMessages(wid, agent);
    }
}
