/*
 * Loads the service master list and post list, caches them, and fills the shared lists in
 * AppState. doInBackground posts the stored lastUpdate and fixed app fields to a fixed endpoint.
 * On status "ok", onPostExecute reads rt_json from the response, records each post svcId in
 * alertList, stores both JSONs in LocalStore, rebuilds groupList and appends entries to
 * waitingList. On any other status it rebuilds both lists from the copies in LocalStore. In every
 * case it ends by posting an AppCommands event on EventBus.
 */
package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.db.LocalStore;
import app.model.SvcListParser;
import org.greenrobot.eventbus.EventBus;
import events.EventMessage;
import app.net.HttpUtils;

import app.api.SocketMessages;
import app.command.AppCommands;
import app.config.AppState;
import app.config.PageEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SvcListTask extends AsyncTask<String, Integer, String> {
    
    private String         url     = "https://getsvc-api.dispatch.example/GetSvcJson/api/project/doact";
    private String         mFormat = "json";
    JSONObject             params  = new JSONObject();
    Context                context;
    
    public SvcListTask(Context context) { this.context = context; }
    
    private void applyStoredPostList() {
        String json = LocalStore.getInstance(context).getPostJson();
        parseSvcList(json);
    }
    
    /**
     * Each listSvcId entry becomes a PageEntry. If AppState.midCode is "1", every entry is added
     * to waitingList; otherwise entries of type 1 are skipped. waitingList is appended to and not
     * cleared here.
     */
    private void parseSvcList(String json) {
        try {
            JSONObject         root    = new JSONObject(json);
            JSONArray          svcList = root.getJSONArray("listSvcId");
            for (int i = 0; i < svcList.length(); i++) {
                PageEntry item = new PageEntry(svcList.getJSONObject(i));
                if (AppState.midCode.equals("1"))
                    AppState.waitingList.add(item);
                else {
                    if (item.getType() != 1)
                        AppState.waitingList.add(item);
                }
            }
            // Reached only if the whole array parsed, so a JSONException on any entry skips this
            // POST_A1CS notice, even though earlier entries were already added.
            EventBus.getDefault().post(new EventMessage(
                    SocketMessages.buildMessage("system", "POST_A1CS", "")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    private void applyStoredMasterList() {
        setReserveSvcList(LocalStore.getInstance(this.context).getMasterJson());
        Log.d("MASTER_JSON", "reserveSvcList.size() = " + AppState.groupList.size());
    }
    
    private void setReserveSvcList(String json) {
        AppState.groupList = SvcListParser.parse(json);
        Log.d("MASTER_JSON", "reserveSvcList.size() = " + AppState.groupList.size());
    }
    
    /**
     * Differs from buildPostEntry only in type; msg carries the JSON as a string, with lastUpdate
     * beside it.
     */
    private JSONObject buildMasterEntry(String lastUpdate, JSONObject json) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("type", "master");
            entry.put("msg", json.toString());
            entry.put("lastUpdate", lastUpdate);
        } catch (JSONException e) { e.printStackTrace(); }
        
        return entry;
    }
    
    private JSONObject buildPostEntry(String lastUpdate, JSONObject json) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("type", "post");
            entry.put("msg", json.toString());
            entry.put("lastUpdate", lastUpdate);
        } catch (JSONException e) { e.printStackTrace(); }
        
        return entry;
    }
    
    /**
     * alertList is cleared before reading, so if a bad entry throws, the list keeps only the ids
     * read before that entry.
     */
    private void collectSvcIds(JSONObject root) {
        try {
            AppState.alertList.clear();
            JSONArray listSvcId = root.getJSONArray("listSvcId");
            for (int i = 0; i < listSvcId.length(); i++) {
                JSONObject object = listSvcId.getJSONObject(i);
                String     svcId  = object.getString("svcId");
                AppState.alertList.add(svcId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    protected String requestSvcJson(String... urls) {
        String resultString = "";
        try {
            String lastUpdate = LocalStore.getInstance(this.context).getLastUpdate();
            params.put("sp_name", "onedrv_spGetSvcJson");
            params.put("mid", AppState.pageSix);
            params.put("lastUpdate", lastUpdate);
            params.put("os_type", "android");
            params.put("appid", "123driver");
            params.put("version", "1.10.94");
            
            // Any exception leaves resultString as "". That does not parse in handleResponse, so
            // the stored lists are not loaded in that case either; only the final event is posted.
            resultString = HttpUtils.post(this.url, params);
            Log.d("TAG", resultString);
            return resultString;
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return resultString;
    }
    
    @Override
    protected String doInBackground(String... args) {
        return requestSvcJson(args);
    }
    
    protected void handleResponse(String result) {
        super.onPostExecute(result);
        
        try {
            JSONObject root = new JSONObject(result);
            Log.d("MASTER_JSON", result);
            if (root.getString("status").equals("ok")) {
                // The path is data, then table_output[0], then rt_json. A missing step throws, and
                // nothing is cached or parsed.
                JSONObject rtJson              = root.getJSONObject("data").getJSONArray("table_output").getJSONObject(0).getJSONObject("rt_json");
                String     lastUpdate          = rtJson.getString("lastUpdate");
                JSONObject svcMaster           = rtJson.getJSONObject("svcMaster");
                JSONObject localPostSvcJSONObj = rtJson.getJSONObject("svcPost");
                LocalStore localStore          = LocalStore.getInstance(this.context);
                
                // The ids are collected and both entries stored before parsing, so the cache is
                // updated even if the parsing that follows fails.
                collectSvcIds(localPostSvcJSONObj);  // 取得所有服務ID
                localStore.insert(buildMasterEntry(lastUpdate, svcMaster));  // 存入主服務
                localStore.insert(buildPostEntry(lastUpdate, localPostSvcJSONObj));  // 存入貼單列表
                
                setReserveSvcList(svcMaster.toString());
                parseSvcList(localPostSvcJSONObj.toString());  // 待成交
            } else {  // 取得 Local Db中的資料 進行顯示
                applyStoredMasterList();
                applyStoredPostList();
            }
        } catch (Exception e) { e.printStackTrace(); }
        
        // Posted whether the lists came from the server, came from the local store, or loading
        // threw.
        EventBus.getDefault().post(AppCommands.create(false));
    }
    
    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }
}
