package trip;

import org.json.JSONObject;

/**
 * The payment popup settings of one work (pay of the fixed-fare reply), kept as sent.
 */
public class PayDetail {
    public final JSONObject json;

    public PayDetail(JSONObject json) {
        this.json = json;
    }
}
