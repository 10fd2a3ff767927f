/*
 * Runs a text search for places on AsyncTask's background thread and hands the resulting list to
 * the callback in onPostExecute. The Query text becomes the "Text" query parameter of the fixed
 * search URL, and the "Results" array of the JSON reply is parsed into PlaceItems. Any failure
 * gives an empty list, never null.
 */
package net.torravia;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ResultCallback;
import placedata.PlaceItem;
import http.HttpClient;

public class PlaceSearchTask extends AsyncTask
{
    private String searchUrl;
    private ResultCallback callback;
    
    public PlaceSearchTask(final ResultCallback callback) {
        this.searchUrl = "https://places.example/api/place/v4.0/search";
        this.callback = callback;
    }
    
    /**
     * Only the first Query is used; calling with none throws inside the try and yields an empty
     * list.
     */
    protected ArrayList search(final Query... queries) {
        final HttpClient httpClient = new HttpClient();
        try {
            final Query query = queries[0];
            final Uri.Builder builder = Uri.parse(this.searchUrl).buildUpon();
            builder.appendQueryParameter("Text", query.text);
            httpClient.setUrl(builder.toString());
            httpClient.execute();
            Log.i("checkAutoReq", builder.toString());
            final JSONObject jsonObject = new JSONObject(httpClient.getBody());
            final ArrayList list = PlaceItem.parseList(jsonObject.getJSONArray("Results"));
            try {
                // With no results, one placeholder item built from the query text and the reply's
                // "NoResultsNext" string is added; if that field is absent the list stays empty.
                if (list.size() == 0) {
                    list.add(new PlaceItem(query.text, jsonObject.getString("NoResultsNext")));
                }
            }
            catch (Exception ex) {}
            return list;
        }
        catch (Exception ex2) {
            return new ArrayList();
        }
    }
    
    protected void handleResult(final ArrayList list) {
        super.onPostExecute(list);
        final ResultCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(list);
        }
    }
    
    @Override
    protected Object doInBackground(final Object... array) {
        // The cast sits outside search's try, so a missing or non-Query argument throws in the
        // background thread instead of returning an empty list.
        return this.search((Query) array[0]);
    }
    
    @Override
    protected void onPostExecute(final Object o) {
        this.handleResult((ArrayList)o);
    }
    
    /**
     * Inner non-static class, so a Query can only be created through an existing PlaceSearchTask
     * instance.
     */
    public class Query
    {
        private String text;
        
        public Query(final String text) {
            this.text = text;
        }
    }
}
