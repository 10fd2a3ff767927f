/*
 * Holds a notice's title and content read from JSON; missing keys become empty strings through
 * optString.
 */
package app.api;

import org.json.JSONObject;

public class Notice {
    private String content;
    private String title;

    public Notice(JSONObject data) {
        this.title = data.optString("title");
        this.content = data.optString("content");
    }

    public String getContent() {
        return this.content;
    }

    public String getTitle() {
        return this.title;
    }
}
