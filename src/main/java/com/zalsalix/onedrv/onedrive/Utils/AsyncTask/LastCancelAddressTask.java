package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;

import app.api.HttpClients;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import app.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

/**
 * Sends AppState.pageSix as "mid" and passes the returned dispatch "addr" to the callback, but
 * only on success.
 */
public class LastCancelAddressTask extends BaseApiTask {
    private String address = "";
    private TaskCallback callback;
    private JSONObject params;
    private boolean isSuccess;

    public LastCancelAddressTask(Context context, TaskCallback callback) {
        super(context);
        this.callback = callback;
        // Params are built once here, so AppState.pageSix is read at construction, not when the
        // request runs.
        this.params = buildParams();
    }

    private JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("mid", AppState.pageSix);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient client = HttpClients.getSharedClient();
            RequestBody body = RequestBody.create(MediaType.get("application/json"), params.toString());
            Request request = HttpClients.createJsonPostRequest(
                "https://ccwid.service.example/ccapp/cgi/get.do/midLastCancelWidGet",
                body
            );

            Response response = client.newCall(request).execute();
            String responseStr = response.body().string();

            JSONObject json = new JSONObject(responseStr);
            // Only an "OK" status sets the address. Any other status, or a missing field, leaves
            // address "" and isSuccess false.
            if (json.getString("status").equals("OK")) {
                address = json.getJSONObject("dispatch").getString("addr");
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {}

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // Both checks are needed: the callback is skipped on failure and also when the server
        // returns an empty address.
        if (callback != null && address.length() != 0 && isSuccess) {
            callback.onSuccess(address);
        }
    }
}
