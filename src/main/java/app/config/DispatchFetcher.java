package app.config;

import app.api.HttpClients;
import app.dispatch.BeepMessage;
import app.dispatch.DispatchMessage;

import android.net.Uri;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * Pulls the nearest open instant order from the dispatch server (the instant list, "拉即時單"): the
 * data of a Bx offer ({cmd, ext_dat, data:{wid, msg, gpsx, gpsy, ...}}) made into its order. No
 * order, or a failed request, throws.
 */
public class DispatchFetcher {
    private static final String URL = "https://api.dispatch.example/ccapp/cgi/get.do/midLwidGet";
    private final boolean fromUser;

    public DispatchFetcher(boolean fromUser) {
        this.fromUser = fromUser;
    }

    public DispatchMessage fetch() throws Exception {
        String url = Uri.parse(URL).buildUpon().appendQueryParameter("mid", AppState.pageSix)
                .appendQueryParameter("gpsy", String.valueOf(AppState.getMapLat()))
                .appendQueryParameter("gpsx", String.valueOf(AppState.getMapLng()))
                .appendQueryParameter("byUser", fromUser ? "1" : "0").build().toString();
        try (Response response = HttpClients.getSharedClient().newCall(HttpClients.createGetRequest(url)).execute()) {
            JSONObject reply = new JSONObject(response.body().string());
            if (!reply.optString("status").equals("OK")) throw new Exception(reply.optString("msg"));
            return new BeepMessage(reply.getJSONObject("lwid"));
        }
    }
}
