package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatSendItem;

import java.util.ArrayList;

/**
 * Keeps the site (spot) chat messages until they expire: in memory, and in the preference file
 * spot_chat so that preload() brings back the unexpired ones when the service starts again.
 */
public class CacheWarmer {
    private static CacheWarmer instance;

    private final SharedPreferences prefs;
    private final ArrayList<ChatSendItem> items = new ArrayList<>();

    private CacheWarmer(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("spot_chat", Context.MODE_PRIVATE);
    }

    public static synchronized CacheWarmer getInstance(Context context) {
        if (instance == null) {
            instance = new CacheWarmer(context);
        }
        return instance;
    }

    public synchronized void save(ChatSendItem item) {
        items.add(item);
        store();
    }

    public synchronized void preload() {
        ArrayList<ChatSendItem> stored = new Gson().fromJson(prefs.getString("items", "[]"),
                new TypeToken<ArrayList<ChatSendItem>>() {}.getType());
        items.clear();
        long now = System.currentTimeMillis();
        // The duration of a spot message is its expiry time.
        for (ChatSendItem item : stored) {
            if (item.getDuration() > now) {
                items.add(item);
            }
        }
        store();
    }

    private void store() {
        prefs.edit().putString("items", new Gson().toJson(items)).apply();
    }
}
