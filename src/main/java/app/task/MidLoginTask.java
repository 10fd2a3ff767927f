package app.task;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity.TaskFinishedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Errors are printed and swallowed; the listener is always notified on completion.
 */
public class MidLoginTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "f";
    String response;
    String logText;
    Context context;
    TaskFinishedListener listener;
    String url = "https://api.example/hsrail/cgi/get.do/midLogin";

    public MidLoginTask(Context context, TaskFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private JSONObject buildParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("mid", AppState.pageSix);
        params.put("appVer", "1.10.94");
        params.put("appCode", 1109410);
        params.put("appId", "123driver");
        params.put("os_type", "android");
        params.put("open_target", "1");
        params.put("drv_role", AppState.pageFour);
        params.put("virtualOpenTarget", AppState.gpsState);
        params.put("virtualAppId", AppState.gpsText);
        params.put("pin10", AppState.pageFifteen);
        params.put("mvpn", AppState.pageFourteen);

        // drv_params carries AppState.configObject as a nested value.
        params.put("drv_params", AppState.configObject);
        return params;
    }

    private String formatLog(String url, String body) {
        return "url: " + url + "\nbody: " + body;
    }

    @Override
    protected String doInBackground(String... args) {
        CrashLog.logMessage(TAG + " LoadService API Started");

        try {
            OkHttpClient httpClient = HttpClients.getSharedClient();
            JSONObject params = buildParams();

            RequestBody httpBody = HttpClients.toJsonBody(params);

            Request httpRequest = HttpClients.createJsonPostRequest(url, httpBody);
            this.logText = formatLog(url, params.toString());
            // Any failure here skips saveLoginResult, leaving stored prefs unchanged.
            response = httpClient.newCall(httpRequest).execute().body().string();
            saveLoginResult(response);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    protected void onPostExecute(String responseString) {
        super.onPostExecute(responseString);
        CrashLog.logMessage(TAG + " LoadService API end");
        listener.onFinished();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Only "OK" and "ERR" change prefs. Any other status, including a missing one, leaves them as
     * they are.
     */
    public void saveLoginResult(String response) throws JSONException {
        JSONObject responseJsonObject = new JSONObject(response);
        String status = responseJsonObject.optString("status");
        if (status.equals("OK")) {
            // Both arrays are read before any write, so if either is missing, nothing is stored.
            JSONArray svcid_list = responseJsonObject.getJSONArray("svcid_list");
            JSONArray site_list = responseJsonObject.getJSONArray("site_list");
            PrefsHelper.putString(context, PrefsHelper.hsrDataPref, "svcIds", svcid_list.toString());
            PrefsHelper.putString(context, PrefsHelper.hsrDataPref, "sites", site_list.toString());

            // A missing fetch_period is stored as 0.
            int fetch_period = responseJsonObject.optInt("fetch_period");
            PrefsHelper.putInt(context, PrefsHelper.hsrDataPref, "fetchPeriod", fetch_period);
            // A missing change_etag is stored as 0.
            int change_etag = responseJsonObject.optInt("change_etag", 0);
            PrefsHelper.putInt(context, PrefsHelper.hsrDataPref, "changeEtag", change_etag);
        } else if (status.equals("ERR")) {
            // An "ERR" reply clears all four keys written on success.
            PrefsHelper.removePref(context, PrefsHelper.hsrDataPref, "svcIds");
            PrefsHelper.removePref(context, PrefsHelper.hsrDataPref, "sites");
            PrefsHelper.removePref(context, PrefsHelper.hsrDataPref, "fetchPeriod");
            PrefsHelper.removePref(context, PrefsHelper.hsrDataPref, "changeEtag");
        }
    }
}
