/*
 * Loads zone polygons from a fixed endpoint, or from a copy cached in the ZONE_LIST preferences,
 * and rebuilds AppState.driverList with one TripPoint per zone. doInBackground posts the cached
 * version together with driver and app fields and returns the raw body. On the main thread,
 * onPostExecute chooses between the server's zone JSON and the cached one, parses each zone's
 * corner list and center, then calls the listener's onFinished.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.api.TripPoint;
import app.config.AppState;
import app.errors.CrashLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZoneLoadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "q";
    
    private static final String API_URL = "https://zoneAp.dispatch.example/zoneApi/cgi/get.do/" + "midZoneGet";
    
    /**
     * A null callback also changes the request built in buildRequestJson and skips the final
     * notification.
     */
    Context            context;
    LoadServiceActivity.TaskFinishedListener callback;
    String             result;
    String             lastRequest;
    
    public ZoneLoadTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;
    }
    
    private JSONObject buildRequestJson(Context context) throws JSONException {
        SharedPreferences sp = context.getSharedPreferences("ZONE_LIST", 0);
        // The cached zone version is sent; it is "" when nothing is cached yet.
        String ver = sp.getString("version", "");
        
        JSONObject request = new JSONObject();
        request.put("mid", AppState.pageSix);
        request.put("guarantee_id", AppState.pageFive);
        request.put("version", ver);
        request.put("appVer", "1.10.94");
        request.put("appId", "123driver");
        request.put("os_type", "android");
        request.put("open_target", "1");
        request.put("drv_role", AppState.pageFour);
        request.put("virtualOpenTarget", AppState.gpsState);
        request.put("virtualAppId", AppState.gpsText);
        
        // With the mode flag set and no callback, fake_fleetid is added and version is overwritten
        // with "", replacing the cached one.
        if (AppState.isModeFlagSet() && callback == null) {
            request.put("fake_fleetid", AppState.mapText);
            request.put("version", "");
        }
        return request;
    }
    
    /**
     * The value is divided by 1E6; for example, "121500000" becomes 121.5.
     */
    private double parseCoordinate(String value) {
        return Double.parseDouble(value) / 1E6D;
    }
    
    /**
     * Each xy_list entry is read as x then y, which become longitude and latitude, so LatLng
     * receives them in (lat, lng) order. The center's "x" and "y" keys are handled the same way.
     */
    private TripPoint parseZone(String zoneId, JSONObject zoneObj) throws JSONException {
        // 取得 zone 基本資訊
        String zoneName = zoneObj.getString("zonename");
        String zoneType = zoneObj.getString("zonetype");

        // 取得多邊形座標清單
        JSONArray pointArray = zoneObj.getJSONArray("xy_list");
        ArrayList<LatLng> points = new ArrayList<>();

        for (int i = 0; i < pointArray.length(); i++) {
            JSONArray point = pointArray.getJSONArray(i);
            double lng = parseCoordinate(point.getString(0));
            double lat = parseCoordinate(point.getString(1));
            points.add(new LatLng(lat, lng));
        }

        // 取得中心點座標
        JSONObject center = zoneObj.getJSONObject("xy_center");
        double cLng = parseCoordinate(center.getString("x"));
        double cLat = parseCoordinate(center.getString("y"));
        LatLng centerLatLng = new LatLng(cLat, cLng);

        // 建立 TripPoint 資料物件
        return new TripPoint(zoneId, zoneName, zoneType, points, centerLatLng);
    }
    
    private void logError(String label, String detail, Exception e) {
        CrashLog.logMessage(label);
        CrashLog.logMessage(detail);
        CrashLog.logException(e);
    }
    
    @Override
    protected String doInBackground(String... params) {
        CrashLog.logMessage(TAG + " LoadService API Started");
        
        OkHttpClient client = HttpClients.createClient();
        MediaType jsonType = MediaType.get("application/json");
        String result = "";
        
        try {
            JSONObject requestJson = buildRequestJson(context);
            
            RequestBody body = RequestBody.create(jsonType, requestJson.toString());
            Request request = HttpClients.createJsonPostRequest(API_URL, body);
            Response response = client.newCall(request).execute();
            
            // Set only after the call returns, so a failure before that point logs the earlier
            // value, which is null on a first run.
            lastRequest = API_URL + "\nbody:" + requestJson.toString();
            result = response.body().string();
            
        } catch (Exception e) {
            logError(lastRequest, "", e);
        }
        
        this.result = result;
        return result;
    }
    
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        
        SharedPreferences sp = context.getSharedPreferences("ZONE_LIST", 0);
        String zoneJsonStr = "";
        boolean isServerSuccess = false;
        
        // Step 1: 若回應不為空，處理伺服器資料
        if (result.length() != 0) {
            try {
                JSONObject root = new JSONObject(result);
                String status = root.getString("status");
                String version = root.getString("version");
                String verStatus = root.getString("ver_status");
                zoneJsonStr = root.getString("zone");
                
                // Example: status "OK", ver_status "new" and mapText equal to pageTwo. The new
                // zone JSON is then cached with its version, and isServerSuccess stays false, so
                // step 2 reads back the data just committed. Any other "OK" response uses the
                // server's zone string directly without caching it.
                if (status.equals("OK") && verStatus.equals("new") && AppState.mapText.equals(AppState.pageTwo)) {
                    // 更新 Preferences 中的 zone 資料
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("version", version);
                    editor.putString("data", zoneJsonStr);
                    editor.commit();
                } else if (status.equals("OK")) {
                    isServerSuccess = true;
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        // Step 2: 其餘情況改用 Preferences 中的資料
        if (!isServerSuccess) {
            // A non-OK status or a parse failure also ends up here, and the cached copy wins even
            // when zone was read.
            zoneJsonStr = sp.getString("data", "");
            // No cache either: the start-up still goes on without zones.
            if (zoneJsonStr.length() == 0) {
                // With no cache, driverList is left as it was, and onFinished still runs so the
                // caller can continue.
                if (callback != null) callback.onFinished();
                return; // 快取也無資料則結束
            }
        }
        
        // Step 3: 解析 zoneJsonStr，轉換為 driverList
        try {
            JSONObject zoneJson = new JSONObject(zoneJsonStr);
            Iterator<String> keys = zoneJson.keys();
            // Cleared only after the zone string parses as an object, so an unparseable string
            // keeps the previous list.
            AppState.driverList.clear();
            
            while (keys.hasNext()) {
                String zoneId = keys.next();
                JSONObject zoneObj = zoneJson.getJSONObject(zoneId);
                
                // A malformed zone is skipped, and the remaining zones still load.
                try {
                    TripPoint point = parseZone(zoneId, zoneObj);
                    AppState.driverList.add(point);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // Step 4: 執行回呼
        if (callback != null) {
            // Without a callback, this end message is not logged and no one is notified.
            CrashLog.logMessage(TAG + " LoadService API end");
            callback.onFinished();
        }
    }
}
