/*
 * Fetches three groups of advertisement items, stores them in shared AppState lists and keeps a
 * copy in the "TOP_AD" SharedPreferences so an unchanged reply can be served from that cache.
 * buildUrl sends the cached version only when the cache belongs to the current AppState.pageSix
 * value, and fetchAds runs the GET in the background. applyResponse, on the UI thread, either
 * stores the new arrays and version or reloads the cached ones. The listener is notified after
 * every response, whether parsing succeeded or not.
 */
package app.ads;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;
import okhttp3.OkHttpClient;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity.TaskFinishedListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopAdLoader extends AsyncTask {
    final String tag = TopAdLoader.class.getSimpleName();

    Context context;
    TaskFinishedListener callback;
    String errorTag;
    String errorDetail;
    private final String adUrl = "https://feservice.example/api/driver/v1/DrvAd";

    public TopAdLoader(Context context, TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;

        context.getSharedPreferences("TOP_AD", Context.MODE_PRIVATE);
    }

    private String buildUrl() {
        String version = "";
        String preVersion = PrefsHelper.getString2(context, "TOP_AD", "version", "");
        String mid = PrefsHelper.getString2(context, "TOP_AD", "mid", "");
        // The cached version is reused only when a mid was stored and it matches the current one;
        // for example, stored "A" with current "B" drops the saved version and sends an empty one.
        if (mid.equals("") || ! mid.equals(AppState.pageSix)) {
            PrefsHelper.removePref(context, "TOP_AD", "version");
        } else {
            version = preVersion;
        }

        Uri.Builder builder = Uri.parse(adUrl).buildUpon();
        builder.appendQueryParameter("fleet_id", AppState.pageTwo);
        builder.appendQueryParameter("os_type", "android");
        builder.appendQueryParameter("app_id", "YOUR_APP_ID");
        builder.appendQueryParameter("virtual_app_id", AppState.gpsText);
        builder.appendQueryParameter("mid", AppState.pageSix);
        builder.appendQueryParameter("drv_role", AppState.pageFour);
        builder.appendQueryParameter("drv_set", AppState.noticeText);
        builder.appendQueryParameter("taxi_licence", AppState.configObject.optString("taxi_licence"));
        builder.appendQueryParameter("version", version);
        return builder.build().toString();
    }

    /**
     * Turns each JSON object into an ImageItem in array order and returns them as a raw ArrayList;
     * a non-object element throws JSONException.
     */
    public static ArrayList parseItems(JSONArray array) throws JSONException {
        ArrayList<com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImageItem> imageItems = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject item = array.getJSONObject(i);
            imageItems.add(new com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImageItem(item));
        }

        return imageItems;
    }

    private void logError(String tag, String detail, Exception exception) {
        CrashLog.logMessage(tag);
        CrashLog.logMessage(detail);
        CrashLog.logException(exception);
    }

    protected String fetchAds(String... params) {
        CrashLog.logMessage(tag + " LoadService API Started");

        String result = "";
        OkHttpClient httpClient = HttpClients.createClient();
        try {
            result = httpClient.newCall(
                    HttpClients.createGetRequest(buildUrl())
            ).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure becomes an empty JSON object; with no ver_status that object falls to
            // the default "valid" branch, so the lists are refilled from the cached preferences.
            result = "{}";
        }
        return result;
    }

    protected void applyResponse(String response) {
        super.onPostExecute(response);
        JSONObject json = null;
        try {
            AppState.messageList.clear();
            AppState.alertQueue.clear();

            json = new JSONObject(response);

            String verStatus = json.optString("ver_status", "valid");
            if (verStatus.equals("new")) {
                // All three arrays are read before any list is filled, so a missing key throws
                // while the cleared lists are still empty.
                JSONArray adObject = json.getJSONArray("ad");
                JSONArray noticeObject = json.getJSONArray("msgAd");
                JSONArray alertObject = json.getJSONArray("help");
                AppState.messageList.addAll(parseItems(adObject));
                AppState.noticeList.addAll(parseItems(noticeObject));
                AppState.alertQueue.addAll(parseItems(alertObject));

                // A missing version throws after the lists were filled, so the new arrays are
                // shown but nothing is written to the cache.
                String version = json.getString("version");

                SharedPreferences prefs = context.getSharedPreferences("TOP_AD", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ad", adObject.toString());
                editor.putString("msgAd", noticeObject.toString());
                editor.putString("help", alertObject.toString());
                editor.putString("version", version);
                editor.putString("mid", AppState.pageSix);
                // apply writes the preferences asynchronously; the stored mid lets the next
                // buildUrl decide whether this version still applies.
                editor.apply();
            } else {
                SharedPreferences prefs = context.getSharedPreferences("TOP_AD", Context.MODE_PRIVATE);
                // Missing cache entries default to "[]", so a first run without a new reply yields
                // empty lists rather than an error.
                JSONArray adObject = new JSONArray(prefs.getString("ad", "[]"));
                JSONArray noticeObject = new JSONArray(prefs.getString("msgAd", "[]"));
                JSONArray alertObject = new JSONArray(prefs.getString("help", "[]"));
                AppState.messageList.addAll(parseItems(adObject));
                AppState.noticeList.addAll(parseItems(noticeObject));
                AppState.alertQueue.addAll(parseItems(alertObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logError(this.errorTag, errorDetail, e);
        } finally {
            CrashLog.logMessage(tag + " LoadService API end");
            // Runs in finally, so the listener is told after success and after a JSONException
            // alike.
            callback.onFinished();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchAds((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        applyResponse((String) result);
    }
}
