package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import java.io.IOException;

import P8.A_2;
import P8.B_2;
import P8.C_2;
import P8.w_2;
import P8.y_2;

import app.api.HttpClients;

import org.json.JSONObject;

/**
 * POSTs a JSON body and hands the response body, or "" after an IOException, to the callback.
 */
public class PostTask extends AsyncTask<String, Integer, String> {

    String url, body;

    String responseBody;

    AsyncCallback callback;

    public PostTask(String url, JSONObject jsonObject, AsyncCallback callback) {
        this.url = url;
        // Serialized here; later changes to jsonObject are not sent.
        this.body = jsonObject.toString();
        this.callback = callback;
    }

    protected String requestPost(String... params) {
        responseBody = "";
        y_2 client = HttpClients.getSharedClient();

        try {
            B_2 body = B_2.d(w_2.f("application/json"), this.body);
            // Sets Content-Type explicitly on top of the body's media type.
            A_2 request = new A_2.a_2().n(url).h(body).a("Content-Type", "application/json").b();
            C_2 response = client.F(request).e();
            // body here is the local request body, not the field. The url field is rewritten only
            // after a successful call.
            this.url = url + "\nbody:" + body.toString();
            this.responseBody = response.b().n();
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
