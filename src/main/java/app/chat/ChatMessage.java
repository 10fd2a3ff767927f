package app.chat;

import org.json.JSONObject;

/**
 * One row of the message lists (the dispatch panel's log and the message tab): the task manager's
 * log entry {msg, timestamp, isMark, maskMode, wid, page, param}. isMark is the level that picks
 * the text colour, maskMode how the text is shown (1 masks digits in braces, 2 hides it), page and
 * param the screen the row's button jumps to (no page, no button).
 */
public class ChatMessage {
    private final String id;
    private final String text;
    private final long timestamp;
    private final int level;
    private int textType;
    private final String link;
    private final JSONObject linkParam;
    private int status;

    public ChatMessage(JSONObject entry) {
        id = entry.optString("wid");
        text = entry.optString("msg");
        timestamp = entry.optLong("timestamp", System.currentTimeMillis());
        level = entry.optInt("isMark");
        textType = entry.optInt("maskMode");
        link = entry.optString("page");
        JSONObject param = entry.optJSONObject("param");
        linkParam = param != null ? param : new JSONObject();
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getLevel() {
        return level;
    }

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public String getLink() {
        return link;
    }

    public JSONObject getLinkParam() {
        return linkParam;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
