package app.fare2;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.config.AppState;
import app.errors.CrashLog;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.*;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A fire-and-forget upload: there is no callback and the reply is never read.
 */
public class MeterAmountUploadTask extends BaseApiTask {
    private JSONObject requestBody;

    public MeterAmountUploadTask(Context context, int amount) {
        super(context);
        this.requestBody = buildBody(amount);
    }

    private JSONObject buildBody(int amount) {
        JSONObject body = new JSONObject();
        try {
            // Uses the device clock, default time zone and default locale at construction time,
            // not at send time.
            String transTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // A null value would remove the key on put, so "" keeps "work_id" present.
            body.put("work_id", AppState.flagText != null ? AppState.flagText : "");
            body.put("mid", AppState.pageSix);
            // Sent as text, for example 350 becomes "350".
            body.put("amount", String.valueOf(amount));
            body.put("trans_time", transTime);
            body.put("pin10", AppState.pageFifteen);
            body.put("pin12", AppState.pageSixteen);
        } catch (JSONException e) {
            CrashLog.logException(e);
        }
        return body;
    }

    @Override
    protected void doInBackground() {
        String url = "https://dphWatApi.fleetco.example/dphWatApi/cgi/get.do/midWidMeterAmtUp";
        OkHttpClient httpClient = HttpClients.getSharedClient();
        RequestBody body = RequestBody.create(MediaType.get("application/json"), requestBody.toString());
        Request httpRequest = HttpClients.createJsonPostRequest(url, body);
        try {
            httpClient.newCall(httpRequest).execute().close();
        } catch (Exception e) {
            // A failure only passes through parserException; its return value is unused.
            parserException(e);
        }
    }

    @Override
    public void cancel() {

    }
}
