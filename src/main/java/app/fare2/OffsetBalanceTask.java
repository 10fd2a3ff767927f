package app.fare2;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.config.AppState;

import android.content.Context;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.*;

import org.json.JSONObject;

/**
 * Posts the cap, calculator and meter amounts. The result goes to onSuccess only when "status" is
 * exactly "OK"; otherwise onFail gets "msg" or the text from parserException.
 */
public class OffsetBalanceTask extends BaseApiTask {
    private static final String LOG_TAG = "x5.f";

    private static String offsetUrl = "https://ccapi.fleetco.example/ccapp/cgi/get.do/midOffsetRegisterBalance";
    private TaskCallback callback;
    private JSONObject requestBody;

    private String wid;
    private int capAmount;
    private int calculatorAmount;
    private int meterAmount;
    private OffsetBalance result;
    private boolean success = false;
    private String errorMsg = "";

    public OffsetBalanceTask(Context context,
                             String wid,
                             int capAmount,
                             int calculatorAmount,
                             int meterAmount,
                             TaskCallback callback) {
        super(context);
        this.callback = callback;
        this.wid = wid;
        this.capAmount = capAmount;
        this.calculatorAmount = calculatorAmount;
        this.meterAmount = meterAmount;
        this.requestBody = buildBody();
    }

    private JSONObject buildBody() {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", AppState.pageSix);
            body.put("cap_amt", this.capAmount);
            body.put("calculator_amt", this.calculatorAmount);
            body.put("meter_amt", this.meterAmount);
            body.put("wid", this.wid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return body;
    }

    @Override
    protected void doInBackground() {
        OkHttpClient httpClient = HttpClients.getSharedClient();
        try {
            RequestBody requestBody = HttpClients.toJsonBody(this.requestBody);
            // LOG_TAG is passed as the request tag.
            Request httpRequest = HttpClients.createJsonPostRequestWithTag(offsetUrl, requestBody, LOG_TAG);
            Response response = httpClient.newCall(httpRequest).execute();
            JSONObject jsonResponse = new JSONObject(response.body().string());
            String status = jsonResponse.optString("status");
            if (status.equals("OK")) {
                this.result = new OffsetBalance(jsonResponse);
                this.success = true;
            } else {
                // A missing "msg" makes onFail receive "".
                this.errorMsg = jsonResponse.optString("msg");
            }
        } catch(Exception e) {
            e.printStackTrace();
            // The text from parserException becomes the failure message.
            this.errorMsg = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        // Without a callback the result is dropped.
        if (this.callback == null) {
            return;
        }

        if (this.success) {
            this.callback.onSuccess(this.result);
        } else {
            this.callback.onFail(this.errorMsg);
        }

    }

    @Override
    public void cancel() {

    }
}
