package app.carpool;

import util.StringHelper;

import app.errors.CrashLog;

import http.HttpGetRequest;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Fetches carpool settings for one user by GET. The callback gets the raw body, or null when the
 * request threw IOException.
 */
public class SettingsFetchTask extends AsyncTask {

    private final String logTag = "[APC]";

    // Parameters
    String url;

    // Listener
    SettingsCallback callback;

    String charId;
    String friendId;

    public SettingsFetchTask(String userId, SettingsCallback callback) {
        super();
        // The URL carries both the charId derived from userId and the unchanged userId as
        // friendId. Both are kept and returned with the result.
        String charId = StringHelper.toCharId(userId);

        String url = Uri.parse("http://carpool.ride.example/openfire/findsettingall?charId=" + charId
                + "&friendId=" + userId).buildUpon().toString();

        this.url = url;
        this.callback = callback;

        this.charId = charId;
        this.friendId = userId;
    }

    /**
     * Runs on a worker thread and fetches the settings response.
     *
     * @param params The parameters of the task.
     * @return The response body, or null when the request failed.
     * @see #onPostExecute
     */
    protected String requestSettings(String... params) {
        HttpGetRequest request = new HttpGetRequest(url);
        String responseStr = null;
        try {
            responseStr = request.execute();
        } catch (IOException e) {
            ArrayList<String> extraData = new ArrayList<>();
            extraData.add(url);
            // A fixed -1 is logged because an IOException here carries no HTTP status.
            extraData.add("Status Code:" + -1);

            CrashLog.logExceptionWithLogs(e, extraData);
        }

        return responseStr;
    }

    public void start() {
        // The params are ignored; the URL fixed in the constructor is used. AsyncTask allows
        // execute only once, so call start once per instance.
        this.execute(new String[0]);
    }

    /**
     * Deliver the result to the callback listener. Runs on the UI thread
     */
    protected void deliverResult(String result) {
        Log.d(logTag, "url=" + url);
        Log.d(logTag, "result:" + result);
        super.onPostExecute(result);
        // result may be null here, after a failed request.
        callback.onSettingsLoaded(charId, friendId, result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestSettings((String[]) params);
    }

    // Runs on the UI thread
    @Override
    protected void onPostExecute(Object o) {
        String response = (String) o;
        deliverResult(response);
    }

    /**
     * Listener for the carpool settings response
     */
    public static interface SettingsCallback {
        void onSettingsLoaded(String charId, String friendId, String jsonArrayStr);
    }
}
