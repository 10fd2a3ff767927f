/*
 * Requests a fixed-fare estimate for a work id and its route points, then splits the single JSON
 * response into route points, fare info, dispatch fare and a route polyline for a callback. The
 * constructor builds the request body. doInBackground posts it off the UI thread, and
 * onPostExecute parses the reply and also caches the three results in AppState.networkHelper.
 * Failures still reach the callback, as an EstimateResult with code -1 for a network error or -2
 * for a parse error, together with empty objects.
 */
package app.api;

import trip.DphFare;
import trip.EstimateResult;
import trip.RoutePoint;

import okhttp3.RequestBody;
import okhttp3.OkHttpClient;

import app.command.AppCommands;
import app.config.AppState;
import app.errors.CrashLog;
import app.fare.FareInfo;

import org.greenrobot.eventbus.EventBus;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FareEstimateTask extends AsyncTask<String, String, String> {

    /**
     * Called on the UI thread from onPostExecute, with either the parsed results or a failed
     * EstimateResult plus empty companions.
     */
    public static interface FareCallback {
        void onEstimate(EstimateResult result, FareInfo fare, DphFare dph, ArrayList<LatLng> routes);
    }

    JSONObject requestBody;
    FareCallback callback;
    String url;
    String workId;
    /**
     * Set only when the request throws IOException. onPostExecute reads it when the response is
     * the network_error sentinel.
     */
    Exception error;
    public final String TAG = FareEstimateTask.class.getSimpleName();

    /**
     * The body is built here, so a JSONException from a route point reaches the caller before the
     * task is executed.
     */
    public FareEstimateTask(String workId, ArrayList<RoutePoint> routePoints, FareCallback callback) throws JSONException {
        Uri.Builder uriBuilder = Uri.parse("https://dispatch.example/ccapp/cgi/get.do/midSetWidPointsFixfareByMeter").buildUpon();

        this.requestBody = buildRequest(workId, routePoints);
        this.callback = callback;
        this.url = uriBuilder.toString();
        this.workId = workId;
    }

    private JSONArray buildPoints(ArrayList<RoutePoint> routePoints) throws JSONException {
        JSONArray points = new JSONArray();
        for (int i = 0; i < routePoints.size(); i++) {
            RoutePoint pt = routePoints.get(i);
            points.put(pt.toJson());
        }
        return points;
    }

    /**
     * Combines the work id and points with driver and GPS values read from AppState at
     * construction, so later AppState changes do not alter this request.
     */
    private JSONObject buildRequest(String workId, ArrayList<RoutePoint> routePoints) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("work_id", workId);
        json.put("mid", AppState.pageSix);
        json.put("open_target", "1");
        json.put("appId", "YOUR_APP_ID");
        json.put("os_type", "android");
        json.put("virtualOpenTarget", AppState.gpsState);
        json.put("virtualAppId", AppState.gpsText);
        json.put("points", buildPoints(routePoints));
        json.put("drv_role", AppState.pageFour);
        json.put("drv", "1");
        json.put("nometer", AppState.agreeFlag);

        return json;
    }

    /**
     * Expects "lat,lng", so "1.5,2.5" becomes LatLng(1.5, 2.5). Malformed input throws a runtime
     * exception rather than JSONException.
     */
    private LatLng parseLatLng(String latLng) {
        String[] coords = latLng.split(",");
        LatLng l = new LatLng(Double.valueOf(coords[0]), Double.valueOf(coords[1]));
        return l;
    }

    private DphFare parseFare(String response) throws JSONException {
        JSONObject jsonFare = new JSONObject(response);
        jsonFare = jsonFare.optJSONObject("dph_svc");
        DphFare fare;
        // dph_svc is optional. Without it a default DphFare is returned instead of failing the
        // estimate.
        if (jsonFare == null) {
            fare = new DphFare();
            return fare;
        }

        return new DphFare(workId, jsonFare);
    }

    private EstimateResult parseRoutePoints(String response) throws JSONException {
        JSONObject jObject = new JSONObject(response);
        JSONArray jsonRoutePoints = jObject.getJSONArray("points");

        EstimateResult estimateResult = new EstimateResult(jsonRoutePoints, workId);
        return estimateResult;
    }

    /**
     * Besides parsing, this calls uploadFixFare and copies fixFareFlag from the shared api client.
     * When AppState.dispatchKey is still empty, it stores bcx_msg there and posts a status command
     * and a ※-prefixed message on the default EventBus.
     */
    private FareInfo parseFixFare(String response) throws JSONException {
        JSONObject jsonResponse = new JSONObject(response);
        JSONObject jsonFareInfo = jsonResponse.getJSONObject("fixFare");
        FareInfo fareInfo = new FareInfo(jsonFareInfo);
        fareInfo.uploadFixFare();
        fareInfo.fixFareFlag = AppState.apiClient.fixFareFlag;
        fareInfo.fareFlag = true;
        if (AppState.dispatchKey == null ||
                AppState.dispatchKey.length() == 0) {
            AppState.dispatchKey = jsonResponse.optString("bcx_msg");
            EventBus bus = EventBus.getDefault();
            bus.post(AppCommands.sendStatus());
            bus.post(AppCommands.addMessage("※" + AppState.dispatchKey, "dph"));
        }

        return fareInfo;
    }

    private ArrayList<LatLng> parseRouteShape(String response) throws JSONException {
        ArrayList<LatLng> shapes = new ArrayList<LatLng>();
        JSONObject jsonResponse = new JSONObject(response);
        // Reads the shape strings of the first route under route_api_response.response.route. Any
        // missing level throws JSONException, which turns the estimate into the -2 result.
        JSONArray jsonShapes = jsonResponse.getJSONObject("route_api_response").getJSONObject("response").getJSONArray("route").getJSONObject(0).getJSONArray("shape");
        for (int i = 0; i < jsonShapes.length(); i++) {
            LatLng point = parseLatLng(jsonShapes.getString(i));
            shapes.add(point);
        }
        return shapes;
    }

    @Override
    protected String doInBackground(String... quiries) {
        String response;
        try {
            OkHttpClient client = HttpClients.getSharedClient();
            RequestBody body = HttpClients.toJsonBody(requestBody);
            response = client.newCall(HttpClients.createJsonPostRequestWithTag(url, body, TAG)).execute().body().string();
        } catch (IOException e) {
            error = e;
            response = "network_error";
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        Log.d(TAG,"request:" +url);
        Log.d(TAG,"response:" +response);
        super.onPostExecute(response);

        if (response.equals("network_error")) {
            error.printStackTrace();
            CrashLog.logMessage(url);
            CrashLog.logMessage("Status Code:-1");
            CrashLog.logException(error);
            callback.onEstimate(new EstimateResult(false, -1), new FareInfo(), new DphFare(), new ArrayList<LatLng>());
        } else {
            try {
                // Route points and fixFare are required, and dph_svc is optional. The three
                // results are cached before the shape is parsed, so a reply without a shape still
                // leaves them cached while the callback gets the -2 result.
                EstimateResult result = parseRoutePoints(response);
                FareInfo fareInfo = parseFixFare(response);
                DphFare fare = parseFare(response);
                AppState.networkHelper.putEstimateResult(workId,result);
                AppState.networkHelper.putFareInfo(workId,fareInfo);
                AppState.networkHelper.putDphFare(workId,fare);
                ArrayList<LatLng> shapes = parseRouteShape(response);
                callback.onEstimate(result, fareInfo, fare, shapes);
            } catch (JSONException e) {
                e.printStackTrace();
                CrashLog.logMessage("Estimate Fare API");
                CrashLog.logMessage("Status Code:-2");
                CrashLog.logMessage("Request:"+url);
                CrashLog.logMessage("Response:"+response);
                CrashLog.logException(e);
                callback.onEstimate(new EstimateResult(false, -2), new FareInfo(), new DphFare(), new ArrayList<LatLng>());
            }
        }
    }
}
