package app.fare2;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.DateFormats;
import app.api.HttpClients;
import app.config.AppState;
import app.trip.Trip;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.*;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the trip and meter snapshot for a mid-trip fare check. The callback always receives a
 * FareResult, even when the request or parsing fails.
 */
public class FareCheckTask extends BaseApiTask {
    private static String fareCheckUrl = "https://oneapi.fleetco.example/oneWeb/cgi/get.do/midMeterFareChk";

    private Trip trip;
    private int oldFare = 0;
    private TaskCallback callback;
    private String county;
    private JSONObject requestBody;
    private FareResult result = null;

    public FareCheckTask(Context context, Trip trip, int oldFare, String county, TaskCallback callback) {
        super(context);
        this.trip = trip;
        this.oldFare = oldFare;
        this.county = county;
        this.callback = callback;
        // The body is built here, so it holds the AppState and trip values from construction time,
        // not from when doInBackground runs.
        this.requestBody = buildBody();
    }

    private JSONObject buildBody() {
        JSONObject result = new JSONObject();
        JSONObject baseTrip = new JSONObject();
        JSONObject tripState = new JSONObject();
        JSONObject meterData = new JSONObject();

        try {
            // The on and off points must be non-null. A NullPointerException is not a
            // JSONException, so it escapes the constructor.
            baseTrip.put("on_dt", DateFormats.formatDateTime(trip.getOnPoint().getTime()));
            baseTrip.put("on_x", trip.getOnPoint().getX());
            baseTrip.put("on_y", trip.getOnPoint().getY());
            baseTrip.put("off_x", trip.getOffPoint().getX());
            baseTrip.put("off_y", trip.getOffPoint().getY());
            baseTrip.put("line_dist", trip.getLineDistance());
            baseTrip.put("gpsInterval", AppState.bufferSize);

            tripState.put("tm_start", DateFormats.formatDateTime(trip.getStartTime()));
            tripState.put("tm_end", DateFormats.formatDateTime(trip.getOffPoint().getTime()));
            tripState.put("dist_start", trip.getStartDistance());
            tripState.put("dist", trip.getDistance());
            tripState.put("tm_disappear", trip.getDisappearTime());
            tripState.put("dist_disappear", trip.getDisappearDistance());

            // Without userInfo, "meter" is still sent, as an empty object.
            if (AppState.userInfo != null) {
                meterData.put("fare", AppState.userInfo.getFare());
                meterData.put("distance", AppState.userInfo.getDistance());
                meterData.put("tm_start", DateFormats.formatDateTime(AppState.userInfo.getStartTime().getTime()));
                meterData.put("tm_end", DateFormats.formatDateTime(AppState.userInfo.getEndTime().getTime()));
                // Whole seconds, truncated: a 125500 ms span gives 125.
                meterData.put("duration", (AppState.userInfo.getEndMillis() - AppState.userInfo.getStartMillis()) / 1000L);
                meterData.put("toll_fare", AppState.userInfo.getTollFare());
                meterData.put("stop_duration", AppState.userInfo.getStopDuration());
            }

            result.put("base", baseTrip);
            result.put("acc", tripState);
            result.put("meter", meterData);
            // JSONObject.put with a null value removes the key, so null AppState fields are left
            // out of the body.
            result.put("mid", AppState.pageSix);
            result.put("old_fare", oldFare);
            result.put("county", this.county);
            // These literals match the AppVer and AppCode sent by DriverFareTask.
            result.put("appVer", "1.10.94");
            result.put("appCode", 1109410);
            result.put("appId", "123driver");
            result.put("os_type", "android");
            result.put("open_target", "1");
            result.put("virtualOpenTarget", AppState.gpsState);
            result.put("virtualAppId", AppState.gpsText);
            result.put("wid", AppState.flagText);
        } catch (JSONException e) {
            // ignore - keep partial json
        }
        return result;
    }

    @Override
    protected void doInBackground() {
        OkHttpClient httpClient = HttpClients.getSharedClient();
        RequestBody body = RequestBody.create(
                MediaType.get("application/json"), requestBody.toString());
        Request httpRequest = HttpClients.createJsonPostRequest(fareCheckUrl, body);

        // Starts empty so a failed request or unparsable reply still yields a FareResult, with
        // status 0 and an empty alert message.
        JSONObject resultStr = new JSONObject();
        try {
            Response response = httpClient.newCall(httpRequest).execute();
            resultStr = new JSONObject(response.body().string());
            this.result = parseResult(resultStr);
        } catch (Exception e) {
            this.result = new FareResult(resultStr);
        }
    }

    private FareResult parseResult(JSONObject json) {
        return new FareResult(json);
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();

        // onFail is never called; callers tell failure apart only by the FareResult status and
        // message.
        if(callback != null) {
            callback.onSuccess(this.result);
        }
    }

    @Override
    public void cancel() {

    }
}
