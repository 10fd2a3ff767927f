/*
 * Asks the server whether the current driver may edit the referral, and hands the answer to
 * TaskCallback.onSuccess as a Boolean. The JSON body is built in the constructor, so AppState
 * values and the stored UUID are read when the task is created, not when it runs. Any network or
 * parsing failure leaves canEditRef false, and onFail is never called.
 */
package app.driver2;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.api.ResourceHelper;
import app.config.AppState;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRefCheckTask extends BaseApiTask {
    private TaskCallback listener;
    /**
     * The default of false is also the answer when the reply lacks canEditRef or the call fails.
     */
    private Boolean canEditRef = false;
    private JSONObject requestBody;

    public EditRefCheckTask(Context paramContext, TaskCallback paramTaskCallback) {
        super(paramContext);
        // Built after super(...) returns, because buildParams reads this.context.
        this.requestBody = buildParams();
        this.listener = paramTaskCallback;
    }

    private JSONObject buildParams() {
        // The stored UUID, or the empty string when none is saved.
        String str = PrefsHelper.getString(this.context, PrefsHelper.PREFS_NAME, "UUID", "");
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("phone", AppState.pageSeven);
            jSONObject.put("uuid", str);
            jSONObject.put("openTarget", "1");
            jSONObject.put("appId", "YOUR_APP_ID");
            jSONObject.put("vOpenTarget", AppState.gpsState);
            jSONObject.put("vAppId", AppState.gpsText);
            jSONObject.put("os", ResourceHelper.getString(this.context, 2131886337));
            jSONObject.put("appVer", "1.10.94");
            jSONObject.put("appCode", 1109410);
            return jSONObject;
        } catch (JSONException jSONException) {
            return jSONObject;
        }
    }

    @Override
    public void cancel() {}

    @Override
    protected void doInBackground() {
        OkHttpClient okHttpClient = HttpClients.getSharedClient();
        try {
            RequestBody requestBody = HttpClients.toJsonBody(this.requestBody);
            Request request = HttpClients.createJsonPostRequest("https://wallet-trail.fleet-api.example/api/v1/driver/join/chk-drv-ava-func", requestBody);
            // optBoolean gives false when the key is missing or its value is not a boolean or a
            // boolean-like string.
            this.canEditRef = (new JSONObject(okHttpClient.newCall(request).execute().body().string())).optBoolean("canEditRef");
            return;
        } catch (Exception exception) {
            // on any failure canEditRef keeps its default of false
            return;
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // Always reports through onSuccess; callers decide by the Boolean value.
        if (this.listener != null)
            this.listener.onSuccess(this.canEditRef);
    }
}
