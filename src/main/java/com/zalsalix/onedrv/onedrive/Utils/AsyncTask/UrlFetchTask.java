/*
 * Fetches the constructor's URL with a GET through the shared client and returns the body text. On
 * failure it returns "" after printing the exception and sending it to CrashLog. Arguments passed
 * to execute are ignored.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.errors.CrashLog;

public class UrlFetchTask extends AsyncTask<String, Integer, String> {
    String response = "";
    String url;

    public UrlFetchTask(String url) {
        this.url = url;
    }

    protected String fetchUrl(String... urls) {
        try {
            OkHttpClient client = HttpClients.getSharedClient();
            Request req = new Request.Builder().url(this.url).get().build();
            Response res = client.newCall(req).execute();
            response = res.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            CrashLog.logException(e);
        }
        return response;
    }

    @Override
    protected String doInBackground(String... urls) {
        return fetchUrl(urls);
    }
}
