package app.api2;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits a pairing found by PairingTask; the reply carries the server's message and the QR code
 * the paired team now has.
 */
public class InspectionSubmitTask extends TeamApiTask<InspectionSubmitTask.SubmitResult> {
    private final JSONObject payload = new JSONObject();

    public InspectionSubmitTask(String pin, String pairPin, String groupId, String carId, String pairCarId,
                                String pairGroupId, CallbackTask.Listener<SubmitResult> listener) {
        super("inspectionSubmit", listener);
        try {
            payload.put("pin12", pin).put("pair_pin12", pairPin).put("groupid", groupId).put("carid", carId)
                    .put("pair_carid", pairCarId).put("pair_groupid", pairGroupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    JSONObject buildPayload() {
        return payload;
    }

    @Override
    SubmitResult parse(JSONObject data) {
        return new SubmitResult(data.optString("msg"), data.optString("qrcode"));
    }

    public static class SubmitResult {
        private final String message;
        private final String qrCode;

        SubmitResult(String message, String qrCode) {
            this.message = message;
            this.qrCode = qrCode;
        }

        public String getMessage() {
            return message;
        }

        public String getQrCode() {
            return qrCode;
        }
    }
}
