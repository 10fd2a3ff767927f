package app.pay;

import org.json.JSONObject;

/**
 * The pay part of a trip: the "pay" object of the fixed-fare and offset-balance replies, and the
 * upd_dat of the server's payOffsetUpd (with offsetEnable "1" when offsets are on). It tells the
 * payment screens which offset the trip is using.
 */
public class PayInfo {
    private final boolean offsetEnabled;
    private final String offsetId;
    private final String offsetState;

    public PayInfo(JSONObject json) {
        this.offsetEnabled = json.optString("offsetEnable").equals("1");
        this.offsetId = json.optString("offsetId");
        this.offsetState = json.optString("offsetState", null);
    }

    public boolean isOffsetEnabled() {
        return offsetEnabled;
    }

    public String getOffsetId() {
        return offsetId;
    }

    public String getOffsetState() {
        return offsetState;
    }
}
