/*
 * Fetches a place's detail JSON on AsyncTask's background thread from the item's detail URL,
 * builds a PlaceDetail with the item's title and subtitle, and passes it to the callback in
 * onPostExecute. Any failure while fetching or parsing produces a null result instead of an
 * exception.
 */
package net.torravia;

import android.os.AsyncTask;

import org.json.JSONObject;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ResultCallback;
import placedata.PlaceDetail;
import placedata.PlaceItem;
import http.HttpClient;

public class PlaceDetailTask extends AsyncTask
{
    private PlaceItem item;
    private ResultCallback callback;
    
    public PlaceDetailTask(final PlaceItem item, final ResultCallback callback) {
        this.item = item;
        this.callback = callback;
    }
    
    protected PlaceDetail fetchDetail(final String... array) {
        final HttpClient httpClient = new HttpClient();
        try {
            httpClient.setUrl(this.item.getDetailUrl());
            httpClient.execute();
            return new PlaceDetail(new JSONObject(httpClient.getBody()), this.item.getTitle(), this.item.getSubtitle());
        }
        catch (Exception ex) {
            // Network, HTTP or JSON failures all become a null PlaceDetail.
            return null;
        }
    }
    
    protected void handleResult(final PlaceDetail placeDetail) {
        super.onPostExecute(placeDetail);
        final ResultCallback callback = this.callback;
        if (callback != null) {
            try {
                callback.onResult(placeDetail);
            }
            catch (Exception ex) {
                // If the callback throws, it is called a second time with null; an exception from
                // that call propagates.
                this.callback.onResult(null);
            }
        }
    }
    
    @Override
    protected Object doInBackground(final Object... array) {
        // The execute arguments are ignored; the URL comes from the item.
        return this.fetchDetail();
    }
    
    @Override
    protected void onPostExecute(final Object o) {
        this.handleResult((PlaceDetail)o);
    }
}
