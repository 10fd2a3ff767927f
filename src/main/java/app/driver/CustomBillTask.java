/*
 * Sends a custom bill to the billing server on a background thread and reports the outcome to a
 * CallbackTask.Listener. doInBackground builds a JSON body from three AppState values plus the
 * constructor's id, amount, time and name. It sends this body as POST or PUT according to usePost
 * and keeps the response text. onPostExecute then turns errorMessage, or the response's status
 * field, into onFail or onSuccess.
 */
package app.driver;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.config.AppState;

import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBillTask extends AsyncTask {
    String billUrl = "https://billing.example/oneDrvBill/cgi/get.do/setCustomBill";
    String billId;
    String requestLog;
    /**
     * Starts empty, so when no response arrives handleResult is given "" to parse.
     */
    String responseBody = "";
    String errorMessage = "";
    String transTime;
    String amount;
    String customerName;
    CallbackTask.Listener listener;
    /**
     * True sends the body with POST, false sends the same body with PUT.
     */
    boolean usePost;

    public CustomBillTask(String id, String customerName, String transTime, String amount, boolean usePost, CallbackTask.Listener listener) {
        this.billId = id;
        this.customerName = customerName;
        this.transTime = transTime;
        this.amount = amount;
        this.usePost = usePost;
        this.listener = listener;
    }

    private JSONObject buildBillJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("pin10", AppState.pageFifteen);
        json.put("pin12", AppState.pageSixteen);
        json.put("mid", AppState.pageSix);
        json.put("id", this.billId);
        json.put("amount", this.amount);
        json.put("trans_time", this.transTime);
        json.put("name_main", this.customerName);
        return json;
    }

    protected String sendRequest(String... params) {
        OkHttpClient baseClient = new OkHttpClient();
        OkHttpClient client = baseClient.newBuilder().build();
        MediaType JSON = MediaType.get("application/json");
        try {
            JSONObject json = buildBillJson();
            RequestBody body = RequestBody.create(JSON, json.toString());
            Request.Builder builder = (new Request.Builder()).url(this.billUrl);
            if (this.usePost) {
                builder = builder.post(body);
            } else {
                builder = builder.put(body);
            }
            Request request = builder.url(this.billUrl).addHeader("Content-Type", "application/json").build();
            Response response = client.newCall(request).execute();
            // requestLog is filled only after a response has come back.
            this.requestLog = this.billUrl + "\nbody:" + body.toString();
            this.responseBody = response.body().string();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only network failures set errorMessage. When building the JSON fails, both
            // errorMessage and responseBody stay empty, so handleResult fails to parse "" and
            // reports the generic error.
            this.errorMessage = "請檢查網路後再嘗試";
        }
        return this.responseBody;
    }

    protected void handleResult(String s) {
        super.onPostExecute(s);
        if (this.listener == null) return;
        // A non-empty errorMessage means there is no usable response, so the body is not parsed.
        if (this.errorMessage.length() != 0) {
            this.listener.onFail(this.errorMessage);
            return;
        }
        try {
            JSONObject json = new JSONObject(s);
            // Success needs a status of exactly OK. Any other status reports the server's msg, and
            // a missing status or msg reports the generic error.
            if (json.getString("status").equals("OK")) {
                this.listener.onSuccess("");
            } else {
                this.listener.onFail(json.getString("msg"));
            }
        } catch (JSONException e) {
            this.listener.onFail("發生未知錯誤，請稍候再試");
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // AsyncTask passes its execute arguments here as an Object array, which is cast to the
        // String varargs of sendRequest.
        return this.sendRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResult((String) result);
    }
}
