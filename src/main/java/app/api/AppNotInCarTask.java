package app.api;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.config.AppState;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App Not In Car API Task
 */
public class AppNotInCarTask extends BaseApiTask {

    private static final String TAG = "d0";

    private TaskCallback listener;
    private JSONObject params;
    private boolean success = false;

    public AppNotInCarTask(Context context, TaskCallback listener) {
        super(context);
        this.listener = listener;
        // Built once here, so AppState values are read at construction, not when the request runs.
        this.params = buildParams();
    }

    /**
     * 建立 App Not In Car API 的請求參數
     */
    private JSONObject buildParams() {
        JSONObject requestData = new JSONObject();
        JSONObject updData = new JSONObject();
        try {
            // Sent as the string "1" inside upd_data, not as a number.
            updData.put("app_not_in_car", "1");
            requestData.put("work_id", AppState.flagText);
            requestData.put("os_type", ResourceHelper.getString(context, R.string.os_type_android));
            requestData.put("upd_data", updData);
            requestData.put("mid", AppState.pageSix);
            requestData.put("appId", "123driver");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestData;
    }

    @Override
    public void cancel() {
        // 目前無法中斷網路請求
    }

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient client = HttpClients.getSharedClient();
            RequestBody body = RequestBody.create(MediaType.get("application/json"), params.toString());

            Request request = HttpClients.createJsonPostRequestWithTag("https://ccwid.fleet.example/ccapp/cgi/get.do/widPayAppNotInCar", body, TAG);

            Response response = client.newCall(request).execute();
            String result = response.body().string();

            // 解析回應
            JSONObject jsonResult = new JSONObject(result);
            // Only a status of exactly "OK" counts; a missing status defaults to "ERR".
            if (jsonResult.optString("status", "ERR").equals("OK")) {
                success = true;
            }
        } catch (Exception e) {
            // Any failure leaves success false, so the listener is never told of errors.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // The listener gets null; only the fact of success is passed on.
        if (listener != null && success) {
            listener.onSuccess(null);
        }
    }


}
