/*
 * Fetches the chat history for one work id on a background thread, turns each returned entry into
 * a ChatMessageItem marked as mine or not, and stores the batch in the local chat database. The
 * constructor builds the query URL once. doInBackground runs the GET, parses the "data" array
 * through parseMessage, then hands the collected list to saveHistory, which opens the database,
 * writes and closes it in that order. A failure becomes the error string, and no callback is
 * invoked, so callers see results only through the database.
 */
package network;

import android.content.Context;
import android.net.Uri;

import app.api.HttpClients;
import app.config.AppState;
import chatdb.ChatDatabase;
import app.errors.CrashLog;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;
import com.zalsalix.onedrv.onedrive.chatting.item.ChatMessageItem;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatHistoryTask extends BaseApiTask {
    private final String url;
    private final String workId;
    private String error;
    private ArrayList history = new ArrayList();

    public ChatHistoryTask(Context context, String workId) {
        super(context);

        String baseUrl = "https://backend.example/api/chatroom/v1/History";

        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.appendQueryParameter("wid", workId);
        // The client id sent here has the same "mid." + pageSix form that parseMessage compares
        // against to mark the user's own messages.
        builder.appendQueryParameter("clientId", "mid." + AppState.pageSix);

        this.url = builder.toString();
        this.workId = workId;
    }

    @Override
    protected void doInBackground() {
        try {
            Response response = HttpClients.getSharedClient().newCall(HttpClients.createGetRequest(url)).execute();
            ResponseBody body = response.body();

            if (body != null) {
                String responseBody = body.string();

                JSONObject result = new JSONObject(responseBody);
                // optJSONArray gives null when "data" is absent; data.length() then throws, the
                // catch records the error, and nothing is saved.
                JSONArray data = result.optJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    JSONObject entry = data.optJSONObject(i);
                    ChatMessageItem item = parseMessage(entry);
                    // An entry whose payload or clientid can't be read comes back null and is
                    // skipped, so one bad entry does not end the loop.
                    if (item != null) {
                        history.add(item);
                    }
                }

                // Saving happens only after every entry has been parsed, once per fetch.
                saveHistory(context, workId, history);
            }
        } catch (Exception e) {
            error = parserException(e);
        }
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
    }

    @Override
    public void cancel() {

    }

    /**
     * Every item is written under the same workId with false as the second argument. The cast
     * needs a list of ChatMessageItem only, which doInBackground provides.
     */
    private void saveHistory(Context context, String workId, ArrayList msgList) {
        ChatDatabase db = new ChatDatabase(context);
        db.open();
        for (int i = 0; i < msgList.size(); i++) {
            ChatMessageItem item = (ChatMessageItem) msgList.get(i);
            db.saveMessage(workId, false, item);
        }
        db.close();
    }

    private ChatMessageItem parseMessage(JSONObject entry) {
        try {
            JSONObject payload =
                    new JSONObject(entry.getString("payload"));
            String clientId = entry.getString("clientid");

            ChatMessageItem item = new ChatMessageItem(payload, false);
            boolean mine = clientId.equals("mid." + AppState.pageSix);
            item.setMine(mine);

            return item;
        } catch (JSONException e) {
            CrashLog.logException(e);
            return null;
        }
    }
}
