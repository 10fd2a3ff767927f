package app.fare2;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import app.api.DateFormats;
import app.api.HttpClients;
import app.api.TripPrefs;
import app.config.AppState;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.*;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts an "editByDrv" update for one pay id. onSuccess(null) is called only when both "Svc" and
 * "Api_ret" are "1".
 */
public class PaymentUpdateTask extends BaseApiTask {
    final String url = "https://payapi.fleetco.example/ebill/ppe_exec_sp.php";
    private JSONObject body;
    private TaskCallback callback;
    private boolean success = false;
    private String errorMsg = "";

    /**
     * This form always sends trip "person" and one BH5 point, with no hail or off-car fields.
     */
    public PaymentUpdateTask(Context context, String payid,
                             String wid, long timestamp, double gpsY, double gpsX,
                             TaskCallback callback) {
        super(context);
        this.callback = callback;
        this.body = buildBody(payid, wid, timestamp, gpsY, gpsX);
    }

    private JSONObject buildBody(String payid,String wid,long timestamp,double gpsY,double gpsX){
        JSONObject body = new JSONObject();
        try {
            body.put("exec_spid", "editByDrv");
            body.put("payid", payid);
            body.put("trip", "person");
            body.put("mid", AppState.pageSix);
            body.put("wid", wid);
            body.put("BH5transTime", DateFormats.formatTimestamp(timestamp));
            body.put("BH5transGPS_y", gpsY);
            body.put("BH5transGPS_x", gpsX);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * This form sends only the point groups the record flags as present.
     */
    public PaymentUpdateTask(Context context, TripPrefs vrecord,
                             TaskCallback callback) {
        super(context);
        this.callback = callback;
        this.body = buildBodyFromRecord(vrecord);
    }

    private JSONObject buildBodyFromRecord(TripPrefs vrecord) {
        JSONObject body = new JSONObject();
        try {
            body.put("exec_spid", "editByDrv");
            body.put("payid", vrecord.getPayId());
            body.put("mid", AppState.pageSix);
            body.put("trip", vrecord.getTripType());

            if (vrecord.hasHail()) {
                body.put("hailGPS_y", vrecord.getHailLat());
                body.put("hailGPS_x", vrecord.getHailLon());
                body.put("hailTime", DateFormats.formatTimestamp(vrecord.getHailTimestamps()));
            }
            // getHailAddress() must be non-null, because a NullPointerException is not caught
            // here. An empty address leaves "hailAddr" out.
            if (vrecord.getHailAddress().length() != 0) {
                body.put("hailAddr", vrecord.getHailAddress());
            }

            // Only include BH5 fields if hasBh5=true
            if (vrecord.hasBh5()) {
                body.put("BH5transGPS_y", vrecord.getBh5Lat());
                body.put("BH5transGPS_x", vrecord.getBh5Lon());
                body.put("BH5transTime", DateFormats.formatTimestamp(vrecord.getBh5Timestamps()));
            }

            // Only include offCar fields if hasOffCar=true
            if (vrecord.hasOffCar()) {
                body.put("offGPS_y", vrecord.getOffCarLat());
                body.put("offGPS_x", vrecord.getOffCarLon());
                body.put("offTime", DateFormats.formatTimestamp(vrecord.getOffCarTimestamps()));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient httpClient = HttpClients.getSharedClient();
            Request httpRequest = HttpClients.createJsonPostRequest(
                    url,
                    HttpClients.toJsonBody(this.body)
            );
            Response response = httpClient.newCall(httpRequest).execute();

            // Parse response
            JSONObject json = new JSONObject(response.body().string());
            String svc = json.optString("Svc");
            String apiRet = json.optString("Api_ret");

            // Both values must be the string "1". A missing field reads as "" and counts as
            // failure.
            if (svc.equals("1") && apiRet.equals("1")) {
                success = true;
            } else {
                String status = json.optString("Status");
                String msg = json.optString("Msg");
                // The text always ends with the status suffix, so errorMsg is never empty after a
                // server rejection, even when "Msg" is missing.
                errorMsg = msg + " (錯誤代碼: " + status + ")";
            }
        } catch (Exception e) {
            // errorMsg stays empty here, which onPostExecute treats as a transport or parse
            // failure.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // The order matters: success is checked first, then an empty errorMsg selects the fixed
        // fallback message, and otherwise the server text is passed on.
        if (callback != null && success) {
            callback.onSuccess(null);
        } else if (callback != null && errorMsg.isEmpty()) {
            callback.onFail("請檢查網路通訊是否良好");
        } else if (callback != null) {
            callback.onFail(errorMsg);
        }
    }

    @Override
    public void cancel() {

    }
}
