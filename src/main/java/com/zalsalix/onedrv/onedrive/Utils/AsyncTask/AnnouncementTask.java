package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import app.api.HttpClients;
import app.config.AppState;
import app.errors.CrashLog;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "a";
    Context context;
    LoadServiceActivity.TaskFinishedListener listener;
    String url;
    String response;

    public AnnouncementTask(Context context, LoadServiceActivity.TaskFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private JSONObject buildRequestJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("os_type", "android");
        json.put("mid", AppState.pageSix);
        json.put("appId", "YOUR_APP_ID");
        json.put("open_target", "1");
        json.put("virtualAppId", AppState.gpsText);
        json.put("virtualOpenTarget", AppState.gpsState);
        json.put("drv_role", AppState.pageFour);
        json.put("version", "1.10.94");
        JSONObject carFunc = new JSONObject();
        carFunc.put("chat_fun", AppState.endCode);
        carFunc.put("widpay", "1");
        json.put("car_func", carFunc);
        return json;
    }

    protected String doRequest(String... params) {
        CrashLog.logMessage(TAG+ " LoadService API Started");

        url = "https://one-api.example/oneWeb/cgi/get.do/oneDrvAnnounce";
        response = "";

        OkHttpClient client = HttpClients.createClient();
        try {
            JSONObject json = buildRequestJson();
            RequestBody body = RequestBody.create(MediaType.get("application/json"), json.toString());
            Response httpResponse = client.newCall(HttpClients.createJsonPostRequest(url, body)).execute();
            url = url + "\nbody:" + body.toString();

            response = httpResponse.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void onResult(String response) {
        super.onPostExecute(response);
        CrashLog.logMessage(TAG + " LoadService API end");
        listener.onFinished();
    }

    // Wrappers
    @Override
    protected String doInBackground(String... params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }
}
