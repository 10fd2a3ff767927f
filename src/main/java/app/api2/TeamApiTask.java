package app.api2;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.os.AsyncTask;

import app.api.HttpClients;
import app.errors.CrashLog;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A team-inspection request: posts the payload as JSON to the inspection service (the host of
 * QrVerifyTask) and hands the reply's "data" object, read by parse(), to onSuccess when the status
 * is "OK". Any other status goes to onFail with the reply's desc, a network failure with
 * "請確認網路是否穩定", an unreadable reply with the parse-error text of the other api2 tasks.
 */
abstract class TeamApiTask<T> extends AsyncTask<Object, Void, String> {
    private final String command;
    private final CallbackTask.Listener<T> listener;

    TeamApiTask(String command, CallbackTask.Listener<T> listener) {
        this.command = command;
        this.listener = listener;
    }

    abstract JSONObject buildPayload() throws JSONException;

    abstract T parse(JSONObject data) throws JSONException;

    @Override
    protected String doInBackground(Object... params) {
        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), buildPayload().toString());
            Request request = HttpClients.createJsonPostRequest("https://postap.service.example/postap/cgi/get.do/" + command, body);
            try (Response response = HttpClients.createClientWithTimeout(5000L).newCall(request).execute()) {
                return response.body().string();
            }
        } catch (IOException | JSONException e) {
            CrashLog.logMessage(getClass().getSimpleName());
            CrashLog.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (listener == null) return;
        if (result == null) {
            listener.onFail("請確認網路是否穩定");
            return;
        }
        try {
            JSONObject json = new JSONObject(result);
            if (json.optString("status").equals("OK")) {
                listener.onSuccess(parse(json.getJSONObject("data")));
            } else {
                listener.onFail(json.optString("desc", "伺服器格式錯誤(未找到 DESC)"));
            }
        } catch (JSONException e) {
            CrashLog.logMessage(result);
            listener.onFail("伺服器格式錯誤(解析錯誤)");
        }
    }
}
