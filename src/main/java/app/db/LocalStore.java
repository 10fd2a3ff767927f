package app.db;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The service lists the app last fetched (SvcListTask), kept on the device: one entry per type
 * ("master", the reservation services; "post", the services whose ids the dispatch service knows),
 * each {type, msg (the list's JSON text), lastUpdate}. They stand in while the server has no newer
 * list, and lastUpdate goes with the next request.
 */
public class LocalStore {
    private static LocalStore instance;

    private final SharedPreferences prefs;

    private LocalStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("LocalStore", Context.MODE_PRIVATE);
    }

    public static synchronized LocalStore getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStore(context);
        }
        return instance;
    }

    public void insert(JSONObject entry) {
        String type = entry.optString("type");
        prefs.edit().putString(type, entry.optString("msg")).putString("lastUpdate", entry.optString("lastUpdate")).commit();
    }

    public String getMasterJson() {
        return prefs.getString("master", "");
    }

    public String getPostJson() {
        return prefs.getString("post", "");
    }

    public String getLastUpdate() {
        return prefs.getString("lastUpdate", "");
    }
}
