package tasks;

import android.content.Context;

import app.api.HttpClients;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseAsyncTask;
import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fetches the announcement shown on a work's countdown popup from the driver announcement service
 * (the request of Utils.AsyncTask.AnnouncementTask, with the work id). The callback gets the reply's
 * "msg" ("" when there is none), or onFail with the error.
 */
public class AnnouncementTask extends BaseAsyncTask {
    private static final String URL = "https://one-api.example/oneWeb/cgi/get.do/oneDrvAnnounce";

    private final String workId;
    private final TaskCallback callback;
    private String result;
    private String error;

    public AnnouncementTask(Context context, String workId, TaskCallback callback) {
        super(context);
        this.workId = workId;
        this.callback = callback;
    }

    @Override
    protected void doInBackground() {
        try {
            JSONObject json = new JSONObject();
            json.put("os_type", "android");
            json.put("mid", AppState.pageSix);
            json.put("wid", workId);
            json.put("open_target", "1");
            json.put("virtualAppId", AppState.gpsText);
            json.put("version", "1.10.94");
            try (Response response = HttpClients.createClient().newCall(HttpClients.createJsonPostRequest(URL, HttpClients.toJsonBody(json))).execute()) {
                result = new JSONObject(response.body().string()).optString("msg");
            }
        } catch (Exception e) {
            error = String.valueOf(e.getMessage());
        }
    }

    @Override
    protected void onPostExecute() {
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFail(error);
        }
    }
}
