/*
 * Fetches a list of help images from a remote endpoint on a background thread and hands the parsed
 * items to a callback on the UI thread. doInBackground builds and sends the GET request through
 * requestData, which keeps the request URL and raw body in fields. onPostExecute passes the body
 * to handleResponse, which parses it and reports either the item list or an error together with
 * those saved fields.
 */
package app.ads;

import app.config.AppState;
import http.HttpGetRequest;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.Utils.LoginAd.ImageItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpPicListTask extends AsyncTask {
    private final String url = "https://oneapi.example/oneLoginAdAndHelp/cgi/get.do/oneDrvJsonGetHelpPic";

    String requestUrl;
    String responseBody;
    TaskCallback callback;

    public HelpPicListTask(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds one ImageItem per array element in order; an empty array yields an empty list, and a
     * non-object element throws JSONException to the caller.
     */
    private ArrayList<ImageItem> parseItems(JSONArray array) throws JSONException {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (int i = 0; i < array.length(); ++i) {
            JSONObject item = array.getJSONObject(i);
            imageItems.add(new ImageItem(item));
        }

        return imageItems;
    }

    protected String requestData(String... params) {
        HttpGetRequest request = new HttpGetRequest(url);
        String result = "";
        request.addParam("version", "");
        request.addParam("drv_role", AppState.pageFour);
        request.addParam("app_id", "YOUR_APP_ID");
        request.addParam("fleet_id", AppState.pageTwo);
        requestUrl = request.getUrl();
        // If the request fails with IOException the result stays empty, which later fails JSON
        // parsing and so reaches onError.
        try {
            result = request.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        responseBody = result;
        return result;
    }

    protected void handleResponse(String response) {
        super.onPostExecute(response);
        JSONObject json = null;
        try {
            json = new JSONObject(response);
            // A missing status also defaults to "ERR", so a reply without it returns here without
            // calling either callback method.
            String status = json.optString("status", "ERR");
            if (status.equals("ERR")) {
                return;
            }
            JSONArray payments = json.getJSONArray("pay_help");
            ArrayList<ImageItem> result = new ArrayList<>(parseItems(payments));
            callback.onSuccess(result);

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(new ArrayList<>(), requestUrl, responseBody, e);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestData((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResponse((String) result);
    }
}
