package trip;

import org.json.JSONObject;

/**
 * The trip facts of one work from the fixed-fare reply: whether the passenger designated this
 * driver, and the drop-off address (dest.addr, "" while none is set).
 */
public class TripInfo {
    public String workId;
    public boolean designated;
    public String destination;

    public TripInfo(String workId, JSONObject json) {
        this.workId = workId;
        this.designated = json.optString("designated").equals("1");
        JSONObject dest = json.optJSONObject("dest");
        this.destination = dest == null ? "" : dest.optString("addr");
    }
}
