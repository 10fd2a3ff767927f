/*
 * Sends a driver's bank account settings to the server as a JSON POST on a background thread and
 * reports the outcome to a TaskCallback. doInBackground combines the constructor's four account
 * fields with identity values read from AppState and posts them with 10 s read and write timeouts.
 * onPostExecute parses the reply and calls onSuccess only when its status is "OK"; any other
 * status or an unparsable reply goes to onError together with the request and the raw response.
 */
package app.widget;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.config.AppState;

import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BankAccountSetTask extends AsyncTask<String, Void, String> {

  String url = "https://api.example/oneWeb/cgi/get.do/bankAccountSet";
  String bankCode;
  String branch;
  String account;
  String accountName;
  /**
   * Keeps its initial value if the request throws, and the parse in onPostExecute then decides the
   * outcome.
   */
  String response = "";
  /**
   * Kept in a field so onPostExecute can hand the exact JSON that was sent to onError.
   */
  String requestBody;
  TaskCallback callback;

  public BankAccountSetTask(String bankCode, String branch, String account, String accountName, TaskCallback callback) {
    this.bankCode = bankCode;
    this.branch = branch;
    this.account = account;
    this.accountName = accountName;
    this.callback = callback;
  }

  private String buildRequestJson(String bankCode, String branch, String account, String accountName) throws JSONException {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("bank_code", bankCode);
    jsonObject.put("bank_branch", branch);
    jsonObject.put("bank_account", account);
    jsonObject.put("account_name", accountName);
    jsonObject.put("applicant", AppState.pageThree);
    jsonObject.put("mid", AppState.pageSix);
    jsonObject.put("pin10", AppState.pageFifteen);
    jsonObject.put("appId", "YOUR_APP_ID");
    jsonObject.put("open_target", "1");
    jsonObject.put("drv_role", AppState.pageFour);
    jsonObject.put("virtualOpenTarget", AppState.gpsState);
    jsonObject.put("virtualAppId", AppState.gpsText);
    jsonObject.put("fleetid", AppState.pageTwo);
    return jsonObject.toString();
  }

  @Override
  protected String doInBackground(String... strings) {
    OkHttpClient client = new OkHttpClient().newBuilder()
        .readTimeout(10L, TimeUnit.SECONDS)
        .writeTimeout(10L, TimeUnit.SECONDS)
        .build();

    try {
      requestBody = buildRequestJson(bankCode, branch, account, accountName);
      RequestBody body = RequestBody.create(
          MediaType.get("application/json"), requestBody);
      Request request = new Request.Builder()
          .url(url)
          .post(body)
          .addHeader("Content-Type", "application/json")
          .build();
      // Only I/O and JSON-building failures are caught here and logged, after which the task
      // returns whatever response already holds.
      response = client.newCall(request).execute().body().string();
    } catch (JSONException | IOException e) {
      e.printStackTrace();
    }
    return response;
  }

  @Override
  protected void onPostExecute(String response) {
    super.onPostExecute(response);
    JSONObject jobj = null;
    try {
      jobj = new JSONObject(response);
      String status = jobj.optString("status", "");
      // Any other status, including a missing one (which optString turns into an empty string),
      // counts as a failure.
      if (status.equals("OK")) {
        callback.onSuccess(status);
      } else {
        callback.onError(status, requestBody, response, new Exception("SET ACCOUNT FAILED"));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // A reply that is not a JSON object ends here and is reported with status "ERR".
      callback.onError("ERR", requestBody, response, e);
    }
  }
}
