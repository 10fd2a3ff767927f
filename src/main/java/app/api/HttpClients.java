package app.api;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Helper for building HTTP clients and requests.
 */
public abstract class HttpClients {

    /**
     * Creates a client with logging disabled.
     */
    public static OkHttpClient createClient() {
        return new OkHttpClient()
                .newBuilder()
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .build();
    }

    /**
     * Creates a client with a custom timeout and logging disabled.
     *
     * @param timeoutMs timeout in milliseconds
     */
    public static OkHttpClient createClientWithTimeout(long timeoutMs) {
        // timeoutMs is passed through in milliseconds, e.g. 5000 is five seconds; zero or negative
        // values are not checked here.
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                .build();
    }

    /**
     * Creates a JSON request with the given body.
     */
    public static Request createJsonRequest(String url, RequestBody body) {
        return new Request.Builder()
                .url(url)
                .delete(body)
                .addHeader("Content-Type", "application/json")
                .build();
    }

    /**
     * Creates a GET request without tag.
     */
    public static Request createGetRequest(String url) {
        return new Request.Builder()
                .url(url)
                .get()
                .build();
    }

    /**
     * Creates a GET request with a tag.
     */
    public static Request createGetRequestWithTag(String url, String tag) {
        // The tag string is attached to the request; AppNotInCarTask passes its TAG this way.
        return new Request.Builder()
                .url(url)
                .tag(tag)
                .get()
                .build();
    }

    /**
     * Creates a multipart POST request.
     */
    public static Request createMultipartRequest(String url, RequestBody body) {
        return new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "multipart/form-data")
                .build();
    }

    /**
     * Creates a JSON POST request.
     */
    public static Request createJsonPostRequest(String url, RequestBody body) {
        return new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Content-Type", "application/json")
                .build();
    }

    /**
     * Creates a JSON POST request with a tag.
     */
    public static Request createJsonPostRequestWithTag(String url, RequestBody body, String tag) {
        return new Request.Builder()
                .url(url)
                .post(body)
                .tag(tag)
                .addHeader("Content-Type", "application/json")
                .build();
    }

    /**
     * Creates a JSON PUT request.
     */
    public static Request createJsonPutRequest(String url, RequestBody body) {
        return new Request.Builder()
                .url(url)
                .put(body)
                .addHeader("Content-Type", "application/json")
                .build();
    }

    /**
     * Wraps a JSON object as a request body.
     */
    public static RequestBody toJsonBody(JSONObject json) {
        MediaType mediaType = MediaType.get("application/json");
        // The JSON is serialised at call time, so later changes to json do not reach the body.
        // Here the text comes before the media type, the reverse of RequestBody.create(MediaType, String) used elsewhere.
        return RequestBody.create(json.toString(), mediaType);
    }


    /** Shared HTTP client instance (thread-safe) */
    private static volatile OkHttpClient sharedClient;

    /** Get shared HTTP client with 5s timeout (singleton, thread-safe) */
    public static OkHttpClient getSharedClient() {
        // The first check without the lock keeps later calls lock-free once the client exists.
        if (sharedClient == null) {
            synchronized (HttpClients.class) {
                // Re-checked under the lock so two threads that both saw null build only one
                // client.
                if (sharedClient == null) {
                    // The field is volatile, so a thread skipping the lock sees the fully built
                    // client. Every caller gets this one instance.
                    sharedClient = new OkHttpClient()
                            .newBuilder()
                            .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.NONE))
                            .connectTimeout(5000, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return sharedClient;
    }

}
