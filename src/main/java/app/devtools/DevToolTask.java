package app.devtools;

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
 * Sets one of the driver's test switches on the server: posts {mid, opt} and calls onSuccess when
 * the status is "OK", otherwise onFail with the reply's msg or the failure's user message.
 */
abstract class DevToolTask extends BaseApiTask {
    private final String url;
    private final String opt;
    private final TaskCallback<Void> callback;
    private boolean ok = false;
    private String message = "";

    DevToolTask(Context context, String url, String opt, TaskCallback<Void> callback) {
        super(context);
        this.url = url;
        this.opt = opt;
        this.callback = callback;
    }

    @Override
    protected void doInBackground() {
        try {
            JSONObject body = new JSONObject().put("mid", AppState.pageSix).put("opt", opt);
            try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(url,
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
