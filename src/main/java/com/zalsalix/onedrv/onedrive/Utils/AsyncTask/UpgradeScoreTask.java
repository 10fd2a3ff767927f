package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the rate_inc text and title into rateSuggestPref and sets AppState.eventActive. This
 * task never sets eventActive to false.
 */
public class UpgradeScoreTask extends AsyncTask {
    private static final String TAG = "p";
    String url;
    String response;
    Context context;
    LoadServiceActivity.TaskFinishedListener callback;

    public UpgradeScoreTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;
    }

    protected String fetchUpgradeScore(String... strings) {
        CrashLog.logMessage(TAG + " LoadService API Started");
        url = "https://oneapi.service.example/oneLoginAdAndHelp/cgi/get.do/oneDrvJsonGetUpgradeSroce";
        response = "";
        OkHttpClient client = HttpClients.createClient();
        try {
            Uri uri = Uri.parse(url);
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("fleet_id", AppState.pageTwo);
            uriBuilder.appendQueryParameter("drv_role", AppState.pageFour);

            // This is the cached version, or "" when none is stored.
            String version = PrefsHelper.getString2(context, PrefsHelper.rateSuggestPref, "version", "");
            uriBuilder.appendQueryParameter("version", version);

            url = uriBuilder.build().toString();
            Request request = HttpClients.createGetRequest(url);
            Response r1 = client.newCall(request).execute();
            response = r1.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returns "" on failure. That fails to parse in handleResult and leaves the preferences
        // untouched.
        return response;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        try {
            JSONObject requestJson = new JSONObject(result);
            // A missing status counts as "ERR", so nothing changes.
            if ("OK".equals(requestJson.optString("status", "ERR"))) {
                // If ver_status is missing, this throws and eventActive keeps its previous value.
                String verStatus = requestJson.getString("ver_status");
                // All three fields are read before any is stored. If one is missing, the old cache
                // stays and eventActive is not set.
                if ("new".equals(verStatus)) {
                    String rateInc = requestJson.getString("rate_inc");
                    String title = requestJson.getString("rate_inc_title");
                    String version = requestJson.getString("version");
                    PrefsHelper.putString(context, PrefsHelper.rateSuggestPref, "version", version);
                    PrefsHelper.putString(context, PrefsHelper.rateSuggestPref, "title", title);
                    PrefsHelper.putString(context, PrefsHelper.rateSuggestPref, "text", rateInc);
                    AppState.eventActive = true;
                } else if ("valid".equals(verStatus)) {
                    AppState.eventActive = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (callback != null) {
            CrashLog.logMessage(TAG + " LoadService API end");
            callback.onFinished();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchUpgradeScore((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }
}
