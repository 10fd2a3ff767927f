package app.group;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import android.content.Context;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import org.json.JSONObject;

/**
 * Removes a driver from the booking group of mvpn: a DELETE with a JSON body to the booking-group
 * API. True on HTTP 200; otherwise the same messages as DriverGroupTask.
 */
public class RemoveMemberTask extends BaseApiTask {
    private TaskCallback<Boolean> listener;
    private final JSONObject requestJson = new JSONObject();
    private String message = "";
    private boolean success = false;

    public RemoveMemberTask(Context context, String mvpn, String driverId, TaskCallback<Boolean> listener) {
        super(context);
        this.listener = listener;
        try {
            requestJson.put("Mvpn", driverId);
            requestJson.put("FromMvpn", mvpn);
            requestJson.put("FromMid", AppState.pageSix);
            requestJson.put("OsType", "android");
            requestJson.put("VersionCode", 1109410);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {
        this.listener = null;
    }

    @Override
    protected void doInBackground() {
        OkHttpClient client = HttpClients.createClientWithTimeout(5000L);
        Request request = HttpClients.createJsonRequest("https://driverapi.fleet.example/api/v1/driverbookinggroup",
                RequestBody.create(MediaType.parse("application/json"), requestJson.toString()));
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 200) {
                success = true;
            } else if (response.code() == 500) {
                message = "目前無法移除隊員，請聯繫客服";
            } else {
                message = new JSONObject(response.body().string()).getString("Message");
            }
        } catch (Exception e) {
            message = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        if (listener == null) return;
        if (success) {
            listener.onSuccess(true);
        } else {
            listener.onFail(message);
        }
    }
}
