package app.chatdata;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;

import db.ChatDbHelper;

/**
 * The chat database (db.ChatDbHelper) as the scan-to-chat key uses it to store the room it opens.
 */
public class ChatSender extends ChatDbHelper {

    public ChatSender(Context context) {
        super(context);
    }

    public void init() {
        open();
    }

    public void send(FileItem item) {
        insert(item);
    }
}
