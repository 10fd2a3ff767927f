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
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Fetches the GaiPai message for the fleet and car number and caches it in dphVarsPref.
 */
public class GaiPaiTask extends AsyncTask {
    String response;
    String requestUrl;
    Context context;
    LoadServiceActivity.TaskFinishedListener callback;
    private static final String TAG = "m";

    public GaiPaiTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;
    }

    protected String fetchGaiPai(String... strings) {
        CrashLog.logMessage(TAG + " LoadService API Started");
        OkHttpClient client = HttpClients.createClient();
        try {
            Uri uri = Uri.parse("https://oneapisub.service.example/drv_gaipai/cgi/get.do/getGaiPaiMessage");
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("fleetid", AppState.pageTwo);
            uriBuilder.appendQueryParameter("carno", AppState.pageTwelve);

            requestUrl = uriBuilder.build().toString();
            Request request = new Request.Builder().url(requestUrl).get().build();
            Response r1 = client.newCall(request).execute();
            response = r1.body().string();
            // This runs on the background thread. A parse error thrown by saveGaiPai is caught
            // below, and the listener still fires.
            saveGaiPai(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns "". handleResult does not use it.
        return "";
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        CrashLog.logMessage(TAG + " LoadService API end");
        // This always runs after the fetch, whether it succeeded or not. callback must be
        // non-null.
        callback.onFinished();
    }

    /**
     * The whole raw response is stored, and only when status is "OK". bookReassignEnabled is
     * stored as false when the field is absent.
     */
    public void saveGaiPai(String requestString) throws JSONException {
        JSONObject gaiPaiData = new JSONObject(requestString);
        if (gaiPaiData.optString("status").equals("OK")) {
            PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "gaiPai", requestString);
            boolean bookReassignEnabled = gaiPaiData.optBoolean("bookReassignEnabled", false);
            PrefsHelper.putBoolean(context, PrefsHelper.dphVarsPref, "bookReassignEnabled", bookReassignEnabled);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchGaiPai((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }
}
