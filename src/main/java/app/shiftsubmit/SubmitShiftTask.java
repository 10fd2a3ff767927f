package app.shiftsubmit;

import android.content.Context;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uses one shift card to move the driver one place up the queue of the zone they are in: status
 * "OK" calls onSuccess; anything else onFail with the reply's msg or the failure's user message.
 */
public class SubmitShiftTask extends BaseApiTask {
    private final TaskCallback<Void> callback;
    private boolean ok = false;
    private String message = "";

    public SubmitShiftTask(Context context, TaskCallback<Void> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void doInBackground() {
        try {
            JSONObject body = new JSONObject().put("mid", AppState.pageSix).put("zoneid", AppState.zoneId);
            try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(
                    "https://zone.service.example/zoneInformation/cgi/get.do/useShiftCard",
                    RequestBody.create(MediaType.parse("application/json"), body.toString()))).execute()) {
                JSONObject reply = new JSONObject(response.body().string());
                ok = reply.optString("status").equals("OK");
                message = reply.optString("msg");
            }
        } catch (Exception e) {
            message = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        if (ok) {
            callback.onSuccess(null);
        } else {
            callback.onFail(message);
        }
    }
}
