package app.shiftcard;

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
 * Reads how many shift cards the driver has: status "OK" gives onSuccess the "count"; anything
 * else onFail with the reply's msg or the failure's user message.
 */
public class ShiftCountTask extends BaseApiTask {
    private final TaskCallback<ShiftCount> callback;
    private ShiftCount result;
    private String message = "";

    public ShiftCountTask(Context context, TaskCallback<ShiftCount> callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected void doInBackground() {
        try {
            JSONObject body = new JSONObject().put("mid", AppState.pageSix);
            try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(
                    "https://zone.service.example/zoneInformation/cgi/get.do/getShiftCard",
                    RequestBody.create(MediaType.parse("application/json"), body.toString()))).execute()) {
                JSONObject reply = new JSONObject(response.body().string());
                if (reply.optString("status").equals("OK")) {
                    result = new ShiftCount(reply.getInt("count"));
                } else {
                    message = reply.optString("msg");
                }
            }
        } catch (Exception e) {
            message = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFail(message);
        }
    }
}
