package app.offset;

import android.content.Context;

import app.payment.PaymentRequestTask;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.RequestCallback;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A QR payment (Type QR, the "generator" rows): url gives the code for an amount; in mode
 * "polling" it gives a wallet id whose state statusUrl reports until the code is ready. The texts
 * use %%enter%%, %%max%% and %%enter%%-%%max%%; maxAmount caps an offset.
 */
public class PollingOffsetItem extends OffsetItem {
    public String subtitle;
    public String note;
    public String hint;
    public String template;
    public String message;
    public String mode;
    public String url;
    public String statusUrl;
    public int maxAmount;

    public PollingOffsetItem(JSONObject json) {
        super("generator", json);
        this.subtitle = json.optString("subtitle");
        this.note = json.optString("note");
        this.hint = json.optString("hint");
        this.template = json.optString("template");
        this.message = json.optString("message");
        this.mode = json.optString("mode");
        this.url = json.optString("url");
        this.statusUrl = json.optString("statusUrl");
        this.maxAmount = json.optInt("max");
    }

    /**
     * Asks url for the code of this payment and amount (extras go into the request); the callback
     * gets the code, or the server's message.
     */
    public void poll(Context context, int amount, HashMap extras, final TaskCallback callback) {
        new PaymentRequestTask(context, url, String.valueOf(amount), id, new RequestCallback<String>() {
            @Override
            public void onSuccess(String qr) {
                callback.onSuccess(qr);
            }

            @Override
            public void onError(String message, String request, String response, Exception e) {
                callback.onFail(message);
            }
        }, extras).execute();
    }
}
