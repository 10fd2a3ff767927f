/*
 * Looks up the site for the current mid by posting app identity, AppState values and a stored
 * UUID. The body is built in the constructor. doInBackground sends it and, when the status is
 * "OK", builds a MidInfo from the whole reply into AppState.sceneInfo. ArriveTask clears that
 * value later. onPostExecute calls the listener only on success; on any other outcome it calls
 * nothing.
 */
package app.site;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.config.AppState;

import app.link.MidInfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import app.api.HttpClients;

import org.json.JSONException;
import org.json.JSONObject;

public class SiteLookupTask extends BaseApiTask {
    private TaskCallback listener;
    private JSONObject requestBody;
    private boolean success = false;
    private String errorMessage = "";

    public SiteLookupTask(Context context, TaskCallback listener) {
        super(context);
        this.listener = listener;
        this.requestBody = buildRequest();
    }

    private JSONObject buildRequest() {
        JSONObject data = new JSONObject();
        try {
            // Reads the DPH_VARS preferences. A missing UUID key yields "", so the request still
            // carries a uuid field.
            SharedPreferences dph_vars = context.getSharedPreferences ("DPH_VARS",
                    Context.MODE_PRIVATE);
            String uuid = dph_vars.getString("UUID", "");
            data.put("mid", AppState.pageSix);
            data.put("appVer", "1.10.94");
            data.put("appCode", 1109410);
            data.put("open_target", "1");
            data.put("appId", "123driver");
            data.put("os_type", "android");
            data.put("drv_role", AppState.pageFour);
            data.put("virtualOpenTarget", AppState.gpsState);
            data.put("virtualAppId", AppState.gpsText);
            data.put("mvpn", AppState.pageFourteen);
            data.put("uuid", uuid);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return data;
    }

    @Override
    protected void doInBackground() {
        OkHttpClient client = HttpClients.createClientWithTimeout(5000L);
        Request request = HttpClients.createJsonPostRequest(
                "https://ccapi.service.example/ccapp/cgi/get.do/midToSiteGet",
                RequestBody.create(MediaType.parse("application/json"), requestBody.toString()));
        try {
            Response response = client.newCall(request).execute();
            JSONObject data = new JSONObject(response.body().string());
            // getString throws when status is absent, which sends control to the catch, with
            // success false.
            String status = data.getString("status");
            if (status.equals("OK")) {
                // success is set only after MidInfo is built, so if building it throws, success
                // stays false while sceneInfo keeps its previous value.
                AppState.sceneInfo = new MidInfo(data);
                success = true;
            }
        } catch (Exception ex) {
            errorMessage = parserException(ex);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (success) {
            // Passes null; callers read the result from AppState.sceneInfo instead.
            listener.onSuccess(null);
        }
    }

    @Override
    public void cancel() {

    }
}
