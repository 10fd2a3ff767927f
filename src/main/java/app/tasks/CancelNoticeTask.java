package app.tasks;

import app.api.HttpClients;
import app.config.AppState;

import android.content.Context;
import android.widget.Toast;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * For an app-called trip whose passenger is already in the car: asks the passenger's app to
 * press boarding itself. Sent as a work update like the not-in-car notice (AppNotInCarTask),
 * with upd_data {ask_on_car:"1"}; the outcome is shown as a toast.
 */
public class CancelNoticeTask extends BaseApiTask {
    private final String workId;
    private String message;

    public CancelNoticeTask(Context context, String workId) {
        super(context);
        this.workId = workId;
    }

    @Override
    protected void doInBackground() {
        try {
            JSONObject params = new JSONObject();
            params.put("work_id", workId);
            params.put("os_type", "android");
            params.put("upd_data", new JSONObject().put("ask_on_car", "1"));
            params.put("mid", AppState.pageSix);
            params.put("appId", "123driver");
            Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(
                    "https://ccwid.fleet.example/ccapp/cgi/get.do/widPayAppNotInCar", HttpClients.toJsonBody(params))).execute();
            JSONObject json = getResponseBodyJson(response);
            message = json != null && json.optString("status").equals("OK") ? "已通知乘客於APP按上車" : "通知失敗，請稍後再試";
        } catch (Exception e) {
            message = parserException("Cancel Notice Api Failed.", e);
        }
    }

    @Override
    protected void onPostExecute() {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
