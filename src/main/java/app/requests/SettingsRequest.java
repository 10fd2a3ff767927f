package app.requests;

import android.os.Handler;
import android.os.Looper;

import app.api.HttpClients;
import app.errors.CrashLog;

import android.os.AsyncTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * A request of the skill settings service: send() posts the body as JSON off the main thread and
 * hands the parsed reply to onReply on the main thread, or the user message of the failure to
 * onError.
 */
abstract class SettingsRequest {
    /** The one method of the callbacks the settings screen passes as lambdas. */
    public interface Callback {
        void onResult(Object result);
    }

    private final String url;

    SettingsRequest(String url) {
        this.url = url;
    }

    abstract JSONObject buildBody() throws Exception;

    abstract void onReply(JSONObject reply) throws Exception;

    abstract void onError(String message);

    public void send() {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            JSONObject reply = null;
            Exception failure = null;
            try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createJsonPostRequest(url,
                    RequestBody.create(MediaType.parse("application/json"), buildBody().toString()))).execute()) {
                reply = new JSONObject(response.body().string());
            } catch (Exception e) {
                CrashLog.logException(e);
                failure = e;
            }
            final JSONObject result = reply;
            final Exception error = failure;
            main.post(() -> {
                try {
                    if (error != null) throw error;
                    onReply(result);
                } catch (Exception e) {
                    onError(CrashLog.getErrorMessage(e));
                }
            });
        });
    }
}
