/*
 * Requests one page of a service's list and passes the raw response text to a ResultCallback.
 * Callers set the service map, the group and, if needed, the last wid, then call fetchSvcList.
 * That method builds the request JSON from those fields and from AppState, then runs a PostTask
 * against the service map's URL on a cached thread pool shared by every loader.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.AppState;
import app.model.GroupBean;
import app.model.ReserveServiceMap;

public class SvcListLoader {
    private static final ExecutorService FETCH_EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Sent as last_wid; it stays the empty string until setLastWid is called.
     */
    String         lastWid = "";
    GroupBean      groupBean;
    ResultCallback callback;
    
    ReserveServiceMap reserveSvcBean;
    
    public SvcListLoader(ResultCallback callback) {
        this.callback = callback;
    }
    
    public void fetchSvcList() {
        JSONObject object = new JSONObject();
        try {
            object.put("view", "list");
            object.put("mid", AppState.pageSix);
            // A missing bean ends the JSON building early, and the catch only prints it.
            // reserveSvcBean must still be set, because its URL is read again after the catch.
            if (reserveSvcBean == null)
                throw new NullPointerException("reserveSvcBean is null");
            object.put("svcId", reserveSvcBean.getSvcId());
            if (groupBean == null)
                throw new NullPointerException("groupBean is null");
            object.put("stGroup", groupBean.getStGroup());
            object.put("last_wid", lastWid);
            object.put("list_cnt", "20");
            object.put("updCmd", "");
            // When AppState.useMapOffset is set, the map coordinates are sent; otherwise latValue
            // and lngValue are sent.
            object.put("lat", AppState.useMapOffset ? AppState.mapLat : AppState.latValue);
            object.put("lng", AppState.useMapOffset ? AppState.mapLng : AppState.lngValue);
            object.put("chatroom", 1);
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        
        PostTask task = new PostTask(reserveSvcBean.getUrl(), object, new AsyncCallback() {
            @Override
            public void onComplete(Object result) {
                forwardResult((String) result);
            }
            
            public void forwardResult(String result) {
                // Runs on the main thread through PostTask's onPostExecute. callback is called
                // without a null check, so it must be supplied to the constructor.
                callback.onResult(result);
            }
        });
        // One shared executor serves every fetch; its idle threads end on their own.
        task.executeOnExecutor(FETCH_EXECUTOR);
    }
    
    public void setGroupBean(GroupBean groupBean) {
        this.groupBean = groupBean;
    }
    
    public void setLastWid(String lastWid) {
        this.lastWid = lastWid;
    }
    
    public void setReserveSvcBean(ReserveServiceMap reserveSvcBean) {
        this.reserveSvcBean = reserveSvcBean;
    }
}
