/*
 * Sends a JSON POST to a redirect gateway to remove a QR link for an mvpn and QR id, then reports
 * the result through the listener. requestInBackground builds the payload and makes the call on
 * the worker thread. On an exception it sets failed and errorMessage. deliverResult, on the UI
 * thread, checks failed first and only then parses the reply. A reply counts as success only when
 * its status is "OK" and the first pkt_json entry has rtid "1"; its rt_usermsg is passed to
 * onSuccess.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrLinkDeleteTask extends AsyncTask {

    private String mvpn;
    /**
     * pin, mobileId and groupId are only ever assigned here, so the payload always sends them as
     * empty strings.
     */
    private String pin = "";
    private String qrId;
    private String mobileId = "";
    private String groupId = "";
    private CallbackTask.Listener listener;

    /**
     * Message for onFail. It is filled either by a request exception or from the server reply.
     */
    private String errorMessage = "";
    private boolean failed = false;

    public QrLinkDeleteTask(String mvpn, String qrId, CallbackTask.Listener listener) {
        this.mvpn = mvpn;
        this.qrId = qrId;
        this.listener = listener;
    }

    /**
     * colsetid selects the delete action for the procedure named by token. Only mvpn and qrid come
     * from the caller.
     */
    private JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("mvpn", mvpn);
        payload.put("colsetid", "qrlink_del");
        payload.put("mid", "");
        payload.put("pin12", pin);
        // The same procedure name is written to the crash log when the network call fails.
        payload.put("token", "sp_mid_upd_drv_info_s");
        payload.put("grpid", groupId);
        payload.put("qrid", qrId);
        payload.put("version", "1.10.94");
        payload.put("carno", "");
        payload.put("payload", "");
        payload.put("mobileid", mobileId);
        payload.put("target", "pay_sgw");
        return payload;
    }

    protected String requestInBackground(Void... params) {
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .build();

        try {
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), buildPayload().toString());
            Request request = new Request.Builder()
                    .url("https://wccws.service.example/redir/get.do/redir")
                    .post(body)
                    .addHeader("Content-Type", "application/json")
                    .build();

            // The HTTP status is ignored; whatever body comes back is parsed later as JSON.
            Response response = client.newCall(request).execute();
            return response.body().string();

        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "請輸入正確格式";
            CrashLog.logMessage(QrLinkDeleteTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            CrashLog.logException(e);
            failed = true;

        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "請確認網路是否穩定";
            CrashLog.logMessage(QrLinkDeleteTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            CrashLog.logMessage(qrId);
            CrashLog.logMessage("SP NAME: " + "sp_mid_upd_drv_info_s");
            CrashLog.logException(e);
            failed = true;
        }

        // Returned only after an exception. deliverResult skips parsing it because failed is true
        // by then.
        return "";
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);

        // The early return keeps the empty result from being parsed, so the network or format
        // message reaches onFail unchanged.
        if (failed) {
            if (listener != null) listener.onFail(errorMessage);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("status");
            if (status.equals("OK")) {

                JSONArray pkt = json.getJSONArray("pkt_json");
                // An empty pkt_json array throws here and ends in the parse-error branch.
                JSONObject pkt_json = pkt.getJSONObject(0);
                String rtid = pkt_json.getString("rtid");
                // rtid is a string. Only "1" is success; for example, "2" sends rt_usermsg, or the
                // fixed fallback, to onFail.
                if (rtid.equals("1")) {
                    // getString throws when rt_usermsg is missing, so an otherwise good reply is
                    // then reported as a parse error.
                    String rt_usermsg = pkt_json.getString("rt_usermsg");
                    if (listener != null) listener.onSuccess(rt_usermsg); // Success
                } else {
                    errorMessage = pkt_json.optString("rt_usermsg", "伺服器格式錯誤(未找到 RT_MSG)");
                    if (listener != null) listener.onFail(errorMessage);
                }

            } else {
                // A status other than "OK" uses the reply's desc, or a fixed fallback text.
                errorMessage = json.optString("desc", "伺服器格式錯誤(未找到 DESC)");
                if (listener != null) listener.onFail(errorMessage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "伺服器格式錯誤(解析錯誤)";
            CrashLog.logMessage(QrLinkDeleteTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            // The unparsed body is logged together with the exception.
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
