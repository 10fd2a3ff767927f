/*
 * Sends a JSON POST to a redirect gateway that deletes one QR id for an mvpn, then reports the
 * reply through the listener's onSuccess or onFail. requestInBackground builds the payload and
 * makes the call on the worker thread. When it catches an exception it sets failed and
 * errorMessage, and deliverResult reads those fields afterwards on the UI thread. A reply counts
 * as success only when its status is "OK" and the first pkt_json entry has rtid "1"; that entry's
 * rt_usermsg is then passed to onSuccess.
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

public class QrIdDeleteTask extends AsyncTask {

    private String mvpn;
    private String qrId;
    private CallbackTask.Listener listener;

    /**
     * Text handed to onFail. It is set on the worker thread for request failures, or in
     * deliverResult from the server reply.
     */
    private String errorMessage = "";
    /**
     * Set only in requestInBackground's catch blocks; deliverResult checks it before trying to
     * parse anything.
     */
    private boolean failed = false;

    public QrIdDeleteTask(String mvpn, String qrId, CallbackTask.Listener listener) {
        this.mvpn = mvpn;
        this.qrId = qrId;
        this.listener = listener;
    }

    /**
     * Every key is fixed except mvpn and qrid. The token value is the same procedure name that is
     * logged on network failure.
     */
    private JSONObject buildPayload() throws JSONException {
        JSONObject payload = new JSONObject();
        payload.put("mvpn", mvpn);
        payload.put("mid", "");
        payload.put("token", "sp_mem_del_qrid_s");
        payload.put("qrid", qrId);
        payload.put("version", "1.10.94");
        payload.put("payload", "");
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

            // The status code is not checked, so an error page body also reaches deliverResult,
            // where it is parsed as JSON.
            Response response = client.newCall(request).execute();
            return response.body().string();

        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "請輸入正確格式";
            CrashLog.logMessage(QrIdDeleteTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            CrashLog.logException(e);
            failed = true;

        } catch (IOException e) {
            e.printStackTrace();
            errorMessage = "請確認網路是否穩定";
            CrashLog.logMessage(QrIdDeleteTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            CrashLog.logMessage(qrId);
            CrashLog.logMessage("SP NAME: " + "sp_mem_del_qrid_s");
            CrashLog.logException(e);
            failed = true;
        }

        // Reached only after a caught exception. The empty string is never parsed because failed
        // is already true.
        return "";
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);

        // Without this early return, the empty result would fail JSON parsing, and the specific
        // message would be replaced by the parse-error one.
        if (failed) {
            if (listener != null) listener.onFail(errorMessage);
            return;
        }

        try {
            JSONObject json = new JSONObject(result);
            String status = json.optString("status");
            if (status.equals("OK")) {

                JSONArray pkt = json.getJSONArray("pkt_json");
                // Only the first element is read. An empty array throws JSONException, which is
                // reported as a parse error.
                JSONObject pkt_json = pkt.getJSONObject(0);
                String rtid = pkt_json.getString("rtid");
                // rtid is compared as text. For example, rtid "0" goes to onFail with the server's
                // rt_usermsg, or a fixed fallback when that key is absent.
                if (rtid.equals("1")) {
                    // getString throws when rt_usermsg is missing, so a success reply without it
                    // ends in the parse-error branch.
                    String rt_usermsg = pkt_json.getString("rt_usermsg");
                    if (listener != null) listener.onSuccess(rt_usermsg); // Success
                } else {
                    errorMessage = pkt_json.optString("rt_usermsg", "伺服器格式錯誤(未找到 RT_MSG)");
                    if (listener != null) listener.onFail(errorMessage);
                }

            } else {
                // For any status other than "OK", the reply's desc is used, or a fixed fallback
                // when desc is absent.
                errorMessage = json.optString("desc", "伺服器格式錯誤(未找到 DESC)");
                if (listener != null) listener.onFail(errorMessage);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            errorMessage = "伺服器格式錯誤(解析錯誤)";
            CrashLog.logMessage(QrIdDeleteTask.class.getSimpleName());
            CrashLog.logMessage(errorMessage);
            // The raw body is logged so that the reply which failed to parse can be inspected.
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
