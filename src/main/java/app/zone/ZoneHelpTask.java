/*
 * Fetches nearby zones for the member's position: doInBackground posts the member id and
 * coordinates with a five-second connect timeout and keeps the raw reply, then onPostExecute
 * parses it on the main thread into ZoneItems that replace AppState.cachedList and hands that list
 * to the callback. Parse errors are printed and skip the callback.
 */
package app.zone;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.config.AppState;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 用來處理分區功能的遠端資料與解析
public class ZoneHelpTask extends AsyncTask<String, Void, String> {
    /**
     * Optional; parseZones checks it for null.
     */
    CallbackTask.Listener callback;
    String response, requestLog;

    public ZoneHelpTask(CallbackTask.Listener callback) {
        this.callback = callback;
    }

    // 組出請求分區 API 的 JSON 請求內容
    private JSONObject buildRequestJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mid", AppState.pageSix);
        // x carries longitude and y latitude, the same axes the reply uses.
        jsonObject.put("x", AppState.lngValue);
        jsonObject.put("y", AppState.latValue);
        return jsonObject;
    }

    // 格式化 log 內容
    private String formatLog(String url, String body) {
        return "url: " + url + "\nbody: " + body;
    }

    // 實際送出分區 API 請求
    protected String fetchZones(String... strings) {
        OkHttpClient client = new OkHttpClient();

        // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
        client = client.newBuilder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .build();
        try {
            final MediaType JSON = MediaType.get("application/json");
            JSONObject jsonObject = buildRequestJson();
            RequestBody body = RequestBody.create(JSON, jsonObject.toString());
            requestLog = formatLog("https://api.example/zoneApi/cgi/get.do/midZoneHelpGet", jsonObject.toString());
            Request request = new Request.Builder()
                    .url("https://api.example/zoneApi/cgi/get.do/midZoneHelpGet")
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .build();
            // This call blocks the background thread. Any network exception is caught
            // below, so a failed request never reaches the callback.
            response = client.newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 非同步執行結果的回呼
    protected void handleResult(String doInBackground) {
        // Only calls AsyncTask's default onPostExecute, which does nothing.
        super.onPostExecute(doInBackground);
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchZones(params);
    }

    // 解析分區回應 JSON，把 zone 資料加入快取
    public void parseZones(String jsonString) throws JSONException {
        // Each element of "list" maps zone codes to objects with zonename, x, y and distance. The
        // cache is cleared before parsing, so an error midway leaves it partly filled and the
        // callback is not called.
        JSONObject jsonObject = new JSONObject(jsonString);
        String status = jsonObject.optString("status");
        // 只有狀態成功才寫入
        if (status.equals("OK")) {
            AppState.cachedList.clear();
            // A reply with status "OK" but no "list" throws here, after the cache has been
            // emptied.
            JSONArray listArray = jsonObject.getJSONArray("list");
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject object = listArray.getJSONObject(i);
                Iterator<String> keys = object.keys();

                while (keys.hasNext()) {
                    String key = keys.next(); // zone code
                    JSONObject valueJson = object.getJSONObject(key);
                    String zoneName = valueJson.getString("zonename");
                    // Coordinates arrive as strings in millionths of a degree: y "25000000" and x
                    // "121000000" give LatLng(25.0, 121.0).
                    double latNum = Double.parseDouble(valueJson.getString("y")) / 1e6;
                    double lngNum = Double.parseDouble(valueJson.getString("x")) / 1e6;
                    LatLng lng = new LatLng(latNum, lngNum);
                    int distance= valueJson.getInt("distance");
                    ZoneItem item = new ZoneItem(key, zoneName, distance, lng);
                    AppState.cachedList.add(item);
                }
            }
            // 呼叫 callback
            if (callback != null) callback.onSuccess(AppState.cachedList);
        }
    }

    @Override
    protected void onPostExecute(String doInBackground) {
        if (response != null) {
            // Exceptions from parseZones, including malformed JSON, are printed and not passed on.
            try {
                parseZones(response); // 解析回應
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handleResult(doInBackground);
    }
}
