package app.task;

import app.config.AppState;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the driver parameters. The result is true only when the response status is "OK".
 */
public class MidEtagChangePressTask extends AsyncTask<Void, Void, Boolean> {
    String response;
    Exception error;
    TaskCallback callback;
    String logText;
    String url = "https://api.example/hsrail/cgi/get.do/midEtagChangePress";

    public MidEtagChangePressTask(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Values are read from AppState when the task runs, on the background thread.
     */
    private JSONObject buildParams() throws JSONException {
        JSONObject params = new JSONObject();

        params.put("mid", AppState.pageSix);
        params.put("appVer", "1.10.94");
        params.put("appCode", 1109410);
        params.put("appId", "123driver");
        params.put("os_type", "android");
        params.put("open_target", "1");
        params.put("drv_role", AppState.pageFour);
        params.put("virtualOpenTarget", AppState.gpsState);
        params.put("virtualAppId", AppState.gpsText);
        params.put("pin10", AppState.pageFifteen);
        params.put("mvpn", AppState.pageFourteen);

        return params;
    }

    private String formatLog(String url, String body) {
        return "url: " + url + "\nbody: " + body;
    }

    private boolean isStatusOk(String responseString) throws JSONException {
        JSONObject response = new JSONObject(responseString);
        // A missing status defaults to "ERR" and so counts as failure. A non-JSON body throws and
        // is caught as failure.
        String status = response.optString("status", "ERR");
        return "OK".equals(status);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        OkHttpClient httpClient = new OkHttpClient().newBuilder().build();
        try {
            final MediaType jsonMediaType = MediaType.get("application/json");
            final JSONObject payload = buildParams();
            final RequestBody requestBody = RequestBody.create(jsonMediaType, payload.toString());
            // logText is set before sending, so it exists even if the request fails.
            this.logText = formatLog(url, payload.toString());
            final Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Content-Type", "application/json")
                    .build();
            response = httpClient.newCall(request).execute().body().string();

            return isStatusOk(response);
        } catch (Exception e) {
            error = e;
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isOk) {
        super.onPostExecute(isOk);
        // Only onResult is called, with false on any failure. error and response are not passed to
        // the callback.
        if (callback == null) return;
        callback.onSuccess(isOk);
    }

}
