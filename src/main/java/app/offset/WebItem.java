package app.offset;

import org.json.JSONObject;

/**
 * A payment option (Type WEB) whose id is the address of the page that takes the payment.
 */
public class WebItem extends OffsetItem {
    public WebItem(JSONObject json) {
        super("web", json);
    }
}
