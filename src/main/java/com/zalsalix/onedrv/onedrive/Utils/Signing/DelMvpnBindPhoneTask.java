package com.zalsalix.onedrv.onedrive.Utils.Signing;

import android.content.Context;
import android.os.AsyncTask;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drops the phone bound to the driver's current work, so the passenger can authorise another one;
 * the callback gets "OK" or the reason it failed.
 */
public class DelMvpnBindPhoneTask extends AsyncTask<Void, Void, String> {
    private final ResultCallback callback;

    public DelMvpnBindPhoneTask(Context context, ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            JSONObject body = new JSONObject();
            body.put("mid", AppState.pageSix);
            body.put("mvpn", AppState.pageFourteen);
            body.put("work_id", AppState.flagText);
            EbillRequest.call("drvDelMvpnBindPhone", body);
            return "OK";
        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    @Override
    protected void onPostExecute(String status) {
        callback.onResult(status);
    }
}
