package app.net;

import app.api.HttpClients;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * A blocking JSON POST; call it off the main thread.
 */
public class HttpUtils {

    public static String post(String url, JSONObject params) throws IOException {
        try (Response response = HttpClients.getSharedClient()
                .newCall(HttpClients.createJsonPostRequest(url, HttpClients.toJsonBody(params))).execute()) {
            return response.body().string();
        }
    }
}
