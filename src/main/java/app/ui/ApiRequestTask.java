package app.ui;

import P8.B_2;
import P8.y_2;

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
    private boolean success = false;

    public ApiRequestTask(Context context, String url, JSONObject body, TaskCallback listener) {
        super(context);
        this.url = url;
        this.body = body;
        this.listener = listener;
    }

    @Override
    protected void doInBackground() {
        if (url == null || url.length() == 0) {
            return;
        }
        try {
            y_2 httpClient = HttpClients.getSharedClient();
            B_2 requestBody = HttpClients.toJsonBody(body);
            result = httpClient.F(HttpClients.createJsonPostRequestWithTag(url, requestBody, TAG)).e().b().n();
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
