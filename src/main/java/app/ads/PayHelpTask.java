/*
 * Loads driver information from a remote endpoint once and caches it in the shared
 * AppState.currentTrip field, then tells the callback only when that field is set. The request URL
 * is built once at construction from AppState values, so later changes to those values are not
 * seen by the same task. The fetch is skipped when data is already cached.
 */
package app.ads;

import app.model.DriverInfo;

import app.api.HttpClients;
import app.config.AppState;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import android.content.Context;
import android.net.Uri;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import org.json.JSONObject;

public class PayHelpTask extends BaseApiTask {
    private static final String TAG = "a";
    private String requestUrl;
    private TaskCallback callback;
    private final String url = "https://feservice.example/api/driver/v1/DrvPayHelp";

    public PayHelpTask(Context context, TaskCallback callback) {
        super(context);
        this.callback = callback;
        requestUrl = buildRequestUrl();
    }

    private String buildRequestUrl() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("version", "");
        builder.appendQueryParameter("drv_role", AppState.pageFour);
        builder.appendQueryParameter("app_id", "YOUR_APP_ID");
        builder.appendQueryParameter("fleet_id", AppState.pageTwo);
        return builder.build().toString();
    }

    @Override
    public void cancel() {
    }

    @Override
    protected void doInBackground() {
        // Already loaded; no request needed
        if (AppState.currentTrip != null) {
            return;
        }

        try {
            OkHttpClient httpClient = HttpClients.getSharedClient();
            Response response = httpClient.newCall(HttpClients.createGetRequestWithTag(requestUrl, TAG)).execute();
            // Any failure from here on, from the network call through JSON parsing and DriverInfo
            // construction, is caught below and leaves currentTrip null.
            JSONObject payload = new JSONObject(response.body().string());
            response.close();
            AppState.currentTrip = new DriverInfo(payload);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // A failed load sends no callback at all, neither success nor error.
        if (callback != null && AppState.currentTrip != null) {
            callback.onSuccess(null);
        }
    }
}
