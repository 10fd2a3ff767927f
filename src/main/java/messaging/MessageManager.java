package messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The area messages the server sends for the map's marquee (main_marquee): each has an id, its
 * text, the area it is meant for, a start time "yyyy-MM-dd HH:mm:ss" and a duration in minutes.
 * They are kept in the prefs file AREA_MESSAGES (one JSON entry per id) until they expire, so the
 * map reads them whenever it refreshes.
 */
public class MessageManager {
    static final String PREFS = "AREA_MESSAGES";

    private final SharedPreferences prefs;

    public MessageManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The messages shown now: started and not yet expired, oldest start first. Expired ones are
     * dropped from the store.
     */
    public ArrayList<MessageItem> getActiveMessages(long now) {
        ArrayList<MessageItem> active = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        for (String id : prefs.getAll().keySet()) {
            MessageItem item = MessageItem.fromJson(prefs.getString(id, "{}"));
            if (item == null || item.getEndTime() <= now) {
                editor.remove(id);
            } else if (item.getStartTime() <= now) {
                active.add(item);
            }
        }
        editor.apply();
        active.sort((a, b) -> Long.compare(a.getStartTime(), b.getStartTime()));
        return active;
    }

    /**
     * Puts a message into the store (a later message with the same id replaces it) and takes it
     * out again.
     */
    public static class Scheduler {
        private final MessageManager manager;

        public Scheduler(MessageManager manager) {
            this.manager = manager;
        }

        public void schedule(MessageItem item) {
            manager.prefs.edit().putString(item.getId(), item.toJson().toString()).apply();
        }

        public void cancel(String id) {
            manager.prefs.edit().remove(id).apply();
        }
    }

    public static class MessageItem {
        private final String id;
        private final String message;
        private final String place;
        private final String area;
        private final String dateTime;
        private final int timeout;

        public MessageItem(String id, String message, String place, String area, String dateTime, int timeout) {
            this.id = id;
            this.message = message;
            this.place = place;
            this.area = area;
            this.dateTime = dateTime;
            this.timeout = timeout;
        }

        static MessageItem fromJson(String text) {
            try {
                JSONObject json = new JSONObject(text);
                return new MessageItem(json.getString("id"), json.getString("msg"), json.optString("area"),
                        json.optString("area_id"), json.getString("sdt"), json.getInt("duration_mins"));
            } catch (JSONException e) {
                return null;
            }
        }

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", id).put("msg", message).put("area", place).put("area_id", area)
                        .put("sdt", dateTime).put("duration_mins", timeout);
            } catch (JSONException ignored) {
            }
            return json;
        }

        /** The start time in ms; an unreadable time counts as already started. */
        long getStartTime() {
            try {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime);
                return date != null ? date.getTime() : 0;
            } catch (ParseException e) {
                return 0;
            }
        }

        long getEndTime() {
            return getStartTime() + timeout * 60000L;
        }

        public String getId() {
            return id;
        }

        public String getMessage() {
            return message;
        }

        public String getPlace() {
            return place;
        }

        public String getArea() {
            return area;
        }

        public String getDateTime() {
            return dateTime;
        }

        public int getTimeout() {
            return timeout;
        }
    }
}
