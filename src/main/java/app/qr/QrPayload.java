package app.qr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A scan-to-chat session as the chat hub answers it: the session's work id, the chat topics the
 * driver publishes to (pub_list, hosts) and listens on (sub_list, paths), how long it lasts
 * (expire_sec), the QR content the passenger scans (qrcode), and the dialog's title and message.
 */
public class QrPayload {
    private final String wid;
    private final String title;
    private final String content;
    private final String message;
    private final long expireDelay;
    private final ArrayList<String> hosts;
    private final ArrayList<String> paths;

    public QrPayload(JSONObject json) {
        wid = json.optString("wid");
        title = json.optString("title");
        content = json.optString("qrcode");
        message = json.optString("msg");
        expireDelay = json.optLong("expire_sec") * 1000L;
        hosts = list(json.optJSONArray("pub_list"));
        paths = list(json.optJSONArray("sub_list"));
    }

    private static ArrayList<String> list(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) list.add(array.optString(i));
        return list;
    }

    public String getWid() {
        return wid;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getHosts() {
        return hosts;
    }

    public ArrayList<String> getPaths() {
        return paths;
    }

    /** In milliseconds, as the caller adds it to currentTimeMillis. */
    public long getExpireDelay() {
        return expireDelay;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }
}
