package app.qr;

import android.app.Activity;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the chat hub for a new scan-to-chat session of the driver (the message log's scan key) and
 * hands it on as a QrPayload; a refusal hands on the hub's message.
 */
public class QrFetchTask extends BaseApiTask {
    private final String url = "https://chathub.example/ccapp/cgi/get.do/midDrvCusSessionChatGet";
    private final TaskCallback<QrPayload> callback;
    private final JSONObject params = new JSONObject();
    private QrPayload payload;
    private String error = "";

    public QrFetchTask(Activity activity, TaskCallback<QrPayload> callback) {
        super(activity);
        this.callback = callback;
        try {
            params.put("mid", AppState.pageSix);
            params.put("client_id", "mid." + AppState.pageSix);
            params.put("fleet", AppState.pageTwo);
            params.put("carno", AppState.pageTwelve);
            params.put("os_type", "android");
            params.put("appId", "YOUR_APP_ID");
        } catch (JSONException ignored) {
        }
    }

    @Override
    protected void doInBackground() {
        try (Response response = HttpClients.getSharedClient()
                .newCall(HttpClients.createJsonPostRequest(url, HttpClients.toJsonBody(params))).execute()) {
            JSONObject res = new JSONObject(response.body().string());
            if (res.optString("status").equals("OK")) payload = new QrPayload(res);
            else error = res.optString("msg", "無法建立聊天");
        } catch (Exception e) {
            error = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        if (payload != null) callback.onSuccess(payload);
        else callback.onFail(error);
    }
}
