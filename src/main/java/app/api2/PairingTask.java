package app.api2;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs the team of a typed five-digit team code with the current team or scanned QR code, and
 * returns both sides' pin, group and car for InspectionSubmitTask.
 */
public class PairingTask extends TeamApiTask<PairingTask.PairingResult> {
    private final String pair;
    private final String teamCode;

    public PairingTask(String pair, String teamCode, CallbackTask.Listener<PairingResult> listener) {
        super("pairingGet", listener);
        this.pair = pair;
        this.teamCode = teamCode;
    }

    @Override
    JSONObject buildPayload() throws JSONException {
        return new JSONObject().put("pair", pair).put("qrcode", teamCode);
    }

    @Override
    PairingResult parse(JSONObject data) {
        return new PairingResult(data);
    }

    public static class PairingResult {
        private final JSONObject data;

        PairingResult(JSONObject data) {
            this.data = data;
        }

        public String getPin() {
            return data.optString("pin12");
        }

        public String getPairPin() {
            return data.optString("pair_pin12");
        }

        public String getGroupId() {
            return data.optString("groupid");
        }

        public String getCarId() {
            return data.optString("carid");
        }

        public String getPairCarId() {
            return data.optString("pair_carid");
        }

        public String getPairGroupId() {
            return data.optString("pair_groupid");
        }
    }
}
