package dph;

import app.api.HttpClients;
import app.config.AppState;
import app.errors.CrashLog;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import java.io.File;
import android.os.AsyncTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the trip recordings the server asks for (dph upRecAud {list:[file names]}) from
 * filesDir/audio to the log server; an uploaded recording is removed from the car.
 */
public class DphTask {
    private static final String URL = "https://midLogApi.dispatch.example/dphLog/cgi/get.do/midRecAudUp";
    private final DphTaskManager manager;
    private final JSONObject message;

    public DphTask(DphTaskManager manager, JSONObject message) {
        this.manager = manager;
        this.message = message;
    }

    public void execute() {
        JSONObject data = message.optJSONObject("data");
        JSONArray list = data == null ? null : data.optJSONArray("list");
        File folder = new File(manager.getFilesDir(), "audio");
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            for (int i = 0; list != null && i < list.length(); i++) {
                File file = new File(folder, new File(list.optString(i)).getName());
                if (file.isFile()) upload(file);
            }
        });
    }

    private void upload(File file) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("mid", AppState.pageSix)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("audio/amr")))
                .build();
        try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createMultipartRequest(URL, body)).execute()) {
            if (new JSONObject(response.body().string()).optString("status").equals("OK")) file.delete();
        } catch (Exception e) {
            CrashLog.logException(e);
        }
    }
}
