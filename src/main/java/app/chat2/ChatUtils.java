/*
 * Static, stateless helpers for the chat layer: reading ids out of "chat/..." topics, turning a
 * "seconds.ext" string into a time-of-day Date, joining and splitting comma lists, and deleting a
 * cached temp image.
 */
package app.chat2;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class ChatUtils {
    /**
     * Splits on "/" and takes the third segment when the first is "chat": "chat/abc/room1" gives
     * "room1", while any other topic, or null, gives "".
     */
    public static String getRoomId(String topic) {
        String result = "";
        if (topic != null) {
            final String delim = "/";
            String[] items = topic.split(delim);
            if (items[0].equals("chat")) {
                result = items[2];
            }
        }
        return result;
    }
    /**
     * "12345.json" is read as 12345 seconds, so 12345000 ms; formatting to "HH:mm" and parsing
     * back keeps only hour and minute. Null or non-numeric input returns the current time instead.
     */
    public static Date parseTimestamp(String str) {
        str = stripExtension(str);
        if (str != null) {
            try {
                final long time = Long.parseLong(str) * 1000L;
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String tmpDate = sdf.format(time);
                return sdf.parse(tmpDate);
            } catch (NumberFormatException nfe) {
                Log.e("error", nfe.getMessage());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }
    /**
     * Same split as getRoomId but the second segment: "chat/abc/room1" gives "abc".
     */
    public static String getChatId(String topic) {
        String result = "";
        if (topic != null) {
            final String delim = "/";
            String[] items = topic.split(delim);
            if (items[0].equals("chat")) {
                result = items[1];
            }
        }
        return result;
    }
    /** A room keeps its peers as the CSV of their topics; null becomes "". */
    public static String toUserId(String topics) {
        return topics == null ? "" : topics;
    }
    /**
     * Keeps the text before the first dot, so "a.b.c" gives "a"; text without a dot comes back
     * whole.
     */
    private static String stripExtension (String str) {
        if (str != null) {
            String[] tokens = str.split("\\.");
            if (tokens != null && tokens.length >= 1) {
                str = tokens[0];
            }
        }
        return str;
    }
    /**
     * Only logs whether the delete worked; a missing temp.jpg is left alone.
     */
    public static void removeTempFile(Context context) {
        String path = context.getFilesDir().toString();
        File f = new File(path, "temp.jpg");
        if (f.exists()) {
            if (f.delete()) {
                Log.d("REMOVE_FILE", "removeTempFile, ok");
            } else {
                Log.d("REMOVE_FILE", "removeTempFile, failed");
            }
        }
    }
    /**
     * Each item is followed by a comma and the last comma is then removed: ["a","b"] builds "a,b,"
     * and returns "a,b".
     */
    public static String joinCsv(ArrayList<String> items) {
        StringBuilder ret = new StringBuilder();
        if (items.isEmpty()) {
            return "";
        } else {
            for (String item : items) {
                ret.append(item).append(",");
            }
            ret.deleteCharAt(ret.lastIndexOf(","));
        }
        return ret.toString();
    }
    /**
     * Empty pieces are dropped, so "a,,b," gives [a, b]; the argument must not be null.
     */
    public static ArrayList splitCsv(String items) {
        ArrayList<String> ret = new ArrayList<>();
        for (String item : items.split(",")) {
            if (!item.isEmpty()) {
                ret.add(item);
            }
        }
        return ret;
    }
}
