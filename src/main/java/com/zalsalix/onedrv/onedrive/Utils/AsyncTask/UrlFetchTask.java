package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import P8.A_2;
import P8.C_2;
import P8.y_2;

import app.api.HttpClients;
import app.errors.CrashLog;

/**
 * Fetches the URL given to the constructor; the urls passed to execute are ignored. Returns ""
 * when the request fails.
 */
public class UrlFetchTask extends AsyncTask<String, Integer, String> {
    String response = "";
    String url;

    public UrlFetchTask(String url) {
        this.url = url;
    }

    protected String fetchUrl(String... urls) {
        try {
            y_2 client = HttpClients.getSharedClient();
            A_2 req = new A_2.a_2().n(this.url).d().b();
            C_2 res = client.F(req).e();
            response = res.b().n();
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
