/*
 * Fetches recommended friends for the current mid and passes the raw response text to a callback.
 * The constructor builds the whole request URL once, putting os_type, the APP_ID resource and
 * AppState.pageSix into a json query parameter. start() runs the task; the GET happens on the
 * worker thread. onPostExecute then hands the body, or null on failure, to the callback unchanged,
 * without parsing it.
 */
package app.carpool;

import app.config.AppState;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.zalsalix.onedrv.onedrive.MainApplication;
import com.zalsalix.onedrv.onedrive.R;

import http.HttpGetRequest;

import app.errors.CrashLog;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFriendTask extends AsyncTask {

    private final String logTag = "[ARF]";

    // Parameters
    String url;

    // Listener
    RecommendCallback callback;

    public RecommendFriendTask(RecommendCallback callback) throws JSONException {
        super();

        Uri baseUri = Uri.parse("https://mqtt.service.example/ccMqtt/cgi.py36/get.do/midGetRecommendFriend");
        Uri.Builder builder = baseUri.buildUpon();
        JSONObject jsonObject = buildJson();
        // appendQueryParameter percent-encodes the JSON text, so its braces and quotes survive in
        // the URL.
        builder.appendQueryParameter("json", jsonObject.toString());
        // The URL is fixed here, so later changes to AppState.pageSix do not affect this task.
        url = builder.toString();

        this.callback = callback;
    }

    private JSONObject buildJson() throws JSONException {
        MainApplication app = MainApplication.getInstance();
        String appId = app.getString(R.string.APP_ID);
        JSONObject json = new JSONObject();
        json.put("os_type", "android");
        json.put("appId", appId);
        json.put("mid", AppState.pageSix);
        Log.d(logTag, "json=" + json);
        return json;
    }

    /**
     * Runs on a worker thread and fetches the recommended friends.
     *
     * @param params The parameters of the task.
     * @return The response body, or null when the request failed.
     * @see #onPostExecute
     */
    protected String requestInBackground(String... params) {
        HttpGetRequest request = new HttpGetRequest(url);
        // Stays null when the request throws, and the callback then receives null.
        String responseStr = null;
        try {
            responseStr = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
            ArrayList<String> extraData = new ArrayList<>();
            extraData.add(url);
            // -1 is recorded because no HTTP status is available after an IOException.
            extraData.add("Status Code:" + -1);
            CrashLog.logExceptionWithLogs(e, extraData);
        }

        return responseStr;
    }

    public void start() {
        // Passes an empty String array; the request does not use it, but doInBackground's cast
        // needs a String[].
        this.execute(new String[0]);
    }

    /**
     * Deliver the result to the callback listener. Runs on the UI thread
     */
    protected void deliverResult(String result) {
        Log.d(logTag, "url=" + url);
        Log.d(logTag, "response:" + result);
        super.onPostExecute(result);
        // Not null-checked, so the task must be built with a non-null callback.
        callback.onFriendsLoaded(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast works because start passes a String[]. Calling execute() with no arguments
        // would create an Object[] and fail the cast.
        return requestInBackground((String[]) params);
    }

    // Runs on the UI thread
    @Override
    protected void onPostExecute(Object o) {
        String response = (String) o;
        deliverResult(response);
    }

    /**
     * Listener for the recommended friends response
     */
    public static interface RecommendCallback {
        void onFriendsLoaded(String jsonArrayStr);
    }
}
