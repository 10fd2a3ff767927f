package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import app.api.HttpClients;
import api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        P8.y_2 client = HttpClients.createClient();
        String response = "";
        try {
            // AppState.pageTwo is placed into the form body as-is.
            String postData = "Group=" + AppState.pageTwo;
            P8.B_2 body = P8.B_2.d(P8.w_2.f("application/x-www-form-urlencoded"), postData);
            P8.A_2 request = new P8.A_2.a_2().n(url)
                    .h(body)
                    .a("Content-Type", "application/x-www-form-urlencoded")
                    .b();
            P8.C_2 r1 = client.F(request).e();
            // requestLog is assigned only after the call returns. If the call throws, logError
            // receives null for it.
            requestLog = url + "\nbody:" + postData;
            response = r1.b().n();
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
