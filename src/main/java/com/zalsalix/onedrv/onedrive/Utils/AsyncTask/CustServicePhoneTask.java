package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import java.net.URLEncoder;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

/**
 * Posts the fleet group and caches title, content, phone list and agent list in phoneDataPref.
 */
public class CustServicePhoneTask extends AsyncTask {
    private static final String TAG = "n";
    private final String url = "https://todopay.payment.example/CustSerPhon";
    String response;
    String requestLog;
    Context context;
    LoadServiceActivity.TaskFinishedListener callback;

    public CustServicePhoneTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;
    }

    protected String fetchPhoneList(String... params) {
        CrashLog.logMessage(TAG + " LoadService API Started");
        OkHttpClient client = HttpClients.createClient();
        String response = "";
        try {
            // AppState.pageTwo is URL-encoded into the form body.
            String postData = "Group=" + URLEncoder.encode(String.valueOf(AppState.pageTwo), "UTF-8");
            RequestBody body = RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), postData);
            Request request = new Request.Builder().url(url)
                    .post(body)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .build();
            Response r1 = client.newCall(request).execute();
            // requestLog is assigned only after the call returns. If the call throws, logError
            // receives null for it.
            requestLog = url + "\nbody:" + postData;
            response = r1.body().string();
        } catch (Exception e) {
            logError(requestLog, "", e);
        }
        this.response = response;
        return response;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        try {
            // All four fields are read before any is stored. If one is missing or has the wrong
            // type, nothing is written and the previous cache remains.
            JSONObject serviceData = new JSONObject(result);
            String title = serviceData.getString("title");
            String content = serviceData.getString("content");
            JSONArray publicPhoneArray = serviceData.getJSONArray("phone");
            String publicPhoneList = publicPhoneArray.toString();
            JSONArray agentPhoneArray = serviceData.getJSONArray("agent");
            String agentPhoneList = agentPhoneArray.toString();

            PrefsHelper.putString(context, PrefsHelper.phoneDataPref, "title", title);
            PrefsHelper.putString(context, PrefsHelper.phoneDataPref, "content", content);
            PrefsHelper.putString(context, PrefsHelper.phoneDataPref, "phoneList", publicPhoneList);
            PrefsHelper.putString(context, PrefsHelper.phoneDataPref, "agentList", agentPhoneList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs on every path, including an empty response after a failed request. callback must be
        // non-null.
        CrashLog.logMessage(TAG + " LoadService API end");
        callback.onFinished();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchPhoneList((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    private void logError(String requestLog, String response, Exception e) {
        CrashLog.logMessage(requestLog);
        CrashLog.logMessage(response);
        CrashLog.logException(e);
    }
}
