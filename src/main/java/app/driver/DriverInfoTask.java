/*
 * Fetches driver information for one mvpn value from the driver API on a BaseApiTask worker and
 * hands either the parsed DriverInfo or an error message to a TaskCallback. The query URL is built
 * once in the constructor. doInBackground fills either driverInfo or errorMessage, and
 * onPostExecute chooses onSuccess or onFail by whether errorMessage is empty.
 */
package app.driver;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.net.Uri;

import app.api.HttpClients;
import app.info.DriverInfo;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import org.json.JSONObject;

public class DriverInfoTask extends BaseApiTask {
    private TaskCallback listener;
    private String mvpn;
    private DriverInfo driverInfo;
    private String driverInfoUrl = "https://driver-api.example/api/v1/driverinformation";
    private String requestUrl = "";
    private String errorMessage = "";

    public DriverInfoTask(Context context, String mvpn, TaskCallback listener) {
        super(context);
        this.listener = listener;
        this.mvpn = mvpn;
        // Built here so that the mvpn is encoded as a query parameter before the worker runs.
        this.requestUrl = buildRequestUrl();
    }

    @Override
    public void cancel() {
    }


    private String buildRequestUrl() {
        Uri.Builder uriBuilder = Uri.parse(this.driverInfoUrl).buildUpon();
        uriBuilder.appendQueryParameter("mvpn", this.mvpn);
        return uriBuilder.toString();
    }


    @Override
    protected void doInBackground() {
        OkHttpClient client = HttpClients.createClientWithTimeout(5000L);
        Request request = HttpClients.createGetRequest(requestUrl);
        try {
            Response response = client.newCall(request).execute();
            // Any status other than 200 and 400 is reported as a server error.
            if (response.code() == 200) {
                JSONObject json = new JSONObject(response.body().string());
                driverInfo = new DriverInfo(this.mvpn, json);
            } else if (response.code() == 400) {
                JSONObject node = new JSONObject(response.body().string());
                // A 400 body carries the server's reason in its Message field.
                this.errorMessage = node.getString("Message");
            } else {
                this.errorMessage = "伺服器回應錯誤";
            }
            response.close();
        } catch (Exception e) {
            // Network errors, parse errors and missing fields all arrive here and become the text
            // returned by parserException.
            this.errorMessage = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (this.listener != null) {
            // An empty errorMessage means the 200 branch ran to the end, so driverInfo has been
            // set.
            if (this.errorMessage.length() == 0) {
                this.listener.onSuccess(driverInfo);
            } else {
                this.listener.onFail(this.errorMessage);
            }
        }
    }
}
