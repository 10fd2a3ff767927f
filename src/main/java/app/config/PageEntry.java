package app.config;

import org.json.JSONObject;

/**
 * One entry of the service list ("listSvcId"); its type picks the page shown for it.
 */
public class PageEntry {
    private final int type;

    public PageEntry(JSONObject json) {
        type = json.optInt("type");
    }

    public int getType() {
        return type;
    }
}
