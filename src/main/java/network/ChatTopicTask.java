/*
 * Asks the chat hub for the topics of one work id and passes either a ChatTopicInfo or an error
 * string to the callback. The constructor builds the request body through buildParams, so AppState
 * is read when the task is created, not when it runs. doInBackground posts that body as JSON and
 * sets success only when the status is "OK". onPostExecute then calls onSuccess or onFail.
 */
package network;

import android.content.Context;

import app.api.HttpClients;
import app.api.ResourceHelper;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatTopicTask extends BaseApiTask {
    private final TaskCallback callback;
    private final JSONObject params;
    private final String workId;
    private String error = "";
    private boolean success = false;
    private ChatTopicInfo topicInfo;

    public ChatTopicTask(Context context, String workId, TaskCallback callback) {
        super(context);
        this.workId = workId;
        this.params = buildParams(workId);
        this.callback = callback;
    }

    private JSONObject buildParams(String workId) {
        JSONObject json = new JSONObject();
        String user = AppState.pageThree;

        try {
            // The trip's own client id is used when present. When it is null, the fallback is
            // "mid." plus pageSix, the same form the other tasks send.
            String clientId = AppState.getTripInfo().get_client_id() == null
                    ? "mid." + AppState.pageSix
                    : AppState.getTripInfo().get_client_id();
            json.put("mid", AppState.pageSix);
            json.put("work_id", workId);
            json.put("client_id", clientId);
            json.put("username", user);
            json.put("os_type", ResourceHelper.getString(context, 2131886337));
            json.put("appId", "YOUR_APP_ID");
        } catch (JSONException ignored) {
        }

        return json;
    }

    @Override
    protected void doInBackground() {
        try {
            String url = "https://chathub.example/ccapp/cgi/get.do/widMqttChatTopicGet";
            Response response = HttpClients.getSharedClient()
                    .newCall(HttpClients.createJsonPostRequest(url, HttpClients.toJsonBody(params))).execute();
            ResponseBody body = response.body();

            JSONObject res = new JSONObject(body.string());

            String status = res.optString("status");

            // Any other status, including a missing one (optString gives ""), leaves success false
            // and error "", so onFail receives "".
            if (status.equals("OK")) {
                topicInfo = new ChatTopicInfo(workId, res);
                success = true;
            }
        } catch (Exception e) {
            error = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();

        // When callback is null, neither branch runs and the result is dropped.
        if (callback != null && success) {
            callback.onSuccess(topicInfo);
        } else if (callback != null) {
            callback.onFail(error);
        }
    }

    @Override
    public void cancel() {

    }
}
