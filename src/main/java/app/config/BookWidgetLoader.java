package app.config;

import app.api.HttpClients;

import android.net.Uri;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Pulls the next open booking offer from the booking server (the booking list, "拉預約單"): json is
 * that offer as a server command ({"info":{"svcid":"book"},"data":{"cmd":"Mx",...}}). No offer, or
 * a failed request, throws.
 */
public class BookWidgetLoader {
    private static final String URL = "https://book.dispatch.example/bookApi/cgi/get.do/midBookWidgetGet";
    public JSONObject json;

    public BookWidgetLoader load() throws Exception {
        String url = Uri.parse(URL).buildUpon().appendQueryParameter("mid", AppState.pageSix).build().toString();
        try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createGetRequest(url)).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            if (!reply.optString("status").equals("OK")) throw new Exception(reply.optString("msg"));
            json = reply.getJSONObject("widget");
            return this;
        }
    }
}
