package app.payment;

import android.content.Context;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.ApiCallback;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import P8.A_2;
import P8.B_2;
import P8.C_2;
import P8.w_2;
import P8.y_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a wallet's QR state. A "start" state counts as success for the callback, as does "succ"
 * with status OK.
 */
public class QrStatusTask extends BaseApiTask {
    final String TAG = PaymentRequestTask.class.getSimpleName();
    private String url;
    private JSONObject requestBody;
    private ApiCallback callback;
    private QrResult qrStatus;
    private String walletId;

    public QrStatusTask(Context context, String url, String walletId, ApiCallback callback) {
        super(context);
        this.callback = callback;
        this.url = url;
        this.walletId = walletId;
        // The body is built once here, so AppState.pageSix is captured at construction, not when
        // the request runs.
        this.requestBody = buildWidBody(walletId);
    }

    /**
     * A JSONException is swallowed, and the body keeps whatever keys were put before it.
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
            y_2 client = HttpClients.getSharedClient();
            B_2 body = B_2.d(w_2.f("application/json"), requestBody.toString());
            A_2 request = HttpClients.createJsonPostRequest(url, body);
            C_2 response = client.F(request).e();
            String responseBody = response.b().n();
            JSONObject resjson = new JSONObject(responseBody);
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
