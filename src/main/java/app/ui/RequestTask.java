/*
 * Sends a JSON payload as a POST request to the endpoint held in AppState.listText and hands the
 * response text to the callback. The endpoint is read once, when the task object is constructed.
 * doInBackground does the network call and records the body and whether the status was successful.
 * onPostExecute then calls onSuccess only for a successful response.
 */
package app.ui;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.config.AppState;
import app.errors.CrashLog;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import org.json.JSONObject;

public class RequestTask extends BaseApiTask {

    private TaskCallback callback;
    private JSONObject payload;
    private String result = "";
    private boolean success = false;
    /**
     * Copied at construction, so a later change to AppState.listText does not affect a task that
     * already exists.
     */
    private final String endpoint = AppState.listText;

    public RequestTask(Context activity, JSONObject payload, TaskCallback callback) {
        super(activity);
        this.payload = payload;
        this.callback = callback;
    }

    @Override
    protected void doInBackground() {
        // A null or empty endpoint skips the request; success stays false, so onPostExecute never
        // calls the callback.
        if(this.endpoint == null || this.endpoint.length() == 0) return;

        try{
            OkHttpClient httpClient = HttpClients.getSharedClient();
            RequestBody requestBody = HttpClients.toJsonBody(this.payload);
            // Posts the JSON payload and reads the response body as text
            Response response = httpClient.newCall(HttpClients.createJsonPostRequest(this.endpoint, requestBody)).execute();
            // The body is read before the status is checked, so error bodies are read too but
            // never delivered.
            this.result = response.body().string();
            this.success = response.isSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            // On any failure success keeps its false default, so the callback is silently skipped.
            CrashLog.logMessage(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (this.callback != null && this.success){
            this.callback.onSuccess(this.result);
        }
    }

    @Override
    public void cancel() {

    }
}
