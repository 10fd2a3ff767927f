package app.chat;

import android.content.Context;

import java.util.ArrayList;

/**
 * The trip message list of the dispatch panel, kept for the whole run so that a new panel shows
 * the messages an earlier one received.
 */
public class MessageStore {
    private static MessageStore instance;

    private final ArrayList messages = new ArrayList();

    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore();
        }
        return instance;
    }

    public ArrayList getMessages() {
        return messages;
    }
}
