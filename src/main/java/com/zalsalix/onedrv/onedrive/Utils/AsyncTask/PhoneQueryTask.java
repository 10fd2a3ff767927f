package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import app.config.AppState;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneQueryTask extends AsyncTask<String, Void, String> {
    String requestLog;
    String url = "https://open-api.example/openApi/cgi/get.do/oneDrvGetMvpnPhone";

    ResultCallback callback;

    String response = "";

    public PhoneQueryTask(ResultCallback callback) {
        this.callback = callback;
    }

    protected String doRequest(String... params) {
        OkHttpClient client = new OkHttpClient().newBuilder().build();

        try {
            RequestBody body = RequestBody.create(MediaType.get("application/json"), buildRequestJson().toString());
            Response httpResponse = client.newCall(new Request.Builder().url(url).post(body)
                    .addHeader("Content-Type", "application/json")
                    .build()).execute();
            requestLog = url + "\nbody:" + body.toString();

            response = httpResponse.body().string();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void handleResponse(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status");
            if(status.equals("OK")) {
                String smsOne = jsonObject.getString("sms_one");
                String smsPhone = jsonObject.getString("sms_phone");
                String phoneInfo = "電話1末四碼:"+jsonObject.getString("main_phone_last4")
                        +"\n電話2末四碼:"+jsonObject.getString("onedrv_phone_last4");

                PhoneInfo info = new PhoneInfo(smsOne, smsPhone, phoneInfo);
                callback.onResult(info);
            } else {
                callback.onResult(new Object());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onResult(new Object());
        }

        super.onPostExecute(result);
    }

    public class PhoneInfo {
        public String smsOne, smsPhone, phoneInfo;

        PhoneInfo(String s1, String s2, String s3) {
            smsOne = s1;
            smsPhone = s2;
            phoneInfo = s3;
        }
    }
    private JSONObject buildRequestJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("mid", AppState.pageSix);
        json.put("fleet", AppState.pageTwo);
        json.put("carno", AppState.pageTwelve);
        json.put("drv_role", AppState.pageFour);
        json.put("appId", "YOUR_APP_ID");
        json.put("open_target", "1");
        json.put("os_type", "android");
        json.put("mvpn",AppState.pageFourteen);
        json.put("virtualOpenTarget", AppState.gpsState);
        json.put("virtualAppId", AppState.gpsText);
        return json;
    }

    // Wrappers
    @Override
    protected String doInBackground(String... params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }
}
