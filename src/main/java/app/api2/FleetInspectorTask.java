/*
 * Asks a fleet-inspector endpoint, by GET, whether a feature is on, sending AppState.pageFourteen
 * and AppState.pageSeven as query parameters. doInBackground runs the request on the worker
 * thread. onPostExecute casts the returned body and passes it to deliverResult, which reads
 * IsEnabled and gives it to the listener. cancel clears the listener, so a result that arrives
 * after cancel is dropped instead of delivered.
 */
package app.api2;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import app.config.AppState;

import android.net.Uri;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.Cancellable;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FleetInspectorTask extends AsyncTask implements Cancellable {

    CallbackTask.Listener listener;
    String url;
    /**
     * Starts empty, so when the request throws, "" is returned; parsing it fails in deliverResult
     * and the listener gets false.
     */
    String response = "";

    public FleetInspectorTask(CallbackTask.Listener listener) {
        this.listener = listener;
    }

    protected String requestInBackground(String... params) {
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5000L, TimeUnit.MILLISECONDS)
                .build();

        try {
            Uri.Builder builder = Uri.parse("https://drv-api.service.example/api/v1/fleet-inspector").buildUpon();
            builder.appendQueryParameter("Mvpn", AppState.pageFourteen);
            builder.appendQueryParameter("Phone", AppState.pageSeven);
            url = builder.build().toString();
            Request request = new Request.Builder().url(url).get().build();
            // Blocking call on the worker thread; the HTTP status is not checked, so any body text
            // is passed on as the result.
            response = client.newCall(request).execute().body().string();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        Boolean isEnabled = false;
        try {
            JSONObject json = new JSONObject(result);
            // optBoolean gives false when the key is missing, so a reply such as {} is reported as
            // false rather than as an error.
            isEnabled = json.optBoolean("IsEnabled");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After cancel() the listener is null, and nothing is delivered.
        if (listener != null) listener.onSuccess(isEnabled);
    }

    @Override
    public void cancel() {
        listener = null;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return requestInBackground();
    }

    @Override
    protected void onPostExecute(Object o) {
        String result = (String) o;
        deliverResult(result);
    }

}
