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
 * Same request as MidEtagChangePressTask plus flag "1"; failures go to onError instead of
 * onResult(false).
 */
public class MidEtagChangeTask extends AsyncTask<Void, Void, Boolean> {

    String response;
    Exception error;
    String logText;
    TaskCallback callback;
    String url = "https://api.example/hsrail/cgi/get.do/midEtagChange";

    public MidEtagChangeTask(TaskCallback callback) {
        this.callback = callback;
    }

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
        // This flag is the only parameter that differs from the press variant.
        params.put("flag", "1");
        return params;
    }

    private String formatLog(String url, String body) {
        return "url: " + url + "\nbody: " + body;
    }

    private boolean isStatusOk(String responseString) throws JSONException {
        JSONObject response = new JSONObject(responseString);
        // A missing status defaults to "ERR", so a reply without status counts as failure.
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
            // logText is built before the request so onError can report the body even when sending
            // fails.
            this.logText = formatLog(url, payload.toString());
            final Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .addHeader("Content-Type", "application/json")
                    .build();
            response = httpClient.newCall(request).execute().body().string();

            return isStatusOk(response);
        } catch (Exception e) {
            this.error = e;
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isOk) {
        super.onPostExecute(isOk);
        if (callback == null) return;
        // onError gets response as null if no reply arrived, and error as null when the reply
        // parsed but its status was not "OK".
        if (isOk) callback.onSuccess(true);
        else callback.onError(false, this.logText, this.response, this.error);
    }
}
