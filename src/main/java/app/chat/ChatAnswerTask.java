/*
 * Requests a chat answer for one work id and parses the reply into a ChatTxAnsItem. The
 * constructor builds the whole GET URL up front: the request JSON is serialized into a single
 * "json" query parameter, so a JSONException reaches the caller at construction. start then runs
 * fetchAnswer in the background, and the parsed item, or null on a network error, goes to
 * onPostExecute.
 */
package app.chat;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import app.errors.CrashLog;
import app.json.JsonParser;

import com.zalsalix.onedrv.onedrive.chatting.item.ChatTxAnsItem;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAnswerTask extends AsyncTask<String, Void, ChatTxAnsItem> {
    private final String logTag = "[ACA]";
    String requestUrl;
    private String fromClientId;
    private String mid;
    private String workId;
    public interface ChatAnswerListener {
    }

    public ChatAnswerTask(String workId, String fromClientId, String mid, ChatAnswerListener listener) throws JSONException {
        Log.d(this.logTag, "ApiChatAnswer, wid=" + workId + ", from_client_id=" + fromClientId);
        this.fromClientId = fromClientId;
        this.workId = workId;
        this.mid = mid;
        Uri.Builder builder = Uri.parse("https://mqtt.fleet.example/ccMqtt/cgi.py36/get.do/widChatAnswer").buildUpon();
        JSONObject parm = buildRequestJson();
        builder.appendQueryParameter("json", parm.toString());
        Log.d(this.logTag, "requestJson=" + parm.toString());
        this.requestUrl = builder.toString();

    }
    private JSONObject buildRequestJson() throws JSONException {
        // The client id is the mid prefixed with "mid.", so mid "42" gives "mid.42".
        String clientId = "mid." + mid;
        Log.d(logTag, "client_id="+clientId+", work_id="+workId+", from_client_id="+fromClientId);
        JSONObject parm = new JSONObject();
        parm.put("work_id", workId);
        parm.put("client_id", clientId);
        parm.put("from_client_id", fromClientId);
        return parm;
    }

    /**
     * Static helper for callers whose constructor threw. It logs the exception with one message
     * line: the class's simple name followed directly by "build Json Error", with no space between
     * them.
     */
    static public void reportBuildError(Throwable e) {
        ArrayList<String> message = new ArrayList<String>();
        String errorMessage = ChatAnswerTask.class.getSimpleName() + "build Json Error";
        message.add(errorMessage);
        CrashLog.logExceptionWithLogs(e, message);
    }

    protected ChatTxAnsItem fetchAnswer(String... strings) {
        try {
            String response = new http.HttpGetRequest(requestUrl).execute();
            JsonParser p = new JsonParser();
            return (ChatTxAnsItem) p.parse(response, ChatTxAnsItem.class);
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

    protected void deliverAnswer(ChatTxAnsItem result) {
        super.onPostExecute(result);
    }

    @Override
    protected ChatTxAnsItem doInBackground(String... strings) {
        return fetchAnswer(strings);
    }

    @Override
    protected void onPostExecute(ChatTxAnsItem result) {
        deliverAnswer(result);
    }
}
