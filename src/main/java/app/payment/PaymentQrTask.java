/*
 * Posts a payment request built from an order id, an amount, extra fields and values held in
 * AppState, and reports the wallet id from the reply. The constructor builds the JSON body once.
 * doInBackground sends it and sets walletId and paid only for a reply with status "OK".
 * onPostExecute then calls onSuccess with the wallet id or onFail with a fixed message. Network
 * errors, unparsable replies and non-OK statuses all reach the same onFail call.
 */
package app.payment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentQrTask extends BaseApiTask {
    private String url;
    private String response = "";
    private JSONObject requestBody;
    private TaskCallback callback;
    /**
     * Stays false unless the reply has status "OK" and a "wid". If wid is missing, getString
     * throws before paid is set.
     */
    private boolean paid = false;
    private String walletId;

    public PaymentQrTask(Context context, String url, String price, String orderId, TaskCallback callback, HashMap extras) {
        super(context);
        this.callback = callback;
        this.url = url;
        // The test preference is read when the task is constructed, and only adds test_flag to the
        // body.
        boolean isTestVer = PrefsHelper.getBoolean2(context, PrefsHelper.testPref, "QrTest", false);
        this.requestBody = buildPaymentJson(orderId, price, extras, isTestVer);
    }

    /**
     * A JSONException ends the filling silently, so the body keeps only the keys put before it.
     * Extras are put last and replace fixed fields with the same key. For example, extras
     * {"amount": "0"} override the price. A key that is not a String throws ClassCastException,
     * which is not caught and escapes the constructor.
     */
    private JSONObject buildPaymentJson(String orderId, String price, HashMap extras, boolean isTestVer) {
        JSONObject body = new JSONObject();
        try {
            body.put("id", orderId);
            body.put("appId", "123driver");
            body.put("mid", AppState.pageSix);
            body.put("amount", price);
            body.put("gpsx", AppState.getMapLng());
            body.put("gpsy", AppState.getMapLat());
            body.put("OSType", "android");
            body.put("appVer", "1.10.94");
            body.put("fleet", AppState.pageTwo);
            body.put("carno", AppState.pageTwelve);
            body.put("mvpn", AppState.pageFourteen);
            body.put("drv_role", AppState.pageFour);
            body.put("pin10", AppState.pageFifteen);
            body.put("pin12", AppState.pageSixteen);
            body.put("work_id", AppState.flagText);
            body.put("virtualOpenTarget", AppState.gpsState);
            body.put("virtualAppId", AppState.gpsText);
            body.put("carid", AppState.pageThirteen);
            if (isTestVer) {
                body.put("test_flag", "1");
            }
            if (extras != null) {
                for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
                    body.put((String) entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {

        }
        return body;
    }

    @Override
    public void cancel() {

    }

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient client = HttpClients.getSharedClient();
            RequestBody body = RequestBody.create(MediaType.get("application/json"), requestBody.toString());
            Response response = client.newCall(HttpClients.createJsonPostRequest(url, body)).execute();
            this.response = response.body().string();
            JSONObject body2 = new JSONObject(this.response);
            String status = body2.getString("status");
            if (status.equals("OK")) {
                this.walletId = body2.getString("wid");
                paid = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // With a null callback the result is dropped without any report.
        if (callback != null) {
            if (paid) {
                callback.onSuccess(walletId);
            } else {
                callback.onFail("取得QR CODE失敗");
            }
        }
    }
}
