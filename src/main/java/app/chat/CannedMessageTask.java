/*
 * Loads the chat canned-message list from the server, falling back to a locally saved copy, and
 * hands it to a listener. fetchMessages runs in the background and sends a GET built from fleet,
 * driver and app identifiers. On 200, parseMessages saves the returned version and list in
 * preferences before returning the list. On 400, readCachedMessages returns the list saved
 * earlier. The fetched flag is set on the worker thread and read by deliverMessages on the UI
 * thread, where it decides between onSuccess and onFail.
 */
package app.chat;

import app.config.AppState;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.io.IOException;
import java.util.ArrayList;

import app.api.HttpClients;
import app.api.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CannedMessageTask extends AsyncTask<String, Void, ArrayList<String>> {
    private Context context;
    private CallbackTask.Listener listener;
    private static String cannedMessageUrl = "https://driverapi.fleet.example/api/v1/driverchatroomcannedmessage";
    /**
     * Fixed at construction: true only when the "MqttCanTest" preference is on and
     * AppState.isModeFlagSet() also holds.
     */
    private boolean enabled = false;
    private boolean fetched = false;

    public CannedMessageTask(Context context, CallbackTask.Listener listener) {
        this.context = context;
        this.listener = listener;
        enabled = PrefsHelper.getBoolean2(context, PrefsHelper.testPref, "MqttCanTest", false) && AppState.isModeFlagSet();
    }

    public void start() {
        execute(new String[0]);
    }

    /**
     * Returns the list last saved by parseMessages. If nothing has been saved, the default "[]"
     * gives an empty list.
     */
    private ArrayList<String> readCachedMessages() throws JSONException {
        String jsonData = PrefsHelper.getString2(this.context, PrefsHelper.mqttVarsPref, "Msg_Can_Data", "[]");
        JSONArray data = new JSONArray(jsonData);
        ArrayList<String> messages = new ArrayList<>();

        for (int i = 0; i < data.length(); i++) {
            messages.add(data.getString(i));
        }

        return messages;
    }
    private ArrayList<String> parseMessages(String responseText) throws JSONException {
        ArrayList<String> messages = new ArrayList<>();
        JSONObject jsonData = new JSONObject(responseText);
        String version = jsonData.getString("Version");
        JSONArray data = jsonData.getJSONArray("DriverChatroomCannedMessageData");

        // The version and raw array are stored before the loop, so a later 400 response can be
        // served from this copy by readCachedMessages.
        PrefsHelper.putString(this.context, PrefsHelper.mqttVarsPref, "Msg_Can_Version", version);
        PrefsHelper.putString(this.context, PrefsHelper.mqttVarsPref, "Msg_Can_Data", data.toString());

        for (int i = 0; i < data.length(); i++) {
            messages.add(data.getString(i));
        }

        return messages;
    }

    protected ArrayList<String> fetchMessages(String... params) {
        // Empty until a 200 response has been saved. In test mode this value is not sent.
        String version = PrefsHelper.getString2(this.context, PrefsHelper.mqttVarsPref, "Msg_Can_Version", "");
        OkHttpClient client = HttpClients.getSharedClient();
        Uri.Builder uriBuilder = Uri.parse(cannedMessageUrl).buildUpon();

        uriBuilder.appendQueryParameter("FleetId", AppState.pageTwo);
        uriBuilder.appendQueryParameter("Mid", AppState.pageSix);
        uriBuilder.appendQueryParameter("VirtualAppId", AppState.gpsText);

        // Test mode sends AppId "TEST" with an empty Version, so the saved version is ignored.
        // Normal mode sends the saved version.
        if (this.enabled) {
            uriBuilder.appendQueryParameter("AppId", "TEST");
            uriBuilder.appendQueryParameter("Version", "");
        } else {
            uriBuilder.appendQueryParameter("AppId", "123driver");
            uriBuilder.appendQueryParameter("Version", version);
        }

        uriBuilder.appendQueryParameter("DriverRole", AppState.pageFour);
        uriBuilder.appendQueryParameter("AppCode", String.valueOf(1109410));
        uriBuilder.appendQueryParameter("AppVersion", "1.10.94");

        String url = uriBuilder.toString();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        ArrayList<String> messages = new ArrayList<String>();

        try {
            Response response = client.newCall(request).execute();
            int statusCode = response.code();

            // Only 200 and 400 set fetched. Any other status, an IOException or a JSONException
            // leaves it false and returns whatever list was built, often an empty one, so the
            // listener gets onFail.
            if (statusCode == 200) {
                messages.addAll(parseMessages(response.body().string()));
                this.fetched = true;
            } else if (statusCode == 400) {
                // the body is read and dropped; the cached messages are used instead
                response.body().string();
                messages.addAll(readCachedMessages());
                this.fetched = true;
            } else {
                response.close();
            }

        } catch (IOException e) {
            e.printStackTrace();

        } catch(JSONException e) {
            e.printStackTrace();
        }

        return messages;
    }

    /**
     * With no listener nothing is reported. On failure, the text passed to onFail depends on
     * AppState.isModeFlagSet(): the request URL when it is set, otherwise a fixed Chinese message.
     */
    protected void deliverMessages(ArrayList<String> result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (this.fetched) {
                listener.onSuccess(result);
            } else {
                if(AppState.isModeFlagSet()) {
                    listener.onFail(CannedMessageTask.cannedMessageUrl);
                } else {
                    listener.onFail("獲取罐頭訊息API執行發生錯誤");
                }
            }
        }
    }

    @Override
    protected ArrayList<String> doInBackground(String... params) {
        return fetchMessages(params);
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        deliverMessages(result);
    }
}
