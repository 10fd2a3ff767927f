package location;

import android.content.Context;

import app.chat.ChatMessage;

import org.json.JSONObject;

/**
 * Requests on the message log the task manager keeps (GpsManager's list): {db:"log",
 * action:"updateMaskMode", maskMode, wid} shows the rows of that work in the given mask mode
 * (0 plain, 1 digits in braces masked, 2 hidden).
 */
public class LogDatabase {
    private static LogDatabase instance;

    private final Context context;

    private LogDatabase(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context);
        }
        return instance;
    }

    public void request(JSONObject request) {
        if (!request.optString("db").equals("log") || !request.optString("action").equals("updateMaskMode")) {
            return;
        }
        GpsManager store = GpsManager.getInstance(context);
        synchronized (store) {
            for (ChatMessage message : store.getMessages()) {
                if (message.getId().equals(request.optString("wid"))) {
                    message.setTextType(request.optInt("maskMode"));
                }
            }
        }
    }
}
