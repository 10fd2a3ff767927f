package http;

import app.api.HttpClients;

import android.net.Uri;

import java.io.IOException;

import okhttp3.Response;

/**
 * A plain GET of one URL with optional query parameters; execute() returns the response body
 * (blocking, so call it off the main thread).
 */
public class HttpGetRequest {
    private final Uri.Builder url;

    public HttpGetRequest(String url) {
        this.url = Uri.parse(url).buildUpon();
    }

    public void addParam(String key, String value) {
        url.appendQueryParameter(key, value);
    }

    public String getUrl() {
        return url.build().toString();
    }

    public String execute() throws IOException {
        try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createGetRequest(getUrl())).execute()) {
            return response.body().string();
        }
    }
}
