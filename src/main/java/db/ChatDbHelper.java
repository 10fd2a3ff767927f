package db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;
import com.zalsalix.onedrv.onedrive.chatting.item.FileItem;

import java.util.ArrayList;

/**
 * The chat database. A room is a FileItem row, keyed by its owner (the work id) and its enabled
 * flag (the agent room of that work); its path holds the subscribed topics and its host the
 * topics messages are published to, both as CSV. The messages of a room are kept under the same
 * key. Call open() before and close() after each use.
 */
public class ChatDbHelper extends SQLiteOpenHelper {
    private static final String ROOMS = "rooms";
    private static final String MESSAGES = "messages";
    private static final String[] ROOM_COLUMNS = {"owner", "name", "enabled", "type", "comment", "description",
            "hidden", "title", "path", "mime", "hash", "host", "token", "key", "size", "modified", "created", "locked"};
    private static final String[] MESSAGE_COLUMNS = {"kind", "read_count", "readers", "mine", "content", "username",
            "client_id", "msg_id", "time_stamp", "ready"};

    protected SQLiteDatabase db;

    public ChatDbHelper(Context context) {
        super(context, "chat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS rooms (owner TEXT, name TEXT, enabled INTEGER, type INTEGER, comment TEXT,"
                + " description TEXT, hidden INTEGER, title TEXT, path TEXT, mime TEXT, hash TEXT, host TEXT, token TEXT,"
                + " key TEXT, size INTEGER, modified INTEGER, created INTEGER, locked INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS messages (wid TEXT, enabled INTEGER, kind INTEGER, read_count INTEGER, readers TEXT,"
                + " mine INTEGER, content TEXT, username TEXT, client_id TEXT, msg_id TEXT, time_stamp INTEGER,"
                + " ready INTEGER, UNIQUE (wid, enabled, msg_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /** All rooms, oldest first. */
    public ArrayList<FileItem> getFileItems() {
        return queryItems(null, null);
    }

    /** Removes the rooms whose expiry time has passed, with their messages. */
    public void clearExpiredMessages() {
        String now = String.valueOf(System.currentTimeMillis());
        db.delete(MESSAGES, "EXISTS (SELECT 1 FROM rooms WHERE rooms.owner = messages.wid AND rooms.enabled = messages.enabled"
                + " AND rooms.modified > 0 AND rooms.modified < ?)", new String[]{now});
        db.delete(ROOMS, "modified > 0 AND modified < ?", new String[]{now});
    }

    /** The room that subscribes the topic, or an empty item. */
    public FileItem getFileItemByTopic(String topic) {
        return first(queryItems("(',' || path || ',') LIKE ?", new String[]{"%," + topic + ",%"}));
    }

    /**
     * The room of a work id: stored under that owner, or subscribing a chat topic of that id (a
     * room keeps its topics when the work id it belongs to changes). An empty item when none.
     */
    public FileItem getFileItem(String wid, boolean agent) {
        return first(queryItems("enabled = ? AND (owner = ? OR (',' || path) LIKE ?)",
                new String[]{flag(agent), wid, "%,chat/" + wid + "/%"}));
    }

    /** The room of a work id, agent or not. */
    public FileItem findItem(String wid) {
        return first(queryItems("owner = ? OR (',' || path) LIKE ?", new String[]{wid, "%,chat/" + wid + "/%"}));
    }

    public void insert(FileItem item) {
        ContentValues values = new ContentValues();
        values.put("owner", item.getOwner());
        values.put("name", item.getName());
        values.put("enabled", item.isEnabled() ? 1 : 0);
        values.put("type", item.getType());
        values.put("comment", item.getComment());
        values.put("description", item.getDescription());
        values.put("hidden", item.isHidden() ? 1 : 0);
        values.put("title", item.getTitle());
        values.put("path", item.getPath());
        values.put("mime", item.getMime());
        values.put("hash", item.getHash());
        values.put("host", item.getHost());
        values.put("token", item.getToken());
        values.put("key", item.getKey());
        values.put("size", item.getSize());
        values.put("modified", item.getModified());
        values.put("created", item.getCreated());
        values.put("locked", item.isLocked() ? 1 : 0);
        db.insert(ROOMS, null, values);
    }

    /** Moves a room and its messages from one work id to another. */
    public void replaceOwner(String oldWid, String newWid, boolean agent) {
        ContentValues room = new ContentValues();
        room.put("owner", newWid);
        db.update(ROOMS, room, "owner = ? AND enabled = ?", new String[]{oldWid, flag(agent)});
        ContentValues messages = new ContentValues();
        messages.put("wid", newWid);
        db.update(MESSAGES, messages, "wid = ? AND enabled = ?", new String[]{oldWid, flag(agent)});
    }

    /** Stores a message once; false when the room already holds its msg_id. */
    public boolean insertMessage(String wid, boolean agent, ChatMessageItem item) {
        ContentValues values = messageValues(item);
        values.put("wid", wid);
        values.put("enabled", agent ? 1 : 0);
        return db.insert(MESSAGES, null, values) != -1;
    }

    /**
     * Keeps the room's last message (comment) and its time (created). A message that is not the
     * driver's own also stays as the room's unread text (description) until the room is read.
     */
    public void updateLastMessage(String wid, boolean agent, String text, long time, boolean read) {
        ContentValues values = new ContentValues();
        values.put("comment", text);
        values.put("created", time);
        values.put("description", read ? "" : text);
        updateRoom(wid, agent, values);
    }

    public void updateType(String wid, boolean agent, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        updateRoom(wid, agent, values);
    }

    public void updateMessageReady(String wid, boolean agent, String msgId, boolean ready) {
        ContentValues values = new ContentValues();
        values.put("ready", ready ? 1 : 0);
        updateMessage(wid, agent, msgId, values);
    }

    /** The stored message, or an empty item when the room does not hold it. */
    public ChatMessageItem getMessage(String wid, boolean agent, String msgId) {
        ArrayList<ChatMessageItem> items = queryMessages("wid = ? AND enabled = ? AND msg_id = ?", new String[]{wid, flag(agent), msgId});
        return items.isEmpty() ? new ChatMessageItem() : items.get(0);
    }

    /** The messages of a room in the order they were sent. */
    public ArrayList<ChatMessageItem> getMessages(String wid, boolean agent) {
        return queryMessages("wid = ? AND enabled = ?", new String[]{wid, flag(agent)});
    }

    /** Read count 1: the broker has taken the message (2 is read by the other side). */
    public void markMessageDelivered(String wid, boolean agent, String msgId) {
        ContentValues values = new ContentValues();
        values.put("read_count", 1);
        updateMessage(wid, agent, msgId, values);
    }

    public void updateMessages(String wid, boolean agent, ArrayList<ChatMessageItem> items) {
        for (ChatMessageItem item : items) {
            updateMessage(wid, agent, item.getMsgId(), messageValues(item));
        }
    }

    protected void updateRoom(String wid, boolean agent, ContentValues values) {
        db.update(ROOMS, values, "owner = ? AND enabled = ?", new String[]{wid, flag(agent)});
    }

    private void updateMessage(String wid, boolean agent, String msgId, ContentValues values) {
        db.update(MESSAGES, values, "wid = ? AND enabled = ? AND msg_id = ?", new String[]{wid, flag(agent), msgId});
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    private static FileItem first(ArrayList<FileItem> items) {
        return items.isEmpty() ? new FileItem() : items.get(0);
    }

    private ArrayList<FileItem> queryItems(String selection, String[] args) {
        ArrayList<FileItem> items = new ArrayList<>();
        try (Cursor c = db.query(ROOMS, ROOM_COLUMNS, selection, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                items.add(new FileItem(c.getString(0), c.getString(1), c.getInt(2) == 1, c.getInt(3), c.getString(4),
                        c.getString(5), c.getInt(6) == 1, c.getString(7), c.getString(8), c.getString(9), c.getString(10),
                        c.getString(11), c.getString(12), c.getString(13), c.getLong(14), c.getLong(15), c.getLong(16),
                        c.getInt(17) == 1));
            }
        }
        return items;
    }

    private ArrayList<ChatMessageItem> queryMessages(String selection, String[] args) {
        ArrayList<ChatMessageItem> items = new ArrayList<>();
        try (Cursor c = db.query(MESSAGES, MESSAGE_COLUMNS, selection, args, null, null, "time_stamp, rowid")) {
            while (c.moveToNext()) {
                ChatMessageItem item = new ChatMessageItem(c.getInt(0), c.getInt(1), c.getString(2), c.getInt(3) == 1,
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7), c.getLong(8));
                item.setReady(c.getInt(9) == 1);
                items.add(item);
            }
        }
        return items;
    }

    private static ContentValues messageValues(ChatMessageItem item) {
        ContentValues values = new ContentValues();
        values.put("kind", item.getKind());
        values.put("read_count", item.getReadCount());
        values.put("readers", item.getReaders());
        values.put("mine", item.isMine() ? 1 : 0);
        values.put("content", item.getContent());
        values.put("username", item.getUsername());
        values.put("client_id", item.getClientId());
        values.put("msg_id", item.getMsgId());
        values.put("time_stamp", item.getTimestamp());
        values.put("ready", item.isReady() ? 1 : 0);
        return values;
    }
}
