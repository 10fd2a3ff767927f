package app.api2;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks up the member and team linked to a scanned QR code (the encoded string).
 */
public class TeamQrQueryTask extends TeamApiTask<TeamQueryResult> {
    private final String qrCode;

    public TeamQrQueryTask(String qrCode, CallbackTask.Listener<TeamQueryResult> listener) {
        super("teamQrQuery", listener);
        this.qrCode = qrCode;
    }

    @Override
    JSONObject buildPayload() throws JSONException {
        return new JSONObject().put("qrcode", qrCode);
    }

    @Override
    TeamQueryResult parse(JSONObject data) {
        return new TeamQueryResult(data);
    }
}
