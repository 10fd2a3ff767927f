package app.driverfeature;

import android.os.AsyncTask;

import app.api.HttpClients;
import app.config.AppState;
import app.errors.CrashLog;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Loads the driver's feature sheet. Status "OK" gives onSuccess a DriverFeature; any other reply
 * gives onFail its msg, a failure the user message of the exception.
 */
public class DriverFeatureTask extends AsyncTask<Void, Void, Object> {
    private final CallbackTask.Listener listener;

    public DriverFeatureTask(CallbackTask.Listener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Void... params) {
        try {
            JSONObject body = new JSONObject().put("mid", AppState.pageSix).put("mvpn", AppState.pageFourteen);
            try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(
                    "https://api.example/oneWeb/cgi/get.do/midDrvFeatureGet",
                    RequestBody.create(MediaType.parse("application/json"), body.toString()))).execute()) {
                JSONObject reply = new JSONObject(response.body().string());
                return reply.optString("status").equals("OK") ? new DriverFeature(reply) : reply.optString("msg");
            }
        } catch (Exception e) {
            return CrashLog.getErrorMessage(e);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof DriverFeature) {
            listener.onSuccess(result);
        } else {
            listener.onFail((String) result);
        }
    }
}
