/*
 * Looks up the pickup address for one work id and reports it through the callback. doInBackground
 * builds the query from pageSix and workId when it runs, reads "pickAddr" from the JSON reply and
 * marks success. Any network or parse failure instead stores the message from parserException.
 * onPostExecute then calls onFail with that message or onSuccess with the address.
 */
package network;

import android.content.Context;
import android.net.Uri;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class PickupInfoTask extends BaseApiTask {
    private final TaskCallback callback;
    private final String workId;
    private String pickupAddress = "";
    private String error = "";
    private boolean success = false;


    public PickupInfoTask(Context context, String workId, TaskCallback callback) {
        super(context);
        this.callback = callback;
        this.workId = workId;
    }

    @Override
    protected void doInBackground() {
        String baseUrl = "https://backend.example/api/Driver/v1/GetPickupInfo";

        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendQueryParameter("mid", AppState.pageSix);
        builder.appendQueryParameter("workId", workId);

        try {
            Response response = HttpClients.getSharedClient().newCall(HttpClients.createGetRequest(builder.toString())).execute();
            ResponseBody body = response.body();
            String responseBody = body.string();

            JSONObject result = new JSONObject(responseBody);

            // getString throws when "pickAddr" is absent, so success is set only after the address
            // has been read.
            pickupAddress = result.getString("pickAddr");
            success = true;

        } catch (Exception e) {
            error = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();

        // With no callback nothing is reported; otherwise a failed run calls onFail once and
        // returns before onSuccess.
        if (!success || callback == null) {
            if (callback != null) {
                callback.onFail(error);
            }
            return;
        }

        callback.onSuccess(pickupAddress);
    }

    @Override
    public void cancel() {

    }
}
