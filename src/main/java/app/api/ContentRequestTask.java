/*
 * Posts a content lookup for a main and sub category to a fixed endpoint and hands the outcome to
 * a TaskCallback. The constructor builds the JSON body once from its arguments and the current
 * AppState values. doInBackground sends that body and fills either result or errorMessage.
 * onPostExecute then reports one of them to the callback, if one was given.
 */
package app.api;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.R;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import android.content.Context;

import okhttp3.Response;

import app.errors.CrashLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentRequestTask extends BaseApiTask {

    /**
     * Set from the server's statusMessage or from a caught exception; stays null when the response
     * yields no JSON body.
     */
    private String errorMessage;

    private final JSONObject requestJson;

    private final TaskCallback callback;

    /**
     * Non-null only after an OK status; onPostExecute uses it to choose between onSuccess and
     * onFail.
     */
    private Notice result = null;

    public ContentRequestTask(
            Context context,
            String mainCategory,
            String subCategory,
            TaskCallback callback) {
        super(context);

        this.callback = callback;

        // Built here, so AppState changes made after construction are not reflected in this task's
        // request.
        this.requestJson = buildRequestJson(
                context,
                mainCategory,
                subCategory);
    }

    private JSONObject buildRequestJson(
            Context context,
            String mainCategory,
            String subCategory) {

        JSONObject request = new JSONObject();
        JSONObject info = new JSONObject();

        try {

            request.put("mainCategory", mainCategory);

            request.put("subCategory", subCategory);

            info.put("openTarget", "1");
            info.put("appId", "YOUR_APP_ID");
            info.put("vOpenTarget", AppState.gpsState);
            info.put("vAppId", AppState.gpsText);
            info.put("gprsno", AppState.pageSeven);
            info.put("pin12", AppState.pageSixteen);

            info.put("os", ResourceHelper.getString(
                    context,
                    R.string.template_app_os));

            info.put("appVer", "1.10.94");

            info.put("appCode", String.valueOf(1109410));

            request.put("appInfo", info);

        } catch (JSONException e) {

            // A JSON error is logged and the partly filled request is still returned and later
            // sent.
            CrashLog.logException(e);
        }

        return request;
    }

    @Override
    public void cancel() {
    }

    @Override
    protected void doInBackground() {
        try {
            Response response = HttpClients.getSharedClient().newCall(
                    HttpClients.createJsonPostRequest(
                            "https://wallet-trail.example/api/v1/driver/common/content",
                            HttpClients.toJsonBody(requestJson))).execute();

            JSONObject jsonObject = getResponseBodyJson(response);

            // When no JSON comes back, neither field is set and the callback later receives onFail
            // with a null message.
            if (jsonObject != null) {

                // A missing status reads as ERR, so only an explicit OK counts as success.
                if (jsonObject.optString("status", "ERR")
                        .equals("OK")) {

                    result = new Notice(jsonObject);

                } else {

                    // getString throws when statusMessage is absent; the catch below then sets
                    // errorMessage from that exception instead.
                    errorMessage = jsonObject.getString("statusMessage");
                }
            }

        } catch (Exception e) {

            CrashLog.logException(e);

            errorMessage = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();

        if (callback != null) {

            if (result != null) {

                callback.onSuccess(result);

            } else {

                callback.onFail(errorMessage);
            }
        }
    }
}
