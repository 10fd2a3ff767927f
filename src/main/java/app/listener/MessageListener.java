package app.listener;

import app.chat.ChatMessage;

/**
 * Told of each message added to the message tab's list (GpsManager).
 */
public interface MessageListener {
    void onMessage(ChatMessage message);
}
