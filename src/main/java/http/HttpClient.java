package http;

import java.io.IOException;

/**
 * A plain GET of one URL: setUrl, then execute() (blocking, so off the main thread), then
 * getBody() holds the response body.
 */
public class HttpClient {
    private String url;
    private String body;

    public void setUrl(String url) {
        this.url = url;
    }

    public void execute() throws IOException {
        body = new HttpGetRequest(url).execute();
    }

    public String getBody() {
        return body;
    }
}
