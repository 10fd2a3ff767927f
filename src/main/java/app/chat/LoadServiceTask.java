/*
 * Fetches connection parameters for this device, stores them, then tells a listener that loading
 * has finished. fetchParams posts os type, app id, mid, username and FCM token as JSON in the
 * background and returns the raw body. On any exception it logs the details and returns an empty
 * string instead. deliverParams saves the body under "mqtt_vars" only when its status is "OK". It
 * then always calls AppState.loadTripInfo and the listener, so the listener runs even when the
 * request or the parsing failed.
 */
package app.chat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.config.AppState;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import java.util.ArrayList;

import app.api.HttpClients;
import app.api.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import app.errors.CrashLog;

public class LoadServiceTask extends AsyncTask<String, Void, String> {
    private static final String logTag;
    static {
        logTag = "e";
    }
    Context context;
    LoadServiceActivity.TaskFinishedListener listener;
    public LoadServiceTask(Context context, LoadServiceActivity.TaskFinishedListener listener) {
        CrashLog.logMessage(logTag+" LoadService API Started");
        this.context = context;
        this.listener = listener;
    }

    /**
     * A failure while adding a field is printed, and the partly filled object is still returned.
     */
    private JSONObject buildParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("os_type", "android");
            params.put("appId", "123driver");
            params.put("mid", AppState.pageSix);
            params.put("username", AppState.pageThree);
            params.put("tokenFcm", AppState.networkCode);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return params;
    }

    protected String fetchParams(String... strings) {
        OkHttpClient client = HttpClients.createClient();
        String result;
        try {
            JSONObject params = buildParams();
            Request request = HttpClients.createJsonPostRequest(
                    "https://mqtt.fleet.example/ccMqtt/cgi.py36/get.do/midGetConnParam",
                    RequestBody.create(MediaType.parse("application/json"),
                            params.toString()));
            Response response = client.newCall(request).execute();
            result = response.body().string();
        } catch (Exception e) {
            ArrayList<String> message = new ArrayList<String>();
            String url = "https://mqtt.fleet.example/ccMqtt/cgi.py36/get.do/midGetConnParam";
            message.add(url);
            // buildParams runs again here so the logged values match what was sent. It reads the
            // AppState fields afresh.
            message.add(buildParams().toString());
            message.add("Status Code:-1");
            CrashLog.logExceptionWithLogs(e, message);
            result = "";
        }

        return result;
    }

    protected void deliverParams(String result) {
        super.onPostExecute(result);

        try {
            // An empty string from a failed request makes this throw, and the catch below handles
            // it. Nothing is saved then, and any earlier "mqtt_vars" value stays in place.
            JSONObject responseJson = new JSONObject(result);
            String status = responseJson.getString("status");
            if (status.equals("OK")) {
                PrefsHelper.putString(this.context, PrefsHelper.mqttVarsPref, "mqtt_vars", result);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Runs after the save attempt whatever its outcome, followed by the end log and the
        // listener.
        AppState.loadTripInfo(this.context);
        CrashLog.logMessage(logTag+" LoadService API end");
        listener.onFinished();
    }

    @Override
    protected String doInBackground(String... strings) {
        return fetchParams(strings);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverParams(result);
    }
}
