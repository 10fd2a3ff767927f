package location;

import android.content.Context;

import app.chat.ChatMessage;
import app.config.AppState;
import app.listener.MessageListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The message tab's list: the messages the task manager saves ({msg, timestamp}), kept for the
 * whole run, at most 199 (the oldest is dropped). Each saved message counts as unread and is handed
 * to the listener (the shown message tab), which resets the count.
 */
public class GpsManager {
    private static GpsManager instance;

    private final ArrayList<ChatMessage> messages = new ArrayList<>();
    private MessageListener listener;

    public static synchronized GpsManager getInstance(Context context) {
        if (instance == null) {
            instance = new GpsManager();
        }
        return instance;
    }

    public void save(JSONObject json) {
        ChatMessage message = new ChatMessage(json);
        MessageListener current;
        synchronized (this) {
            messages.add(message);
            if (200 <= messages.size()) {
                messages.remove(0);
            }
            AppState.unreadCount++;
            current = listener;
        }
        if (current != null) {
            current.onMessage(message);
        }
    }

    public synchronized List<ChatMessage> getMessages() {
        return messages;
    }

    public synchronized void setListener(MessageListener listener) {
        this.listener = listener;
    }
}
