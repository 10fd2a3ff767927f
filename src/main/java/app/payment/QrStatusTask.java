/*
 * Checks a payment's status by wallet id. The constructor builds a body holding AppState's mid and
 * the wallet id. doInBackground posts it and wraps the reply in a QrResult. onPostExecute passes
 * that result to onSuccess when it is successful or started, and calls onFail with a fixed message
 * otherwise. Since a started payment also reaches onSuccess, the callback must check isSuccess or
 * isStarted to tell a finished payment from one still in progress.
 */
package app.payment;

import android.content.Context;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class QrStatusTask extends BaseApiTask {
    final String TAG = PaymentRequestTask.class.getSimpleName();
    private String url;
    private JSONObject requestBody;
    private TaskCallback callback;
    private QrResult qrStatus;
    private String walletId;

    public QrStatusTask(Context context, String url, String walletId, TaskCallback callback) {
        super(context);
        this.callback = callback;
        this.url = url;
        this.walletId = walletId;
        this.requestBody = buildWidBody(walletId);
    }

    /**
     * A JSONException here is swallowed, and the body keeps whatever keys were already put.
     */
    private JSONObject buildWidBody(String wid) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", AppState.pageSix);
            body.put("wid", wid);
        } catch (JSONException e) {

        }
        return body;
    }

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient client = HttpClients.getSharedClient();
            RequestBody body = RequestBody.create(MediaType.get("application/json"), requestBody.toString());
            Request request = HttpClients.createJsonPostRequest(url, body);
            Response response = client.newCall(request).execute();
            String responseBody = response.body().string();
            JSONObject resjson = new JSONObject(responseBody);
            // The QrResult carries the wallet id that was sent, not a value read from the reply.
            this.qrStatus = new QrResult(resjson, this.walletId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // With a null callback the result is dropped without any report.
        if (callback != null) {
            // qrStatus stays null when the request or its parsing failed
            if (qrStatus != null && (qrStatus.isSuccess() || qrStatus.isStarted())) {
                callback.onSuccess(qrStatus);
            } else {
                callback.onFail("取得QR CODE失敗");
            }
        }
    }
}
