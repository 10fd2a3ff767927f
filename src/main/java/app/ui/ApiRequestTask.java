/*
 * Posts a JSON body to a URL on a background thread through the shared HTTP client and passes the
 * response text to a callback. doInBackground stores the body string and a success flag in fields,
 * and onPostExecute reads them afterwards. The callback's onSuccess fires only when the whole
 * request completed without throwing; exceptions are printed and logged, and the callback hears
 * nothing.
 */
package app.ui;

import okhttp3.RequestBody;
import okhttp3.OkHttpClient;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import app.api.HttpClients;
import app.errors.CrashLog;

import org.json.JSONObject;

public class ApiRequestTask extends BaseApiTask {
    private static final String TAG = "b2";

    private final String url;
    private JSONObject body;
    private TaskCallback listener;
    private String result = "";
    /**
     * Stays false unless every step of the request chain in doInBackground completes, and it alone
     * gates the callback.
     */
    private boolean success = false;

    public ApiRequestTask(Context context, String url, JSONObject body, TaskCallback listener) {
        super(context);
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected void doInBackground() {
        // A null or empty URL skips the request, so success stays false and no callback fires.
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            OkHttpClient httpClient = HttpClients.getSharedClient();
            RequestBody requestBody = HttpClients.toJsonBody(body);
            result = httpClient.newCall(HttpClients.createJsonPostRequestWithTag(url, requestBody, TAG)).execute().body().string();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logMessage(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (listener != null && success) {
            listener.onSuccess(result);
        }
    }

    @Override
    public void cancel() {

    }
}
