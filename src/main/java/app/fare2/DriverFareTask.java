package app.fare2;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.config.AppState;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.*;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the debug fare together with account fields. The reply is ignored, and the callback always
 * gets onSuccess(null), even when the request fails.
 */
public class DriverFareTask extends BaseApiTask {
    private static String DRIVER_FARE_URL = "https://custcomp.fleetco.example/api/v3.0/driverfare";

    private JSONObject debugFare;
    private TaskCallback callback;
    private JSONObject requestBody;

    public DriverFareTask(Context context, JSONObject debugFare, TaskCallback callback) {
        super(context);
        this.debugFare = debugFare;
        this.callback = callback;
        this.requestBody = buildBody();
    }

    private JSONObject buildBody() {
        JSONObject body = new JSONObject();
        try {
            // put with a null value removes the key, so a null WorkId, VirtualAppId or debugFare
            // leaves that field out.
            body.put("WorkId", AppState.flagText);
            body.put("Mid", AppState.pageSix);
            body.put("IsTestAccount", AppState.isModeFlagSet());
            body.put("Os", "android");
            body.put("Mvpn", AppState.pageFourteen);
            // Keep these literals equal to appVer and appCode in FareCheckTask.
            body.put("AppVer", "1.10.94");
            body.put("AppCode", 1109410);
            body.put("AppId", "123driver");
            body.put("VirtualAppId", AppState.gpsText);
            body.put("DbgFare", debugFare);
        } catch (JSONException e) {
            // ignore - keep partial json
        }
        return body;
    }

    @Override
    protected void doInBackground() {
        OkHttpClient httpClient = HttpClients.getSharedClient();
        RequestBody body = RequestBody.create(
                MediaType.get("application/json"), requestBody.toString());
        Request httpRequest = HttpClients.createJsonPostRequest(DRIVER_FARE_URL, body);

        try {
            httpClient.newCall(httpRequest).execute().close();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();

        // Reached even after a failed request, because doInBackground swallows every exception.
        if(callback != null) {
            callback.onSuccess(null);
        }
    }

    @Override
    public void cancel() {

    }
}
