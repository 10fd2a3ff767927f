/*
 * Checks a scanned QR code with a command endpoint and tells the listener whether it passed.
 * requestInBackground sends a form-encoded POST whose single json field holds the payload, on the
 * worker thread. Request exceptions set failed and errorMessage, and deliverResult reads them on
 * the UI thread before any parsing. Success needs status "OK" and a data object whose rtid is "1".
 * On success, onSuccess receives an empty string, because the reply is not used beyond that check.
 */
package app.api2;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import app.errors.CrashLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class QrVerifyTask extends AsyncTask {

    private String qrCode;
    private String mobileId;
    private CallbackTask.Listener listener;

    private String statusText = "";
    private String errorMessage = "";
    /**
     * Set only when the request throws. deliverResult then reports errorMessage instead of parsing
     * the empty result.
     */
    private boolean failed = false;

    public QrVerifyTask(String qrCode, String mobileId, CallbackTask.Listener listener) {
        this.qrCode = qrCode;
        this.mobileId = mobileId;
        this.listener = listener;
    }

    /**
     * cmd and evtid are fixed and are also written to the crash log on network failure. Only
     * mobileid and qrcode vary.
     */
    private JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("cmd", "qrcode_verify");
        payload.put("evtid", "178im_qrchk_verify");
        payload.put("mobileid", mobileId);
        payload.put("qrcode", qrCode);
        return payload;
    }

    protected String requestInBackground(Void... params) {
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .build();

        try {
            // The body is the text "json=" followed by the JSON, for example
            // json={"cmd":"qrcode_verify",...}, sent as a form field.
            RequestBody body = RequestBody.create(
                    MediaType.parse("application/x-www-form-urlencoded"),
                    "json=" + buildPayload().toString());

            Request request = new Request.Builder()
                    .url("https://postap.service.example/postap/cgi/get.do/appcmd")
                    .post(body)
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .build();
            // The HTTP status is not checked, so any body is handed to deliverResult.
            Response resp = client.newCall(request).execute();
            return resp.body().string();

        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "請輸入正確格式";
            CrashLog.logMessage(QrVerifyTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            CrashLog.logException(e);
            failed = true;

        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "請確認網路是否穩定";
            CrashLog.logMessage(QrVerifyTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            CrashLog.logMessage(qrCode);
            CrashLog.logMessage("CMD: " + "qrcode_verify");
            CrashLog.logMessage("EVENT_ID: " + "178im_qrchk_verify");
            CrashLog.logException(e);
            failed = true;
        }

        // Reached only after an exception, and never parsed, since failed is set.
        return "";
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);

        // Checked first so that a failed request is not parsed and reported as a parse error.
        if (failed) {
            if (listener != null) listener.onFail(errorMessage);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("status");
            if (status.equals("OK")) {

                // Unlike the delete tasks, the result sits in a data object rather than a pkt_json
                // array; a missing data object throws and ends in the parse-error branch.
                JSONObject data = json.getJSONObject("data");
                String rtid = data.getString("rtid");
                if (rtid.equals("1")) {
                    if (listener != null) listener.onSuccess(""); // Success

                } else {
                    // The message key here is rtusermsg, without the underscore used in the delete
                    // tasks; a fixed fallback is used when it is absent.
                    errorMessage = data.optString("rtusermsg", "伺服器格式錯誤(未找到 RT_MSG)");
                    if (listener != null) listener.onFail(errorMessage);
                }

            } else {
                // A status other than "OK" reports desc, or a fixed fallback text.
                errorMessage = json.optString("desc", "伺服器格式錯誤(未找到 DESC)");
                if (listener != null) listener.onFail(errorMessage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "伺服器格式錯誤(解析錯誤)";
            CrashLog.logMessage(QrVerifyTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            // The raw reply is logged for diagnosis.
            CrashLog.logMessage(result);
            CrashLog.logException(e);
            if (listener != null) listener.onFail(errorMessage);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestInBackground();
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        deliverResult(result);
    }

}
