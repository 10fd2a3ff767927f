/*
 * Sends a driver-group POST for one Mvpn and driver group and reports success or a message to a
 * TaskCallback. The constructor builds both the URL, with DriverGroup as a query parameter, and
 * the JSON body. doInBackground sends them with a 5000 ms timeout client and records the outcome
 * in the success and message fields. onPostExecute reads those fields to choose between
 * onSuccess(true) and onFail(message).
 */
package app.group;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.config.AppState;

import android.content.Context;
import android.net.Uri;

import app.api.HttpClients;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverGroupTask extends BaseApiTask {
    private TaskCallback listener;
    private String mvpn;
    private String driverGroup;
    private final String apiUrl = "https://driverapi.fleet.example/api/v1/driverbookinggroup";
    private JSONObject requestJson;
    private String requestUrl;
    private ArrayList groups = new ArrayList();
    private String message = "";
    private boolean success = false;

    public DriverGroupTask(Context context, String driverGroup, String mvpn, TaskCallback taskCallback) {
        super(context);
        this.driverGroup = driverGroup;
        this.mvpn = mvpn;
        this.listener = taskCallback;
        this.requestUrl = buildUrl(this.apiUrl);
        this.requestJson = buildRequestJson();
    }

    /**
     * The body also carries the sender's FromMvpn and FromMid from AppState. VersionCode is sent
     * as a JSON number, not a string.
     */
    private JSONObject buildRequestJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("Mvpn", this.mvpn);
            params.put("DriverGroup", this.driverGroup);
            params.put("FromMvpn", AppState.pageFourteen);
            params.put("FromMid", AppState.pageSix);
            params.put("OsType", "android");
            params.put("VersionCode", 1109410);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return params;
    }

    private String buildUrl(String urlString) {
        Uri.Builder builder = Uri.parse(urlString).buildUpon();
        builder.appendQueryParameter("DriverGroup", this.driverGroup);
        return builder.toString();
    }

    /**
     * Only drops the callback. The request itself still runs, but onPostExecute then reports
     * nothing.
     */
    @Override
    public void cancel() {
        this.listener = null;
    }

    @Override
    protected void doInBackground() {
        OkHttpClient client = HttpClients.createClientWithTimeout(5000L);
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json"), this.requestJson.toString());
        Request request = HttpClients.createJsonPostRequest(this.requestUrl, requestBody);
        // The try-with-resources block closes the response on every path, including when reading
        // the body throws.
        try (Response response = client.newCall(request).execute()) {
            // 200 counts as success and 500 gets a fixed Chinese message. Any other status reads
            // "Message" from the JSON body; a body without it throws, and parserException turns
            // the exception into the message.
            if (response.code() == 200) {
                this.success = true;
            } else if (response.code() == 500) {
                this.message = "目前無法新增隊員，請聯繫客服";
            } else {
                this.message = new JSONObject(response.body().string()).getString("Message");
            }
        } catch (Exception e1) {
            this.message = parserException(e1);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (this.listener != null) {
            if (this.success) {
                this.listener.onSuccess(Boolean.valueOf(true));
            } else {
                this.listener.onFail(this.message);
            }
        }
    }
}
