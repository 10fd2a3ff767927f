/*
 * Logs the member in to a zone help service in the background: doInBackground posts a JSON body
 * built from AppState fields, parses the reply on the worker thread and stores its vip flag,
 * expiry and message in preferences, and onPostExecute then notifies the caller's listener. The
 * listener runs whether or not the request and parsing succeeded, and the task's result is always
 * an empty string.
 */
package app.zone;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import org.json.JSONException;
import org.json.JSONObject;

// 登入 bigData
public class LoadServiceTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "c";
    // 用於網路請求與回應結果
    String response, requestLog;
    /**
     * Must be non-null, since handleResult calls it unconditionally.
     */
    LoadServiceActivity.TaskFinishedListener callback;
    Context context;

    public LoadServiceTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;
    }

    // 組合登入 bigData 用的 json 請求內容
    private JSONObject buildLoginJson() throws JSONException {
        // App id, version name and version code are fixed constants; the other values are copied
        // from AppState as they are when the task runs.
        final String appIDValue = "YOUR_APP_ID";
        final String versionName = "1.10.94";
        final int version_code = 1109410;

        JSONObject json = new JSONObject();
        json.put("mid", AppState.pageSix);
        json.put("appVer", versionName);
        json.put("appCode", version_code);
        json.put("appId", appIDValue);
        json.put("os_type", "android");
        json.put("open_target", "1");
        json.put("drv_role", AppState.pageFour);
        json.put("virtualOpenTarget", AppState.gpsState);
        json.put("virtualAppId", AppState.gpsText);
        json.put("pin10", AppState.pageFifteen);
        json.put("pin12", AppState.pageSixteen);
        json.put("mvpn", AppState.pageFourteen);
        json.put("drv_params", AppState.configObject);
        return json;
    }

    // 格式化為可閱讀的 log 字串
    private String formatLog(String url, String body) {
        return "url: " + url + "\nbody: " + body;
    }

    // 實際執行登入bigData API 請求
    protected String fetchLogin(String... strings) {
        // Network, parsing and preference errors are caught and printed, so a failed login still
        // returns "" and the listener still runs.
        CrashLog.logMessage(TAG + " LoadService API Started");
        OkHttpClient client = HttpClients.createClient();
        try {
            final MediaType JSON = MediaType.get("application/json");
            JSONObject json = buildLoginJson();
            RequestBody body = RequestBody.create(JSON, json.toString());
            requestLog = formatLog("https://api.example/zoneApi/cgi/get.do/midZoneHelpLogin", json.toString());
            Request request = HttpClients.createJsonPostRequest("https://api.example/zoneApi/cgi/get.do/midZoneHelpLogin", body);
            // Reads the whole body as text and parses it here, off the main thread.
            response = client.newCall(request).execute().body().string();
            parseLogin(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 回應登入結果
    protected void handleResult(String doInBackground) {
        // Marks the end in CrashLog before notifying the listener.
        super.onPostExecute(doInBackground);
        CrashLog.logMessage(TAG + " LoadService API end");
        callback.onFinished();
    }

    @Override
    protected String doInBackground(String... params) {
        return fetchLogin(params);
    }

    // 解析 bigData api 登入回應的 JSON
    public void parseLogin(String jsonString) throws JSONException {
        // Vip flag and expiry are stored only when status is "OK", but msg is required in every
        // case: {"status":"NG","msg":"x"} stores only bigDataMsg "x", and a reply without msg
        // throws and leaves bigDataMsg as it was.
        JSONObject jsonObject = new JSONObject(jsonString);
        String loginStatus = jsonObject.optString("status");
        if (loginStatus.equals("OK")) {
            String vip = jsonObject.optString("vip_flag", "");
            String expireDT = jsonObject.optString("expire_dt");
            // 儲存 bigData 資訊至 preference
            PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "bigDataVipFlag", vip);
            PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "bigDataExpireDt", expireDT);
        }
        String msg = jsonObject.getString("msg");
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "bigDataMsg", msg);
    }

    @Override
    protected void onPostExecute(String doInBackground) {
        handleResult(doInBackground);
    }
}
