package chatdb;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatRoom;

import db.ChatDbHelper;

/**
 * The chat database (db.ChatDbHelper) under the names the dispatch service and the history
 * download use.
 */
public class ChatDatabase extends ChatDbHelper {

    public ChatDatabase(Context context) {
        super(context);
    }

    public ChatRoom getRoom(String wid, boolean agent) {
        return new ChatRoom(getFileItem(wid, agent));
    }

    public void insertRoom(ChatRoom room) {
        insert(room);
    }

    public void updateDispatchId(String oldWid, String newWid, boolean agent) {
        replaceOwner(oldWid, newWid, agent);
    }

    public void saveMessage(String wid, boolean agent, ChatMessageItem item) {
        insertMessage(wid, agent, item);
    }
}
