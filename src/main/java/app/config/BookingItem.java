package app.config;

import org.json.JSONObject;

/**
 * One web tab of the settings screen: its title, and the url its page body is posted to.
 */
public class BookingItem {
    public String title;
    public String url;
    public String body;

    public BookingItem(JSONObject json) {
        title = json.optString("title");
        url = json.optString("url");
        body = json.optString("body");
    }
}
