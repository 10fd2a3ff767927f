/*
 * Sends a ring request for a work id and parses the reply into a ChatTxRingItem. The constructor
 * settles the work id, builds the request JSON and encodes it into the "json" query parameter of a
 * GET URL, so a JSONException reaches the caller there. start then runs fetchRing in the
 * background. deliverRing logs the URL and the result on the UI thread.
 */
package app.chat;

import app.config.AppState;
import app.json.JsonParser;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.errors.CrashLog;

import com.zalsalix.onedrv.onedrive.chatting.item.ChatTxRingItem;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatRingTask extends AsyncTask<String, Void, ChatTxRingItem> {
    private final String logTag = "[ACR]";
    private Boolean isAgent;
    private String mid;
    private String requestUrl;
    private String workId;

    public interface RingListener {
    }

    public ChatRingTask(String workId, Boolean isAgent, String mid, RingListener listener) throws JSONException {
        this.workId = workId;
        this.mid = mid;
        // A null work id is replaced by AppState.flagText before the JSON is built, so the request
        // carries that value instead.
        if (workId == null) {
            this.workId = AppState.flagText;
        }
        this.isAgent = isAgent;
        Uri.Builder builder = Uri.parse("https://mqtt.fleet.example/ccMqtt/cgi.py36/get.do/widChatRing").buildUpon();
        builder.appendQueryParameter("json", buildRequestJson().toString());
        this.requestUrl = builder.toString();
    }

    private JSONObject buildRequestJson() throws JSONException {
        String currentWorkId = this.workId;
        // ring_id is "agent" when isAgent is true and "user" otherwise. The client id gets the
        // "mid." prefix, as in "mid.42".
        String ringId = this.isAgent.booleanValue() ? "agent" : "user";
        String clientId = "mid." + this.mid;
        JSONObject params = new JSONObject();
        params.put("work_id", currentWorkId);
        params.put("client_id", clientId);
        params.put("ring_id", ringId);
        Log.d(this.logTag, "parm=" + params.toString());
        return params;
    }

    /**
     * Static helper for callers whose constructor threw. It logs the exception with the class's
     * simple name followed directly by "build Json Error".
     */
    static public void reportBuildError(Throwable e) {
        ArrayList<String> message = new ArrayList<String>();
        String errorMessage = ChatRingTask.class.getSimpleName() + "build Json Error";
        message.add(errorMessage);
        CrashLog.logExceptionWithLogs(e, message);
    }

    protected ChatTxRingItem fetchRing(String... strings) {
        http.HttpGetRequest requestur = new http.HttpGetRequest(requestUrl);
        try {
            String response = requestur.execute();
            JsonParser p = new JsonParser();
            return (ChatTxRingItem) p.parse(response, ChatTxRingItem.class);
        } catch (IOException e) {
            e.printStackTrace();
            ArrayList<String> message = new ArrayList<String>();
            message.add(this.requestUrl);
            message.add("Status Code:-1");
            CrashLog.logExceptionWithLogs(e, message);
            return null;
        }
    }

    public void start() {
        execute(new String[0]);
    }

    protected void deliverRing(ChatTxRingItem result) {
        Log.d(this.logTag, "url=" + this.requestUrl);
        Log.d(this.logTag, "response:" + result);
        super.onPostExecute(result);
    }

    @Override
    protected ChatTxRingItem doInBackground(String... strings) {
        return fetchRing(strings);
    }

    @Override
    protected void onPostExecute(ChatTxRingItem result) {
        deliverRing(result);
    }
}
