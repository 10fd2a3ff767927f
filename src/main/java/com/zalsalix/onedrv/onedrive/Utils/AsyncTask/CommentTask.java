package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException;

import app.api.HttpClients;
import app.config.AppState;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentTask extends AsyncTask<String, Void, String> {
    String response;
    int rate;
    String workId;
    String comment;
    TaskCallback callback;
    String errorTitle;

    public CommentTask(String workId, int rate, String comment, TaskCallback callback) {
        this.workId = workId;
        this.rate = rate;
        this.comment = comment;
        this.callback = callback;
    }

    private String buildRequestJson() throws JSONException {
        JSONObject jb = new JSONObject();
        jb.put("mid", AppState.pageSix);
        jb.put("carid", AppState.pageThirteen);
        jb.put("appId", "YOUR_APP_ID");
        jb.put("appVer", "1.10.94");
        jb.put("comment", this.comment);
        jb.put("black_flag", "N");
        jb.put("mvpn", AppState.pageFourteen);
        jb.put("carno", AppState.pageTwelve);
        jb.put("work_id", this.workId);
        jb.put("fleet", AppState.pageTwo);
        jb.put("pin12", AppState.pageSixteen);
        jb.put("drv_role", AppState.pageFour);
        jb.put("rate", this.rate);
        jb.put("os_type", "android");
        jb.put("open_target", "1");
        jb.put("virtualOpenTarget", AppState.gpsState);
        jb.put("virtualAppId", AppState.gpsText);
        return jb.toString();
    }

    protected String doRequest(String... params) {
        response = "";
        try {
            String bodyString = this.buildRequestJson();
            OkHttpClient client = HttpClients.createClientWithTimeout(5000L);
            RequestBody body = RequestBody.create(MediaType.get("application/json"), bodyString);
            String httpReq = "https://one-api.example/oneWeb/cgi/get.do/drvCommentUser";

            Request request = HttpClients.createJsonPostRequest(httpReq, body);

            // 執行請求
            Call call = client.newCall(request);
            Response httpResponse = call.execute();
            response = httpResponse.body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void onResult(String response) {
        super.onPostExecute(response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getString("status").equals("OK")) {
                this.callback.onSuccess("新增客訴單成功");
            } else {
                String message = jsonObject.getString("msg");
                this.callback.onError("新增客訴單失敗", this.errorTitle, this.response, new ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            this.callback.onError("新增客訴單失敗", this.errorTitle, this.response, e);
        }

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
