package network;

import android.content.Context;
import android.net.Uri;

import api.HttpClients;
import config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import P8.C_2;
import P8.D_2;

import org.json.JSONObject;

/**
 * Fetches the pickup address for one work id and reports it through the callback.
 */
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
            // Any failure, including a missing "pickAddr", becomes the error text and leaves
            // success false.
            C_2 response = HttpClients.getSharedClient().F(HttpClients.createGetRequest(builder.toString())).e();
            D_2 body = response.b();
            String responseBody = body.n();

            JSONObject result = new JSONObject(responseBody);

            pickupAddress = result.getString("pickAddr");
            // Set only after the address is parsed, so a partial result is never reported.
            success = true;

        } catch (Exception e) {
            error = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();

        // With a null callback the result is dropped whether the call succeeded or failed.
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
