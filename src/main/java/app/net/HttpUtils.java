package app.net;

import app.api.HttpClients;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

    /** A value as it goes into a form body or a query: UTF-8, spaces as '+'. */
    public static String formEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
