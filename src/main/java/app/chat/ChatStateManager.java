package app.chat;

import android.app.Activity;

/**
 * Whether the chat tab can be used: the main screen has registered it (accounts with midCode "1")
 * and the MQTT link has come up.
 */
public class ChatStateManager {
    private static ChatStateManager instance;

    private boolean registered = false;
    private boolean connected = false;

    public static synchronized ChatStateManager getInstance() {
        if (instance == null) {
            instance = new ChatStateManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        registered = true;
    }

    public void onMqttConnected() {
        connected = true;
    }

    public boolean isChat() {
        return registered && connected;
    }
}
