package upload;

import app.api.HttpClients;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads a chat photo to the app's picture upload (the one the notice board uses) and gives the
 * picture's URL to the listener. A status other than 1 fails with the server's msg.
 */
public class UploadTask extends CallbackTask {
    private static final String UPLOAD_URL = "https://upload.example/filepic/noticeboardpicup";

    private final File file;

    public UploadTask(File file, Listener listener) {
        super(listener);
        this.file = file;
    }

    @Override
    public Object run() {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "file.jpg", RequestBody.create(file, MediaType.get("image/jpg")))
                .build();
        Request request = new Request.Builder().url(UPLOAD_URL).post(body).build();
        try (Response response = HttpClients.getSharedClient().newCall(request).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            if (reply.optInt("status") != 1) {
                throw new RuntimeException(reply.optString("msg"));
            }
            return reply.getString("url");
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
