package app.task;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity.TaskFinishedListener;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Failures are printed and swallowed; the listener is still told the task finished.
 */
public class ZoneFetchTask extends AsyncTask<String, Void, String> {

    private static final String TAG = "d";
    String response;
    String logText;
    Context context;
    TaskFinishedListener listener;
    String url = "https://api.example/hsrail/cgi/get.do/midZoneGet";

    public ZoneFetchTask(Context context, TaskFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private JSONObject buildParams() throws JSONException {
        JSONObject params = new JSONObject();

        params.put("mid", AppState.pageSix);
        // version and ztype are always sent as empty strings.
        params.put("version", "");
        params.put("appVer", "1.10.94");
        params.put("appCode", 1109410);
        params.put("appId", "123driver");
        params.put("os_type", "android");
        params.put("open_target", "1");
        params.put("drv_role", AppState.pageFour);
        params.put("virtualOpenTarget", AppState.gpsState);
        params.put("virtualAppId", AppState.gpsText);
        params.put("ztype", "");

        return params;
    }

    private String formatLog(String url, String body) {
        return "url: " + url + "\nbody: " + body;
    }

    // Converts [x, y] pairs scaled by 1e6 into lat/lon objects
    private JSONArray processXyList(JSONArray xy_list) throws JSONException {
        // Each pair is [x, y], with x becoming lon and y lat. For example, [121500000, 25040000]
        // gives lat 25.04, lon 121.5. A pair shorter than two throws.
        JSONArray xy_list2 = new JSONArray();
        for (int i = 0; i < xy_list.length(); i++) {
            JSONArray continuePoint = xy_list.getJSONArray(i);
            double x = continuePoint.getDouble(0);
            double y = continuePoint.getDouble(1);
            double nx = x / 1000000;
            double ny = y / 1000000;
            JSONObject xyJsonObject = new JSONObject();
            xyJsonObject.put("lat", ny);
            xyJsonObject.put("lon", nx);
            xy_list2.put(xyJsonObject);
        }

        return xy_list2;
    }

    @Override
    protected String doInBackground(String... args) {

        CrashLog.logMessage(TAG + " LoadService API Started");

        OkHttpClient httpClient = HttpClients.createClient();
        try {
            final MediaType jsonMediaType = MediaType.get("application/json");
            final JSONObject payload = buildParams();
            final RequestBody requestBody = RequestBody.create(jsonMediaType, payload.toString());
            this.logText = formatLog(url, payload.toString());
            final Request request = HttpClients.createJsonPostRequest(url, requestBody);
            response = httpClient.newCall(request).execute().body().string();
            //保存服務區域
            saveZones(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return value is always "" and carries no result.
        return "";
    }

    @Override
    protected void onPostExecute(String responseString) {
        super.onPostExecute(responseString);
        CrashLog.logMessage(TAG + " LoadService API end");
        // This runs whether the fetch succeeded or not.
        listener.onFinished();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * 將整個區域組成一個JSONObject
     */
    public void saveZones(String response) throws JSONException {
        // Saves only when status is "OK" and ver_status is "new"; otherwise the stored zones stay
        // as they were.
        JSONObject responseJsonObject = new JSONObject(response);
        String status = responseJsonObject.optString("status");
        String verStatus = responseJsonObject.optString("ver_status");
        JSONObject res = new JSONObject();
        if (status.equals("OK") && verStatus.equals("new")) {
            // A missing zone or zoneColor object throws before anything is written, leaving the
            // stored value intact.
            JSONObject zoneJsonObject = responseJsonObject.getJSONObject("zone");
            JSONObject zoneColor = responseJsonObject.getJSONObject("zoneColor");
            Iterator<String> zones = zoneJsonObject.keys();
            while (zones.hasNext()) {
                JSONArray sz_list = new JSONArray();
                String szone = zones.next();
                // A zone absent from zoneColor gets colorCode 0.
                int colorCode = zoneColor.optInt(szone, 0);
                JSONObject eachZoneObject = zoneJsonObject.getJSONObject(szone);
                Iterator<String> eachZones = eachZoneObject.keys();
                while (eachZones.hasNext()) {
                    String z = eachZones.next();
                    JSONObject zoneObject = eachZoneObject.getJSONObject(z);
                    JSONArray xy_list = processXyList(zoneObject.getJSONArray("xy_list"));
                    String name = zoneObject.getString("zonename");
                    double x = zoneObject.getJSONObject("xy_center").getDouble("x");
                    // The center is scaled by 1e6 like the points. For example, 121500000 becomes
                    // 121.5.
                    x = x / 1000000;
                    double y = zoneObject.getJSONObject("xy_center").getDouble("y");
                    JSONObject newZoneObject = new JSONObject();
                    // Stored shape: {szone: [{colorCode, points, zoneName, xCenter, yCenter},
                    // ...]}.
                    newZoneObject.put("colorCode", colorCode);
                    newZoneObject.put("points", xy_list);
                    newZoneObject.put("zoneName", name);
                    newZoneObject.put("xCenter", x);
                    newZoneObject.put("yCenter", y / 1000000);
                    sz_list.put(newZoneObject);
                }
                res.put(szone, sz_list);
            }
            // Written once, after the whole response has parsed, so a parse error partway leaves
            // no partial result.
            PrefsHelper.putString(context, PrefsHelper.hsrDataPref, "hsr_zone", res.toString());
        }
    }
}
