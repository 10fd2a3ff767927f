package app.api;

import app.config.AppState;
import app.errors.CrashLog;
import app.command.AppCommands;
import app.fare.FareInfo;
import trip.DphFare;
import trip.EstimateResult;
import trip.RoutePoint;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteRequestTask extends AsyncTask {
    public final String tag = RouteRequestTask.class.getSimpleName();
    private String workId;
    private JSONObject requestJson;
    private RouteCallback callback;

    public RouteRequestTask(String workId, ArrayList points, JSONObject fixFare, RouteCallback callback) throws JSONException {
        requestJson = buildRequest(workId, points, fixFare);
        this.callback = callback;
        this.workId = workId;
    }

    public RouteRequestTask(String workId, ArrayList points, RouteCallback callback) throws JSONException {
        requestJson = buildRequest(workId, points, null);
        this.callback = callback;
        this.workId = workId;
    }

    private JSONArray buildPoints(ArrayList points) throws JSONException {
        JSONArray source = new JSONArray();
        for (int i = 0; i < points.size(); i++) {
            RoutePoint point = (RoutePoint) points.get(i);
            source.put(point.toJson());
        }
        return source;
    }

    private JSONObject buildRequest(String workId, ArrayList points, JSONObject fixFare) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("work_id", workId);
        result.put("mid", AppState.pageSix);
        result.put("open_target", "1");
        result.put("appId", "YOUR_APP_ID");
        result.put("os_type", "android");       //作業系統
        result.put("virtualOpenTarget", AppState.gpsState);
        result.put("virtualAppId", AppState.gpsText);
        result.put("points", buildPoints(points));
        if(fixFare != null) {
            result.put("fixFare",fixFare);
        }
        return result;
    }

    private EstimateResult parseRoutePoints(String serviceResponse) throws JSONException {
        JSONObject json = new JSONObject(serviceResponse);
        JSONArray pointsJson = json.getJSONArray("points");
        EstimateResult result = new EstimateResult(pointsJson, workId);
        return result;
    }

    private DphFare parseExtraPoints(String serviceResponse) throws JSONException {
        JSONObject json = new JSONObject(serviceResponse);
        JSONObject extraJson = json.optJSONObject("dph_svc");
        DphFare dph;
        if(extraJson == null) {
            dph = new DphFare();
        } else {
            dph = new DphFare(workId,extraJson);
        }
        return dph;
    }

    private FareInfo parseFixFare(String serviceResponse) throws JSONException {
        JSONObject json = new JSONObject(serviceResponse);
        JSONObject fixFareJson = json.optJSONObject("fixFare");
        FareInfo fare;
        if(fixFareJson == null) {
            fare = new FareInfo();
        } else {
            fare = new FareInfo(fixFareJson);
        }
        fare.uploadFixFare();
        fare.fixFareFlag = AppState.apiClient.fixFareFlag;
        fare.fareFlag = true;
        if(AppState.dispatchKey == null || AppState.dispatchKey.length() == 0 ) {
            AppState.dispatchKey = json.optString("bcx_msg");
            org.greenrobot.eventbus.EventBus.getDefault().post(AppCommands.sendStatus());
            org.greenrobot.eventbus.EventBus.getDefault().post(AppCommands.addMessage("\u203b" + AppState.dispatchKey, "dph"));
        }
        return fare;
    }

    private LatLng parseLatLng(String geo) {
        String[] latlng = geo.split(",");
        double latitude = Double.valueOf(latlng[0]);
        double longitude = Double.valueOf(latlng[1]);
        return new LatLng(latitude, longitude);
    }

    private ArrayList parseShape(String serviceResponse) throws JSONException {
        ArrayList layerPoints = new ArrayList();
        JSONObject json = new JSONObject(serviceResponse);
        if(json.optJSONObject("route_api_response") != null) {
            JSONObject jsonResponse = json.getJSONObject("route_api_response").getJSONObject("response");
            JSONArray routes = jsonResponse.getJSONArray("route");
            JSONObject route = routes.getJSONObject(0);
            JSONArray points = route.getJSONArray("shape");
            for (int i = 0; i < points.length(); i++) {
                String pointGeo = points.getString(i);
                LatLng latlng = parseLatLng(pointGeo);
                layerPoints.add(latlng);
            }
        }
        return layerPoints;
    }

    protected String requestInBackground(String... request) {
        String responseString = "";

        try {
            responseString = HttpClients.getSharedClient()
                    .newCall(HttpClients.createJsonPostRequestWithTag(
                            "https://dispatch.example/ccapp/cgi/get.do/updWidExtraPointsFixfare",
                            HttpClients.toJsonBody(requestJson), tag))
                    .execute().body().string();
        } catch (IOException e) {
            responseString = "network_error";
            e.printStackTrace();
            CrashLog.logMessage("https://dispatch.example/ccapp/cgi/get.do/updWidExtraPointsFixfare");
            CrashLog.logMessage("Response: Exception");
        }
        return responseString;
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return requestInBackground((String[]) args);
    }

    protected void handleResponse(String response) {
        Log.d(tag, "request:https://dispatch.example/ccapp/cgi/get.do/updWidExtraPointsFixfare");
        Log.d(tag, "response:" + response);
        super.onPostExecute(response);
        if (response.equals("network_error")) {
            CrashLog.logMessage("https://dispatch.example/ccapp/cgi/get.do/updWidExtraPointsFixfare");
            CrashLog.logMessage("Status Code:-1");
            callback.onRouteResult(new EstimateResult(false, -1), new FareInfo(), new DphFare(), new ArrayList());
        } else {
            try {
                EstimateResult pointsJson = parseRoutePoints(response);
                FareInfo fixFareJson = parseFixFare(response);
                DphFare extraPointJson = parseExtraPoints(response);
                ArrayList routeLine = parseShape(response);
                AppState.networkHelper.putEstimateResult(workId,pointsJson);
                AppState.networkHelper.putFareInfo(workId,fixFareJson);
                AppState.networkHelper.putDphFare(workId,extraPointJson);

                callback.onRouteResult(pointsJson, fixFareJson, extraPointJson, routeLine);
            } catch (JSONException e) {
                e.printStackTrace();
                CrashLog.logMessage("Set Off Car Address API");
                CrashLog.logMessage("Status Code:-2");
                CrashLog.logMessage("Request:https://dispatch.example/ccapp/cgi/get.do/updWidExtraPointsFixfare");
                CrashLog.logMessage("Response:" + response);
                CrashLog.logException(e);
                callback.onRouteResult(new EstimateResult(false, -2), new FareInfo(), new DphFare(), new ArrayList());
            }
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResponse((String) o);
    }

    public interface RouteCallback {
        void onRouteResult(EstimateResult pointsJson, FareInfo fixFareJson, DphFare extraPointJson, ArrayList routeLine);
    }
}
