package util;

/**
 * Ids of the chat servers: a user's chat id is its MQTT client id form, "mid." + the user id.
 */
public class StringHelper {

    public static String toCharId(String userId) {
        return "mid." + userId;
    }

    /**
     * Hook of the chat sync (AppState.chatSyncFlag "1") when MQTT comes up. The ids above do not
     * depend on the link, so there is nothing to refresh.
     */
    public static void onMqttConnected() {
    }
}
