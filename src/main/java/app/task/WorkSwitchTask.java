package app.task;

import app.api.HttpClients;
import app.command.CommandEvent;
import app.config.AppState;

import android.content.Context;
import android.widget.Toast;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Turns the driver's work on or off through the dispatch API, for the work switch of the status
 * panel when the app is not in online mode (in online mode the switch goes over the socket).
 * POST midWorkSwitch {mid, work_switch "0" off / "1" on} → {status:"OK"} or {status, msg}.
 */
public class WorkSwitchTask extends BaseApiTask {
    private final boolean off;
    private String error;

    public WorkSwitchTask(Context context, boolean off) {
        super(context);
        this.off = off;
    }

    @Override
    protected void doInBackground() {
        try {
            JSONObject params = new JSONObject();
            params.put("mid", AppState.pageSix);
            params.put("work_switch", off ? "0" : "1");
            params.put("appId", "123driver");
            params.put("os_type", "android");
            Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(
                    "https://ccapi.service.example/ccapp/cgi/get.do/midWorkSwitch", HttpClients.toJsonBody(params))).execute();
            JSONObject json = getResponseBodyJson(response);
            if (json == null || !json.optString("status").equals("OK")) {
                error = json == null ? "回傳格式不符預期，請聯繫客服" : json.optString("msg", "切換失敗");
            }
        } catch (Exception e) {
            error = parserException("Work Switch Api Failed.", e);
        }
    }

    @Override
    protected void onPostExecute() {
        if (error != null) {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            return;
        }
        AppState.restRequested = false;
        AppState.workState = off ? 0 : 1;
        EventBus.getDefault().post(new CommandEvent());
    }
}
