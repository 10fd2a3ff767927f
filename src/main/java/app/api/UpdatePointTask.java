/*
 * Sends an update command, a sequence value and the current map position for a work to the
 * dispatch server in the background. It then parses the returned points and stores them under the
 * work id. The constructor builds the URL once, start runs fetchResponse off the main thread, and
 * onPostExecute passes the body to handleResponse. The callback gets the parsed points, or a
 * failed EstimateResult with -1 for a network error or -2 for a reply that lacks status or points.
 */
package app.api;

import app.config.AppState;

import app.errors.CrashLog;

import trip.EstimateResult;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import http.HttpGetRequest;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePointTask extends AsyncTask {
    Exception error;
    UpdatePointTask.Callback listener;
    String url;
    String workId;

    /**
     * Declares JSONException from building the body. logBuildError is the static helper that
     * records such a failure with the work id, command and sequence.
     */
    public UpdatePointTask(String workId, String cmd, String seq, UpdatePointTask.Callback callback) throws JSONException {
        Uri.Builder builder = Uri.parse("https://api.dispatch.example/ccapp/cgi/get.do/updDtGetWidExtraPoint").buildUpon();
        builder.appendQueryParameter("json", this.buildUpdateJson(workId, seq, cmd, AppState.getMapLng(), AppState.getMapLat()).toString());
        this.listener = callback;
        this.url = builder.toString();
        this.workId = workId;
    }

    private JSONObject buildUpdateJson(String workId, String seq, String cmd, double lng, double lat) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("work_id", workId);
        jsonObj.put("seq", seq);
        jsonObj.put("cmd", cmd);
        // 座標為0時改用文字座標
        Object latVal = lng == 0 ? AppState.latitudeText : lng;
        jsonObj.put("gpsX", latVal);
        Object lngVal = lat == 0.0D ? AppState.longitudeText : lat;
        jsonObj.put("gpsY", lngVal);

        return jsonObj;
    }

    public static void logBuildError(Throwable e, String workId, String cmd, String seq) {
        CrashLog.logMessage("build Json Error");
        CrashLog.logMessage("wid:" + workId);
        CrashLog.logMessage("cmd:" + cmd);
        CrashLog.logMessage("seq:" + seq);
        CrashLog.logException(e);
    }

    private EstimateResult parseTripPoints(String response) throws JSONException {
        JSONObject jsonObj = new JSONObject(response);
        // The status value is not used, but a missing status throws and sends the reply down the
        // -2 path.
        jsonObj.getString("status");
        JSONArray pointsArray = jsonObj.getJSONArray("points");

        EstimateResult estimateResult = new EstimateResult(pointsArray, this.workId);

        return estimateResult;
    }

    /**
     * An IOException becomes the sentinel string network_error, and the exception is saved in
     * error for handleResponse.
     */
    protected String fetchResponse(String... params) {
        HttpGetRequest request = new HttpGetRequest(this.url);

        String response;
        try {
            response = request.execute();
        } catch (IOException e) {
            response = "network_error";
            this.error = e;
        }
        return response;
    }

    public void start() {
        // The String[] argument becomes the varargs array that doInBackground casts back.
        this.execute(new String[0]);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.fetchResponse((String[]) params);
    }

    protected void handleResponse(String response) {
        Log.d("MoreTripPointAPI", "request:" + this.url);
        Log.d("MoreTripPointAPI", "response:" + response.toString());
        super.onPostExecute(response);
        if (response.equals("network_error")) {
            this.error.printStackTrace();
            CrashLog.logMessage(this.url);
            CrashLog.logMessage("Status Code:" + -1);
            CrashLog.logException(this.error);
            this.listener.onResult(new EstimateResult(false, -1));
        } else {
            try {
                EstimateResult estimateResult = this.parseTripPoints(response);
                // Points are stored in networkHelper before the callback runs, so the callback can
                // read them from there.
                AppState.networkHelper.putPoints(this.workId, estimateResult);
                this.listener.onResult(estimateResult);
            } catch (JSONException e) {
                e.printStackTrace();

                CrashLog.logMessage("Get More Trip Point API");
                CrashLog.logMessage("Status Code:" + -2);
                CrashLog.logMessage("Request:" + this.url);
                CrashLog.logMessage("Response:" + response);
                CrashLog.logException(e);
                this.listener.onResult(new EstimateResult(false, -2));
            }
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResponse((String)result);
    }

    public  interface Callback {
        void onResult(EstimateResult pointsResult);
    }
}
