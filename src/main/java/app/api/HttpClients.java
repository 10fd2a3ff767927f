package app.api;

import P8.A_2;
import P8.B_2;
import P8.w_2;
import P8.y_2;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Helper for building HTTP clients and requests.
 */
public abstract class HttpClients {

    /**
     * Creates a client with logging disabled.
     */
    public static y_2 createClient() {
        return new y_2()
                .C()
                .a(new LoggingInterceptor().d(LoggingInterceptor.Level.NONE))
                .b();
    }

    /**
     * Creates a client with a custom timeout and logging disabled.
     *
     * @param timeoutMs timeout in milliseconds
     */
    public static y_2 createClientWithTimeout(long timeoutMs) {
        // timeoutMs is passed through in milliseconds, e.g. 5000 is five seconds; zero or negative
        // values are not checked here.
        return new y_2()
                .C()
                .c(timeoutMs, TimeUnit.MILLISECONDS)
                .a(new LoggingInterceptor().d(LoggingInterceptor.Level.NONE))
                .b();
    }

    /**
     * Creates a JSON request with the given body.
     */
    public static A_2 createJsonRequest(String url, B_2 body) {
        return new A_2.a_2()
                .n(url)
                .c(body)
                .a("Content-Type", "application/json")
                .b();
    }

    /**
     * Creates a GET request without tag.
     */
    public static A_2 createGetRequest(String url) {
        return new A_2.a_2()
                .n(url)
                .d()
                .b();
    }

    /**
     * Creates a GET request with a tag.
     */
    public static A_2 createGetRequestWithTag(String url, String tag) {
        // The tag string is attached to the request; AppNotInCarTask passes its TAG this way.
        return new A_2.a_2()
                .n(url)
                .l(tag)
                .d()
                .b();
    }

    /**
     * Creates a multipart POST request.
     */
    public static A_2 createMultipartRequest(String url, B_2 body) {
        return new A_2.a_2()
                .n(url)
                .h(body)
                .a("Content-Type", "multipart/form-data")
                .b();
    }

    /**
     * Creates a JSON POST request.
     */
    public static A_2 createJsonPostRequest(String url, B_2 body) {
        return new A_2.a_2()
                .n(url)
                .h(body)
                .a("Content-Type", "application/json")
                .b();
    }

    /**
     * Creates a JSON POST request with a tag.
     */
    public static A_2 createJsonPostRequestWithTag(String url, B_2 body, String tag) {
        return new A_2.a_2()
                .n(url)
                .h(body)
                .l(tag)
                .a("Content-Type", "application/json")
                .b();
    }

    /**
     * Creates a JSON PUT request.
     */
    public static A_2 createJsonPutRequest(String url, B_2 body) {
        return new A_2.a_2()
                .n(url)
                .i(body)
                .a("Content-Type", "application/json")
                .b();
    }

    /**
     * Wraps a JSON object as a request body.
     */
    public static B_2 toJsonBody(JSONObject json) {
        w_2 mediaType = w_2.f("application/json");
        // The JSON is serialised at call time, so later changes to json do not reach the body.
        // Here the text comes before the media type, the reverse of B_2.d used elsewhere.
        return B_2.e(json.toString(), mediaType);
    }


    /** Shared HTTP client instance (thread-safe) */
    private static volatile y_2 sharedClient;

    /** Get shared HTTP client with 5s timeout (singleton, thread-safe) */
    public static y_2 getSharedClient() {
        // The first check without the lock keeps later calls lock-free once the client exists.
        if (sharedClient == null) {
            synchronized (HttpClients.class) {
                // Re-checked under the lock so two threads that both saw null build only one
                // client.
                if (sharedClient == null) {
                    // The field is volatile, so a thread skipping the lock sees the fully built
                    // client. Every caller gets this one instance.
                    sharedClient = new y_2()
                            .C()
                            .a(new LoggingInterceptor().d(LoggingInterceptor.Level.NONE))
                            .c(5000, TimeUnit.MILLISECONDS)
                            .b();
                }
            }
        }
        return sharedClient;
    }

}
