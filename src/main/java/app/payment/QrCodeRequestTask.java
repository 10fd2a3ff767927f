/*
 * Built on BaseApiTask. doInBackground builds the body from the order id, amount, AppState values
 * and extras, and posts it through the HttpClients helpers with the class's simple name as the
 * request tag. onPostExecute parses the stored reply and calls the callback. Unlike the other
 * payment tasks, it reads no preferences and never sends test_flag.
 */
package app.payment;

import android.content.Context;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests a QR code for an order and passes the QR string to the TaskCallback. Every failure
 * reaches onFail with an empty message.
 */
public class QrCodeRequestTask extends BaseApiTask {
    /**
     * Passed to createJsonPostRequestWithTag as the tag for every request this class sends.
     */
    private final String TAG = QrCodeRequestTask.class.getSimpleName();
    private String url;
    private String response = "";
    private String orderId;
    private String price;
    private HashMap extras;
    private TaskCallback callback;
    private Context context;


    public QrCodeRequestTask(Context context, String url, String price, String orderId, TaskCallback callback, HashMap extras) {
        super(context);
        this.callback = callback;
        this.url = url;
        this.orderId = orderId;
        this.price = price;
        this.context = context;
        this.extras = extras;
    }

    /**
     * Extras are put after the fixed fields, so an extra whose key is already used, such as
     * "amount", replaces that field's value.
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
        if (extras != null) {
            for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
                body.put((String) entry.getKey(), entry.getValue());
            }
        }
        return body;
    }

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient client = HttpClients.getSharedClient();
            JSONObject bodyContent = buildPaymentJson(orderId, price, extras);
            RequestBody body = HttpClients.toJsonBody(bodyContent);
            Request request = HttpClients.createJsonPostRequestWithTag(url, body, TAG);
            Response response = client.newCall(request).execute();
            // On an IO or JSON error this assignment is skipped and response stays "".
            // onPostExecute then fails to parse it and ends in onFail.
            this.response = response.body().string();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        try {
            JSONObject resJson = new JSONObject(response);
            String status = resJson.getString("status");
            if (status.equals("OK")) {
                // A reply with status "OK" but no QR key makes getString throw, and that case also
                // ends in the catch's onFail.
                String qr = resJson.getString("QR");
                callback.onSuccess(qr);
            } else if (status.equals("ERR")) {
                resJson.getString("RtMessage");
                callback.onFail("");
            } else {
                callback.onFail("");
            }
        } catch (JSONException e) {
            callback.onFail("");
            e.printStackTrace();
        }
    }
}
