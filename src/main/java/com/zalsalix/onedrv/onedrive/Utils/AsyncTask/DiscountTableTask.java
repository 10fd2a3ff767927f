package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Pair;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;

/**
 * Downloads the discount table only when the server reports a new version, and stores it in the
 * discountTablePref preferences.
 */
public class DiscountTableTask extends AsyncTask {
    private static final String TAG = "k";
    String url = "https://oneapi.service.example/oneWeb/cgi/get.do/discountTblGet";
    String requestLog;
    String version;
    Context context;
    LoadServiceActivity.TaskFinishedListener callback;

    public DiscountTableTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        this.context = context;
        this.callback = callback;
        // The cached version is read once, at construction. It is "" when nothing has been stored
        // yet, and that is what gets sent.
        this.version = PrefsHelper.getString2(context, PrefsHelper.discountTablePref, "version", "");
    }

    private JSONObject buildParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("mid", AppState.pageSix);
        params.put("version", version);
        params.put("appVer", "1.10.94");
        params.put("appCode", 1109410);
        params.put("appId", "123driver");
        params.put("os_type", "android");
        params.put("open_target", "1");
        params.put("drv_role", AppState.pageFour);
        params.put("virtualOpenTarget", AppState.gpsState);
        params.put("virtualAppId", AppState.gpsText);
        return params;
    }

    /**
     * Turns dflag_data_no into (folder, index) pairs. A non-int value throws and aborts the whole
     * update.
     */
    private ArrayList parseFlags(JSONObject json) throws JSONException {
        if (json != null) {
            ArrayList flags = new ArrayList();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String folder = keys.next();
                Integer number = json.getInt(folder);
                flags.add(new Pair(folder, number));
            }
            return flags;
        }
        throw new JSONException("DFlag Data is null.");
    }

    private void handleResponse(Context context, Response response) throws JSONException, java.io.IOException {
        JSONObject jsonObject = new JSONObject(response.body().string());
        // A missing ver_status counts as "valid", so the stored table is left alone. Only "new"
        // rewrites it.
        if (jsonObject.optString("ver_status", "valid").equals("new")) {
            // The old table, including its version, is cleared before the new data is parsed. If
            // parsing fails below, the preferences stay empty and the next run sends version "".
            context.getSharedPreferences(PrefsHelper.discountTablePref, 0).edit().clear().commit();
            ArrayList discounts = parseFlags(jsonObject.getJSONObject("dflag_data_no"));
            JSONObject commentsData = jsonObject.getJSONObject("data");
            saveFlags(context, discounts, commentsData);
            saveVersion(context, jsonObject);
        }
    }

    /**
     * For each key in data and each (folder, index) pair, stores data[key][index] under
     * "folder_key". For example, pair ("A", 2) and "x":[5,6,7] store A_x = 7. An index past the
     * array end stores 0.
     */
    private void saveFlags(Context context, ArrayList discounts, JSONObject commentsData) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsHelper.discountTablePref, 0).edit();
        Iterator<String> keys = commentsData.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray data = commentsData.optJSONArray(key);
            for (int i = 0; i < discounts.size(); i++) {
                String folder = (String) ((Pair) discounts.get(i)).first;
                int position = ((Integer) ((Pair) discounts.get(i)).second).intValue();
                editor.putInt(folder + "_" + key, data.optInt(position));
            }
        }
        editor.commit();
    }

    private void saveVersion(Context context, JSONObject jsonObject) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PrefsHelper.discountTablePref, 0).edit();
        // The version is written in a separate commit after the flags, so it is saved only once
        // the flags are committed.
        editor.putString("version", jsonObject.optString("version"));
        editor.commit();
    }

    protected String fetchDiscountTable(String... params) {
        CrashLog.logMessage(TAG + " LoadService API Started");
        OkHttpClient client = HttpClients.createClient();
        try {
            JSONObject paramsJson = buildParams();
            RequestBody body = RequestBody.create(MediaType.get("application/json"), paramsJson.toString());
            Request request = HttpClients.createJsonPostRequest(url, body);
            Response response = client.newCall(request).execute();
            handleResponse(context, response);
            // requestLog is set only if handleResponse returned without throwing.
            requestLog = url + "\n" + "body:" + body.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Always returns "". The results live in preferences, not in the return value.
        return "";
    }

    protected void processResult(String result) {
        super.onPostExecute(result);
        // With a null callback the end of the call is not logged either.
        if (callback != null) {
            CrashLog.logMessage(TAG + " LoadService API end");
            callback.onFinished();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchDiscountTable((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        processResult((String) result);
    }
}
