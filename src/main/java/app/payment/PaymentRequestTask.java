/*
 * An AsyncTask that posts a payment body and turns the reply into either a QR string or an error
 * for a TaskCallback. doInBackground hands off to requestPayment, which builds the body, posts it
 * with an explicit JSON header and keeps the raw reply. onPostExecute hands off to handleResponse
 * on the UI thread, which chooses the callback method from the reply's status. The two
 * constructors differ only in extras: without them the field stays null and no extra keys are
 * sent.
 */
package app.payment;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRequestTask extends AsyncTask<String, Void, String> {
    final String TAG = PaymentRequestTask.class.getSimpleName();
    private String url;
    private String response = "";
    private boolean isTestVer = false;
    private String orderId;
    private String price;
    private TaskCallback callback;
    private HashMap extras;

    public PaymentRequestTask(Context context, String url, String price, String orderId, TaskCallback callback) {
        this.callback = callback;
        this.url = url;
        this.orderId = orderId;
        this.price = price;
        // Only the test preference is read at construction. The body is built later on the
        // background thread, so the AppState values sent are the ones current when the task runs.
        this.isTestVer = PrefsHelper.getBoolean2(context, PrefsHelper.testPref, "QrTest", false);
    }

    public PaymentRequestTask(Context context, String url, String price, String orderId, TaskCallback callback, HashMap extras) {
        this.callback = callback;
        this.url = url;
        this.orderId = orderId;
        this.price = price;
        this.extras = extras;
        this.isTestVer = PrefsHelper.getBoolean2(context, PrefsHelper.testPref, "QrTest", false);
    }

    /**
     * test_flag is put before the extras, so an extra with the same key overrides it along with
     * any fixed field. Unlike PaymentQrTask, a JSONException propagates to requestPayment, and in
     * that case nothing is sent.
     */
    private JSONObject buildPaymentJson(String orderId, String price, HashMap extras) throws JSONException {
        JSONObject body = new JSONObject();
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
        return body;
    }

    /**
     * params is not read. After any IO or JSON error the method returns the field's current value,
     * which is "" if no reply was read.
     */
    protected String requestPayment(String... params) {
        OkHttpClient client = HttpClients.getSharedClient();
        try {
            JSONObject bodyContent = buildPaymentJson(orderId, price, this.extras);
            RequestBody body = RequestBody.create(MediaType.get("application/json"), bodyContent.toString());
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .build();
            Response response = client.newCall(request).execute();
            this.response = response.body().string();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return this.response;
    }

    /**
     * Outcomes: "OK" passes the QR string to onSuccess. "ERR" passes the server's RtMessage to
     * onError. Any other status passes a fixed Chinese message. A parse failure passes an empty
     * message together with the JSONException. For example, {"status":"ERR"} with no RtMessage
     * throws in getString and ends in the catch with an empty message.
     */
    protected void handleResponse(String result) {
        super.onPostExecute(response);
        try {
            // After a failed request, response is "", which throws here and reaches onError
            // through the catch.
            JSONObject resJson = new JSONObject(response);
            String status = resJson.getString("status");
            if (status.equals("OK")) {
                String qr = resJson.getString("QR");
                callback.onSuccess(qr);
            } else if (status.equals("ERR")) {
                String rtMessages = resJson.getString("RtMessage");
                callback.onError(rtMessages, url, response, new ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, TAG));
            } else {
                callback.onError("伺服器無回應，請稍候再試", url, response, new ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, TAG));
            }
        } catch (JSONException e) {
            callback.onError("", url, response, e);
            e.printStackTrace();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return requestPayment(strings);
    }

    @Override
    protected void onPostExecute(String responseText) {
        handleResponse(responseText);
    }
}
