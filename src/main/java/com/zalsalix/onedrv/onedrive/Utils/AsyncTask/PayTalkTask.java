package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;

import app.api.HttpClients;
import app.bookcall.BookPhoneCall;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PayTalkTask extends BaseApiTask {

    private final String widId;
    private final WidType widType;
    private final TaskCallback callback;

    private final JSONObject requestJson;

    private BookPhoneCall.BookPhoneCallResult result;
    private String message = "";

    public PayTalkTask(Context context, String widId, WidType widType, TaskCallback callback) {
        super(context);
        this.callback = callback;
        this.widId = widId;
        this.widType = widType;
        this.requestJson = this.buildRequestJson();
    }

    private JSONObject buildRequestJson() {
        JSONObject json = new JSONObject();
        try {
            //IdType 帶 DRV
            json.put("IdType", "DRV");
            json.put("Phone", AppState.pageSeven);
            json.put("Wid", this.widId);
            json.put("WidType", this.widType.getCode());
            json.put("Appid", "YOUR_APP_ID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void doInBackground() {

        String apiUrl = "https://pay-api.example/talkdc/Talkdc.php";

        try {
            OkHttpClient client = HttpClients.getSharedClient();
            RequestBody body = RequestBody.create(MediaType.get("application/json"), this.requestJson.toString());
            Request request = HttpClients.createJsonPostRequest(apiUrl, body);
            Call call = client.newCall(request);
            Response httpResponse = call.execute();

            // 呼叫回應
            String bodyString = httpResponse.body().string();
            JSONObject responseJson = new JSONObject(bodyString);
            this.result = new BookPhoneCall.BookPhoneCallResult(responseJson);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (this.callback != null) {
            if (this.result != null) {
                this.callback.onSuccess(this.result);
            } else {
                this.callback.onFail(this.message);
            }
        }
    }

    public enum WidType {
        WID_TYPE_DPH, WID_TYPE_BOOK;
        public String getCode() {
            switch (this) {
                case WID_TYPE_DPH:
                    return "1";
                case WID_TYPE_BOOK:
                    return "2";
                default:
                    return "";
            }
        }
    }
}
