package app.network;

import app.api.HttpClients;
import app.errors.CrashLog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * GETs a URL off the main thread and hands the reply, parsed as a JSON object, to onResponse on
 * the main thread; a network failure, an HTTP error or a reply that is not JSON goes to onError
 * (with an empty object).
 */
public class JsonRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    private final Consumer<JSONObject> onResponse;
    private final Consumer<JSONObject> onError;

    public JsonRequest(Context context, String url, Consumer<JSONObject> onResponse, Consumer<JSONObject> onError) {
        this.url = url;
        this.onResponse = onResponse;
        this.onError = onError;
    }

    public void send() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            JSONObject result = null;
            try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createGetRequest(url)).execute()) {
                if (response.isSuccessful()) {
                    result = new JSONObject(response.body().string());
                }
            } catch (Exception e) {
                CrashLog.logMessage("JsonRequest " + url + ": " + e);
            }
            final JSONObject reply = result;
            mainHandler.post(() -> {
                if (reply != null) {
                    onResponse.accept(reply);
                } else {
                    onError.accept(new JSONObject());
                }
            });
        });
    }
}
