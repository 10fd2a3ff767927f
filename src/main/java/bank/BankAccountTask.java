package bank;

import android.os.AsyncTask;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Reads the driver's bank account (the page "bankAccount" of the server's page router) from the same
 * API as BankAccountSetTask; the callback gets it, or the error.
 */
public class BankAccountTask extends AsyncTask<String, Void, BankAccountInfo> {
    private static final String URL = "https://api.example/oneWeb/cgi/get.do/bankAccountGet";
    private TaskCallback<BankAccountInfo> callback;
    private String request = "";
    private String response = "";
    private Exception error;

    public void setCallback(TaskCallback<BankAccountInfo> callback) {
        this.callback = callback;
    }

    @Override
    protected BankAccountInfo doInBackground(String... args) {
        try {
            JSONObject body = new JSONObject().put("mid", AppState.pageSix).put("pin10", AppState.pageFifteen).put("fleetid", AppState.pageTwo);
            request = body.toString();
            try (Response reply = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(URL, HttpClients.toJsonBody(body))).execute()) {
                response = reply.body().string();
            }
            JSONObject json = new JSONObject(response);
            if (json.optString("status").equals("OK")) return new BankAccountInfo(json.getJSONObject("account"));
            error = new Exception(json.optString("msg"));
        } catch (Exception e) {
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(BankAccountInfo info) {
        if (callback == null) return;
        if (info != null) callback.onSuccess(info);
        else callback.onError(null, request, response, error);
    }
}
