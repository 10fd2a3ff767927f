package trip;

import org.json.JSONObject;

/**
 * The booking a work belongs to (book of the fixed-fare reply). A reply without one throws here,
 * and the caller then stores no booking.
 */
public class BookInfo {
    public String wid;

    public BookInfo(JSONObject json) {
        this.wid = json.optString("wid");
    }
}
