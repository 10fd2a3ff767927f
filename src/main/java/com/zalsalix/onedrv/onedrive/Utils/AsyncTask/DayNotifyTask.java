package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import app.api.HttpClients;
import app.config.AppState;
import app.errors.CrashLog;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

/**
 * Fetches the daily notify message into AppState.eventText, then always notifies the listener.
 */
public class DayNotifyTask extends AsyncTask {
    String result = "";
    String requestLog = "";
    Context context;
    LoadServiceActivity.TaskFinishedListener callback;
    final String tag = DayNotifyTask.class.getSimpleName();
    final String url = "https://oneapi.service.example/oneWeb/cgi/get.do/drvGetDayNotifyMsg";

    public DayNotifyTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Every field is read from AppState when the request is built, on the background thread.
     */
    private JSONObject buildParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("appId", "123driver");

        params.put("mid", AppState.pageSix);
        params.put("os_type", "android");
        params.put("appVer", "1.10.94");
        params.put("open_target", "1");
        params.put("fleet", AppState.pageTwo);
        params.put("carno", AppState.pageTwelve);
        params.put("mvpn", AppState.pageFourteen);
        params.put("drv_role", AppState.pageFour);
        params.put("pin12", AppState.pageSixteen);
        params.put("virtualOpenTarget", AppState.gpsState);
        params.put("virtualAppId", AppState.gpsText);
        return params;
    }

    protected String fetchDayNotify(String... params) {
        CrashLog.logMessage(tag + " LoadService API Started");
        // This task uses its own client with a 15000 timeout rather than the shared one.
        OkHttpClient client = HttpClients.createClientWithTimeout(15000L);
        try {
            JSONObject paramsJson = buildParams();
            RequestBody body = RequestBody.create(MediaType.get("application/json"), paramsJson.toString());
            Request request = HttpClients.createJsonPostRequest(url, body);
            Response response = client.newCall(request).execute();
            requestLog = url + "\nbody:" + body.toString();
            // If any step above throws, result keeps its earlier value, initially "". An empty
            // result then fails to parse in processResult and gets logged.
            result = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * This method parses this.result, the field set by fetchDayNotify, not the parameter. Both
     * hold the same string when it is called from onPostExecute.
     */
    protected void processResult(String result) {
        super.onPostExecute(this.result);
        try {
            JSONObject resultJson = new JSONObject(this.result);
            if (resultJson.getString("status").equals("OK")) {
                AppState.eventText = resultJson.getString("msg");
            }
        } catch (JSONException e) {
            // requestLog is still "" if the request threw before it was assigned.
            logError(requestLog, this.result, e);
        } finally {
            CrashLog.logMessage(tag + " LoadService API end");
            // This is in finally so the listener fires even when the response is not valid JSON.
            // The callback must be non-null.
            callback.onFinished();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchDayNotify((String[]) params);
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
