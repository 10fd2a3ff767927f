/*
 * Sends a user's address or navigation correction for one work order as a JSON POST and reports
 * the result to a callback. The constructor builds the request body once from the work id, the
 * typed text and values read from AppState. doInBackground posts it with the shared HTTP client
 * and records either success or the server's message. onPostExecute then hands that outcome to the
 * callback, so the fields submitted and errorMessage are how the two steps talk to each other.
 */
package app.rating;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.Response;

import app.config.AppState;

import android.content.Context;

import app.api.HttpClients;

import org.json.JSONException;
import org.json.JSONObject;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

public class AddressCorrectionTask extends BaseApiTask {
   private JSONObject requestJson;
   /**
    * Set true only when the server answers with status "Ok"; stays false on any error.
    */
   private boolean submitted = false;
   /**
    * Starts empty and is replaced only by the server's msg, so a network or parse failure reports
    * an empty string.
    */
   private String errorMessage = "";
   private TaskCallback callback;

   public AddressCorrectionTask(Context context, String workId, String content, TaskCallback callback) {
      super(context);
      // The body is built now, so it carries the AppState values current when the task is created,
      // not when it runs.
      this.requestJson = this.buildRequestJson(workId, content);
      this.callback = callback;
   }

   /**
    * On JSONException the trace is printed and the partly filled object is still returned and
    * sent.
    */
   private JSONObject buildRequestJson(String workId, String content) {
      JSONObject json = new JSONObject();

      try {
         json.put("Phone", AppState.pageSeven);
         json.put("Name", AppState.name);
         json.put("Mail", "");
         json.put("WorkorderId", workId);
         json.put("Fleet", AppState.pageTwo);
         json.put("Mid", AppState.pageSix);
         json.put("Os", "android");
         json.put("Carno", AppState.pageTwelve);
         json.put("Mvpn", AppState.pageFourteen);
         json.put("Version", "1.10.94");
         json.put("VersionCode", 1109410);
         json.put("AppId", "YOUR_APP_ID");
         json.put("VAppid", AppState.gpsText);
         json.put("Content", content);
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return json;
   }

   @Override
   protected void doInBackground() {
      try {
         // The call runs synchronously on the current thread; any network, IO or JSON failure
         // drops to the catch below.
         Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest("https://faq.dispatch.example/AddrNaviCorrection", RequestBody.create(MediaType.parse("application/json"), this.requestJson.toString()))).execute();
         JSONObject result = new JSONObject(response.body().string());
         // Only an exact "Ok" counts; a missing status gives an empty string from optString and
         // takes the failure branch.
         if (result.optString("status").equals("Ok")) {
            this.submitted = true;
         } else {
            this.errorMessage = result.optString("msg", "");
         }
      } catch (Exception e) {
         // Exceptions are swallowed, so the failure path still runs in onPostExecute with whatever
         // errorMessage holds.
         e.printStackTrace();
      }

   }

   @Override
   protected void onPostExecute() {
      super.onPostExecute();
      // With a null callback the outcome is dropped without notice.
      if (this.callback != null) {
         if (this.submitted) {
            // Success carries no payload; the callback always receives null.
            this.callback.onSuccess(null);
         } else {
            this.callback.onFail(this.errorMessage);
         }
      }

   }

   @Override
   public void cancel() {
   }
}
