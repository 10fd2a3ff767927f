package status;

import app.chat.ChatMessage;

/**
 * The main map's listener on the task manager's message log: a new log entry, and a new status
 * (read, sent ...) of the entry with the given id.
 */
public interface StatusListener {
    void onLocationEvent(ChatMessage message);

    void onNoticeUpdate(String id, int status);
}
