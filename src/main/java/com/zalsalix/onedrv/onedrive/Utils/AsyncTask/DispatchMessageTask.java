package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;

import app.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Fetches the dispatch message for the fleet and car number into AppState.firstRun and
 * firstRunText. It has no listener.
 */
public class DispatchMessageTask extends AsyncTask {
    private final String dispatchUrl = "https://oneapisub.service.example/drv_score/cgi/get.do/getDrvDispatchMessage";
    String response;
    String requestUrl;

    protected String fetchDispatchMessage(String... strings) {
        response = "";
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        try {
            Uri uri = Uri.parse(dispatchUrl);
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("fleetid", AppState.pageTwo);
            uriBuilder.appendQueryParameter("carno", AppState.pageTwelve);
            uriBuilder.appendQueryParameter("appid", "123driver");

            requestUrl = uriBuilder.build().toString();
            Request request = new Request.Builder().url(requestUrl).get().build();
            Response r1 = client.newCall(request).execute();
            response = r1.body().string();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return response;
    }

    protected void handleResult(String result) {
        super.onPostExecute(result);
        try {
            JSONObject resultJson = new JSONObject(result);
            if (resultJson.getString("status").equals("OK")) {
                // A missing "dispatch" field defaults to true.
                AppState.firstRun = resultJson.optBoolean("dispatch", true);
                AppState.firstRunText = resultJson.optString("body");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // When the response does not parse, firstRun is forced true only if no message text
            // has been stored yet. Otherwise the earlier values remain.
            if (AppState.firstRunText.length() == 0) {
                AppState.firstRun = true;
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchDispatchMessage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }
}
