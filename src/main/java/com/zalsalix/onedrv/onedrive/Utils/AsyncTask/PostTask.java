/*
 * Posts a JSON object to a given URL on a background thread and hands the response text to an
 * AsyncCallback on the main thread. The constructor serializes the JSON once. requestPost sends it
 * through the shared client. onPostExecute forwards the body to onComplete, or "" if the request
 * failed.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;

import org.json.JSONObject;

public class PostTask extends AsyncTask<String, Integer, String> {

    String url, body;

    String responseBody;

    AsyncCallback callback;

    public PostTask(String url, JSONObject jsonObject, AsyncCallback callback) {
        this.url = url;
        this.body = jsonObject.toString();
        this.callback = callback;
    }

    protected String requestPost(String... params) {
        // Reset to "" so that a failed call delivers an empty string and not an earlier response.
        responseBody = "";
        OkHttpClient client = HttpClients.getSharedClient();

        try {
            RequestBody body = RequestBody.create(MediaType.get("application/json"), this.body);
            Request request = new Request.Builder().url(url).post(body).addHeader("Content-Type", "application/json").build();
            Response response = client.newCall(request).execute();
            // After the call, url holds the address followed by "\nbody:" and the RequestBody's
            // toString text. The request was already built from the plain address.
            this.url = url + "\nbody:" + body.toString();
            this.responseBody = response.body().string();
        } catch ( IOException e ) {
            e.printStackTrace();
        }

        return responseBody;
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);

        if ( callback != null ) {
            callback.onComplete(result);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return requestPost(params);
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }
}
