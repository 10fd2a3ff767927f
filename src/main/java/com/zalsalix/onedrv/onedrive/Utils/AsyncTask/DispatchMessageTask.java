package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;

import app.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;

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
        P8.y_2 client = new P8.y_2().C().b();
        try {
            Uri uri = Uri.parse(dispatchUrl);
            Uri.Builder uriBuilder = uri.buildUpon();
            uriBuilder.appendQueryParameter("fleetid", AppState.pageTwo);
            uriBuilder.appendQueryParameter("carno", AppState.pageTwelve);
            uriBuilder.appendQueryParameter("appid", "123driver");

            requestUrl = uriBuilder.build().toString();
            P8.A_2 request = new P8.A_2.a_2().n(requestUrl).d().b();
            P8.C_2 r1 = client.F(request).e();
            response = r1.b().n();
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
