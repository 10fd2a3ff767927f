package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.api.HttpClients;
import app.api.TripPoint;
import app.config.AppState;
import app.errors.CrashLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

/**
 * Fills AppState.historyList with zone polygons. They come from the response or from the
 * SERVICE_LIST cache, depending on status, ver_status and fleet.
 */
public class ZoneListTask extends AsyncTask {
    String response;
    String requestLog;
    Context context;
    LoadServiceActivity.TaskFinishedListener callback;
    private static final String TAG = "o";
    private final String url = "https://zoneAp.service.example/zoneApi/cgi/get.do/midZoneGet";

    public ZoneListTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;
    }

    private JSONObject buildParams(Context context) throws JSONException {
        // This is the cached zone version, or "" when none is stored.
        String defaultExtra = context.getSharedPreferences("SERVICE_LIST", 0).getString("version", "");
        JSONObject params = new JSONObject();
        params.put("mid", AppState.pageSix);
        params.put("guarantee_id", AppState.pageFive);
        params.put("version", defaultExtra);
        params.put("appVer", "1.10.94");
        params.put("appId", "123driver");
        params.put("os_type", "android");
        params.put("open_target", "1");
        params.put("drv_role", AppState.pageFour);
        params.put("virtualOpenTarget", AppState.gpsState);
        params.put("virtualAppId", AppState.gpsText);
        params.put("ztype", "A1");
        // Only an instance built without a callback and with the mode flag set asks for
        // AppState.mapText's zones. It also sends an empty version instead of the cached one.
        if (AppState.isModeFlagSet() && callback == null) {
            params.put("fake_fleetid", AppState.mapText);
            params.put("version", "");
        }
        return params;
    }

    // Coordinates arrive in millionths of a degree
    private double parseCoordinate(String coordinate) {
        return Double.parseDouble(coordinate) / 1000000.0d;
    }

    private TripPoint parseZone(String key, JSONObject data) throws JSONException {
        // Any missing field throws. processResult then skips only this zone.
        String zoneName = data.getString("zonename");
        String zoneType = data.getString("zonetype");
        JSONArray pointsArray = data.getJSONArray("xy_list");
        ArrayList<LatLng> points = new ArrayList<>();
        for (int i = 0; i < pointsArray.length(); i++) {
            JSONArray point = pointsArray.getJSONArray(i);
            // Each xy_list entry is [lng, lat]. For example, ["121500000", "25050000"] gives lat
            // 25.05 and lng 121.5.
            double lng = parseCoordinate(point.getString(0));
            double lat = parseCoordinate(point.getString(1));
            points.add(new LatLng(lat, lng));
        }
        JSONObject centerPoint = data.getJSONObject("xy_center");
        double lngc = parseCoordinate(centerPoint.getString("x"));
        double latc = parseCoordinate(centerPoint.getString("y"));
        LatLng center = new LatLng(latc, lngc);
        return new TripPoint(key, zoneName, zoneType, points, center);
    }

    protected String fetchZoneList(String... params) {
        CrashLog.logMessage(TAG + " LoadService API Started");
        OkHttpClient client = HttpClients.createClient();
        String response = "";
        try {
            JSONObject paramsJson = buildParams(context);
            RequestBody body = RequestBody.create(MediaType.get("application/json"), paramsJson.toString());
            Request request = HttpClients.createJsonPostRequest(url, body);
            Response response1 = client.newCall(request).execute();
            // requestLog is set only after execute returns, so it is null when logged on a failed
            // call.
            requestLog = url + "\nbody:" + paramsJson.toString();
            response = response1.body().string();
        } catch (Exception e) {
            logError(requestLog, "", e);
        }
        this.response = response;
        return response;
    }

    protected void processResult(String result) {
        super.onPostExecute(result);
        SharedPreferences prefs = context.getSharedPreferences("SERVICE_LIST", 0);
        boolean isConStatus = false;
        String xmlData = "";
        // An empty result, meaning the request failed, goes straight to the cache.
        if (result.length() != 0) {
            xmlData = "";
            try {
                JSONObject data = new JSONObject(result);
                String status = data.getString("status");
                String version = data.getString("version");
                String verStatus = data.getString("ver_status");
                // status, version, ver_status and zone must all be present. If any is missing,
                // nothing is stored and the cache is used.
                xmlData = data.getString("zone");
                // The response is cached only when it is new and mapText equals pageTwo. An OK
                // response for another fleet, or one with ver_status "valid", is drawn from
                // directly but not stored.
                if (status.equals("OK") && verStatus.equals("new") && AppState.mapText.equals(AppState.pageTwo)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("version", version);
                    editor.putString("data", xmlData);
                    editor.commit();
                } else if (status.equals("OK")) {
                    isConStatus = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Use the cached zones unless an OK response was not stored above
        if (!isConStatus) {
            xmlData = prefs.getString("data", "");
            if (xmlData.length() == 0) {
                // No cache to fall back on: the start-up still goes on without zones.
                if (callback != null) callback.onFinished();
                return;
            }
        }
        try {
            JSONObject zoneData = new JSONObject(xmlData);
            Iterator<String> keys = zoneData.keys();
            // The list is cleared only after the zone JSON has parsed, so an unparsable payload
            // keeps the previous list.
            AppState.historyList.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject zone = zoneData.getJSONObject(key);
                try {
                    TripPoint tripPoint = parseZone(key, zone);
                    AppState.historyList.add(tripPoint);
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In the mode-flag request the callback is null, and nothing is logged or notified.
        if (callback != null) {
            CrashLog.logMessage(TAG + " LoadService API end");
            callback.onFinished();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchZoneList((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        processResult((String) result);
    }

    private void logError(String requestLog, String response, Exception e) {
        CrashLog.logMessage(requestLog);
        CrashLog.logMessage(response);
        CrashLog.logException(e);
    }
}
