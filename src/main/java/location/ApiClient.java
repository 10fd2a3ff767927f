package location;

import android.content.Context;

import org.json.JSONObject;

/**
 * The task manager's writer of the message log: each log entry ({db:"log", action:"add", msg,
 * timestamp, isMark, maskMode, wid, page, param}) and each service message ({svcId, msg, isMark})
 * becomes a row of the message tab's list (GpsManager).
 */
public class ApiClient {
    private static ApiClient instance;

    private final Context context;

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    public void send(JSONObject entry) {
        GpsManager.getInstance(context).save(entry);
    }

    public void sendMessage(JSONObject message) {
        GpsManager.getInstance(context).save(message);
    }
}
