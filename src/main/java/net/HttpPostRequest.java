package net;

import app.api.HttpClients;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A form POST of name/value parameters to one URL. The request is sent on the first call of
 * getCode() or getResponse() (blocking, so call them off the main thread); both then read the
 * same reply.
 */
public class HttpPostRequest {
    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();
    private String code;
    private String body;

    public HttpPostRequest(String url) {
        this.url = url;
    }

    public void addParameter(String name, String value) {
        form.add(name, value);
    }

    public String getCode() throws IOException {
        send();
        return code;
    }

    public String getResponse() throws IOException {
        send();
        return body;
    }

    private void send() throws IOException {
        if (code != null) return;
        Request request = new Request.Builder().url(url).post(form.build()).build();
        try (Response response = HttpClients.getSharedClient().newCall(request).execute()) {
            body = response.body().string();
            code = String.valueOf(response.code());
        }
    }
}
