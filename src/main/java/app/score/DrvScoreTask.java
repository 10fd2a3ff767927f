/*
 * Fetches a driver score message in the background. A GET request carrying the fleet and car
 * identifiers from AppState is sent on the shared HTTP client, the JSON reply becomes a
 * ScoreMessage, and onPostExecute hands it to the listener. Any failure is logged and leaves the
 * result null, so the listener is then not called at all.
 */
package app.score;

import app.config.AppState;

import android.content.Context;
import android.net.Uri;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import app.api.HttpClients;
import app.errors.CrashLog;

import org.json.JSONObject;

public class DrvScoreTask extends BaseApiTask {

    private TaskCallback listener;
    private ScoreMessage result = null;

    public DrvScoreTask(Context context, TaskCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void doInBackground() {

        try {
            Uri.Builder uriBuilder = Uri.parse("https://api.fleet.example/drv_score/cgi/get.do/getDrvScoreMessage").buildUpon();
            uriBuilder.appendQueryParameter("fleetid", AppState.pageTwo);
            uriBuilder.appendQueryParameter("carno", AppState.pageTwelve);
            uriBuilder.appendQueryParameter("appid", "YOUR_APP_ID");
            String urlToRead = uriBuilder.build().toString();

            // The call runs synchronously on the background thread; a network, body or JSON error
            // lands in the catch below.
            String response = HttpClients.getSharedClient().newCall(HttpClients.createGetRequest(urlToRead)).execute().body().string();
            JSONObject root = new JSONObject(response);
            result = new ScoreMessage(root);

        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logApiError("https://api.fleet.example/drv_score/cgi/get.do/getDrvScoreMessage", e);
        }

    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        if (listener != null && result != null)
            listener.onSuccess(result);
    }

    @Override
    public void cancel() {

    }

}
