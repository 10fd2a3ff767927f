/*
 * Posts a booking-call request for one work id and reports a yes/no outcome to a listener. The
 * constructor fixes the endpoint, the id and the listener. start runs sendBookCall on a background
 * thread, and onPostExecute passes its Boolean to deliverResult on the UI thread. The request body
 * is built in the params field, and an AsyncTask can only be executed once, so each instance
 * serves one call.
 */
package app.chat;

import app.config.AppState;
import app.json.JsonParser;

import android.os.AsyncTask;
import android.util.Log;

import com.zalsalix.onedrv.onedrive.chatting.item.BookCallItem;

import org.json.JSONObject;

public class BookCallTask extends AsyncTask<String, Void, Boolean> {
    private final String logTag = "[ABC]";
    JSONObject params;
    BookCallListener listener;
    private String url;
    private String wid;

    public interface BookCallListener {
        void onResult(boolean success);
    }

    public BookCallTask(String wid, BookCallListener listener) {
        this.params = new JSONObject();
        this.url = "https://findcust-api.fleet.example/findcust/BookCall.php";
        Log.d(this.logTag, "ApiBookCallWid, wid=" + wid);
        this.wid = wid;
        this.listener = listener;
    }

    protected Boolean sendBookCall(String... strings) {
        try {
            this.params.put("Ap", "chatroom");
            this.params.put("Phone", AppState.pageSeven);
            this.params.put("Wid", this.wid);

            String jsonRepsonse = app.net.HttpUtils.post(url, params);
            Log.d(logTag,"response:"+ jsonRepsonse);
            JsonParser parser = new JsonParser();
            BookCallItem item = (BookCallItem) parser.parse(jsonRepsonse, BookCallItem.class);
            // Success means the parsed status equals "OK" exactly, so a null status gives false.
            // Any exception on the way, such as a failed post or a null item from parsing, ends in
            // the catch and also yields false.
            return "OK".equals(item.get_status());
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    public void start() {
        execute(new String[0]);
    }

    protected void deliverResult(Boolean b) {
        // A null result is treated as false, so the listener always receives a plain boolean.
        boolean success = false;
        if (b != null && b.booleanValue()) {
            success = true;
        }
        super.onPostExecute(success);
        if (listener != null) {
            listener.onResult(success);
        }
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        return sendBookCall(strings);
    }

    @Override
    protected void onPostExecute(Boolean b) {
        deliverResult(b);
    }
}
