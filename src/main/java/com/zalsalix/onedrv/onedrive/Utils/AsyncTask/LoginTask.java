/*
 * Fetches app settings from a fixed endpoint and saves them in shared preferences. The constructor
 * builds a fixed request JSON from constants and from AppState.gpsState and gpsText.
 * doInBackground posts it with a newly created client and returns the body text. onPostExecute
 * parses version, HelpUrl and ServiceTermsUrl, writes them under the loginHelpPref preferences and
 * calls the callback's onSuccess. If parsing fails, it calls onError with the raw body instead.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Integer, String> {
    Context non_static_final_context;
    TaskCallback non_static_final_callback;
    /**
     * result starts as the empty string and keeps that value when the request throws, so
     * handleLoginResponse then fails to parse it and takes the onError path.
     */
    String errorMsg, result = "";
    JSONObject json_obj;

    public LoginTask(Context context, TaskCallback cb) {
        non_static_final_callback = cb;
        non_static_final_context = context;
        json_obj = createLoginJson();
    }

    private JSONObject createLoginJson() {
        JSONObject obj = new JSONObject();

        try {
            obj.put("version", "");
            obj.put("open_target", "1");
            obj.put("appId", "123driver");
            obj.put("os_type", "android");
            obj.put("name", "login_json");
            obj.put("virtualOpenTarget", AppState.gpsState);
            obj.put("virtualAppId", AppState.gpsText);
        } catch ( JSONException e ) {
            e.printStackTrace();
        }

        return obj;
    }

    /**
     * The varargs are ignored; the body is always json_obj. Only IOException is caught, and in
     * that case the previous value of result is returned.
     */
    protected String requestLogin(String... paramVarArgs) {
        OkHttpClient client = HttpClients.createClient();
        try {
            Request request = HttpClients.createJsonPostRequest("https://oneapi.dispatch.example/oneWeb/cgi/get.do/" + "oneDrvJsonGet", RequestBody.create(MediaType.get("application/json"), json_obj.toString()));
            Response response = client.newCall(request).execute();
            result = response.body().string();

        } catch ( IOException e ) {
            e.printStackTrace();
        }

        return result;
    }

    protected void handleLoginResponse(String result) {
        // Calls AsyncTask's own onPostExecute rather than the override, so control does not loop
        // back here.
        super.onPostExecute(result);

        try {
            JSONObject resultObj = new JSONObject(result);
            String version = resultObj.getString("version");
            String helpUrl = resultObj.getString("HelpUrl");
            String privacyPolicyUrl = resultObj.getString("ServiceTermsUrl");
            // All three keys are read before anything is written, so a missing key throws before
            // the editor is touched and leaves the stored values unchanged.
            SharedPreferences loginHelpPrefs = non_static_final_context.getSharedPreferences(PrefsHelper.loginHelpPref, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = loginHelpPrefs.edit();
            editor.putString("version", version);
            editor.putString("helpUrl", helpUrl);
            editor.putString("privacyPolicyUrl", privacyPolicyUrl);
            // commit writes synchronously, so the values are stored before onSuccess runs.
            editor.commit(); //Save changes in the editor

            if ( non_static_final_callback != null )
                non_static_final_callback.onSuccess(null);

        } catch ( JSONException e ) {
            e.printStackTrace();
            if ( non_static_final_callback != null )
                non_static_final_callback.onError(null, this.result, errorMsg, e);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return requestLogin(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleLoginResponse(result);
    }
}
