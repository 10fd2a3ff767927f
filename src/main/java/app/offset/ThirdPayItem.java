package app.offset;

import org.json.JSONObject;

/**
 * A payment taken by another app on the phone (Type THIRD_PAY): provider "credit", "ezcard" or
 * "ipass".
 */
public class ThirdPayItem extends OffsetItem {
    private String provider;

    public ThirdPayItem(JSONObject json) {
        super("third_pay", json);
        this.provider = json.optString("provider");
    }

    public String getProvider() {
        return provider;
    }
}
