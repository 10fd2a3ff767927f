/*
 * Sends one debug log record as a JSON POST to a fixed log endpoint. The constructor wraps the
 * caller's JSON under "data", next to an "info" object that holds AppState.pageSix, the wid and
 * the log id. doInBackground posts that through the shared client, closes the response without
 * reading it and only prints failures. cancel does nothing.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public class DebugLogTask extends BaseApiTask {
    private final String URL = "https://midLogApi.dispatch.example/dphLog/cgi/get.do/" + "midDebugLog";
    private JSONObject data = new JSONObject();

    public DebugLogTask(Context c, String logid, String wid, JSONObject json) {
        super(c);

        JSONObject info = new JSONObject();
        // A JSONException here is swallowed, leaving info with only the keys put before it; the
        // record is still sent.
        try {
            info.put("mid", AppState.pageSix);
            info.put("wid", wid);
            info.put("log_id", logid);
        } catch (JSONException e) {
        }

        try {
            data.put("info", info);
            data.put("data", json);
        } catch (JSONException e) {
        }
    }

    @Override
    public void cancel() {
        // Don't need to do nothing here...
    }

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient client = HttpClients.getSharedClient();
            MediaType jsonType = MediaType.get("application/json");
            RequestBody body = RequestBody.create(jsonType, data.toString());
            Request request = HttpClients.createJsonPostRequest(URL, body);
            // The response is closed straight away because its content is not used, which releases
            // the connection back to the shared client.
            Response response = client.newCall(request).execute();
            response.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
