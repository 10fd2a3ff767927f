/*
 * Reports to an API that the driver has arrived for a given work id, sending app identity,
 * AppState values and the current map position. The JSON body is built in the constructor.
 * doInBackground posts it and records whether the reply status was "OK". onPostExecute then clears
 * AppState.sceneInfo on success and calls onSuccess or onFail. The static isRunning flag stays
 * true from the start of the request until the callbacks have run.
 */
package app.site;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import app.config.AppState;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import app.api.HttpClients;

import org.json.JSONException;
import org.json.JSONObject;

public class ArriveTask extends BaseApiTask {
    private static String arriveUrl = "https://ccapi.service.example/ccapp/cgi/get" +
            ".do/widDrvArrive";
    /**
     * Shared by every instance, so callers can tell whether any arrive request is in flight.
     */
    public static Boolean isRunning = false;

    private TaskCallback listener;
    private JSONObject requestBody;
    private boolean success = false;
    private String errorMessage = "";

    public ArriveTask(Context context, String workId, TaskCallback listener) {
        super(context);
        // Built at construction, so the AppState values and map coordinates are those at that
        // moment, not when the request runs.
        requestBody = buildRequest(workId);
        this.listener = listener;
    }

    private JSONObject buildRequest(String workId) {
        JSONObject data = new JSONObject();
        try {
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
            data.put("work_id", workId);
            data.put("x", AppState.getMapLng()); // lng
            data.put("y", AppState.getMapLat()); // lat
        }catch (JSONException ex){
            ex.printStackTrace();
        }
        return data;
    }


    @Override
    protected void doInBackground() {
        isRunning = true;

        OkHttpClient client = HttpClients.createClientWithTimeout(5000L);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),
                this.requestBody.toString());
        Request request = HttpClients.createJsonPostRequest(arriveUrl, body);
        try {
            Response response = client.newCall(request).execute();
            JSONObject data = new JSONObject(response.body().string());

            // Only status "OK" confirms the arrive.
            success = data.getString("status").equals("OK");
        } catch (Exception ex) {
            // A missing status key or a body that is not JSON also ends here, and success stays
            // false.
            errorMessage = parserException(ex);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (success) {
            // Clears the scene info that SiteLookupTask stores after a successful lookup.
            AppState.sceneInfo = null;
            listener.onSuccess(null);
        } else {
            // When the reply parsed but its status was not "OK", no exception occurred, so
            // errorMessage is still "".
            listener.onFail(errorMessage);
        }
        // Reset after the callbacks, so isRunning is still true while they run.
        isRunning = false;
    }

    @Override
    public void cancel() {

    }
}
