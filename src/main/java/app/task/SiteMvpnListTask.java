package app.task;

import app.api.HttpClients;
import app.config.AppState;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.OkHttpClient;

import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCallback;

import org.json.JSONException;
import org.json.JSONObject;

// 新處理流程-取得指定群組的MVPN列表
public class SiteMvpnListTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Fetches the MVPN list, optionally limited to one site.
     */
    private final String site;
    private final String version;
    private String response;
    private Exception error;
    private TaskCallback listener;
    private MvpnData result;
    private String requestLog;

    public SiteMvpnListTask(String version, String site, TaskCallback listener) {
        this.listener = listener;
        this.version = version;
        this.site = site;
    }

    private JSONObject buildParams() throws JSONException {
        final JSONObject params = new JSONObject();
        params.put("mid", AppState.pageSix);
        params.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
        params.put("version", this.version);
        // The site key is omitted when site is null or empty.
        if(this.site!=null&&!this.site.isEmpty()){
            params.put("site", this.site);
        }
        return params;
    }


    private String formatLog(String url, String body) {
        return "url: " + url + "\nbody: " + body;
    }

    private MvpnData parseResult(String response) throws JSONException {
        final JSONObject jsonObject = new JSONObject(response);
        String status = jsonObject.optString("status", "ERR");
        // A missing status defaults to "ERR" and yields null, which doInBackground reports as
        // "Parser Error".
        if ("OK".equals(status)) return new MvpnData(jsonObject);
        return null;
    }

    /**
     * After this call, onPostExecute delivers nothing.
     */
    public void detachListener() {
        this.listener = null;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            OkHttpClient httpClient = HttpClients.getSharedClient();
            JSONObject params = buildParams();
            RequestBody httpBody = HttpClients.toJsonBody(params);
            Request httpRequest = HttpClients.createJsonPostRequest("https://api.example/hsrail/cgi/get.do/siteMvpnListGet", httpBody);
            // The log records the JSON parameters, logged separately from the request body built
            // from them.
            this.requestLog = formatLog("https://api.example/hsrail/cgi/get.do/siteMvpnListGet", params.toString());
            this.response = httpClient.newCall(httpRequest).execute().body().string();
            MvpnData result = parseResult(this.response);
            if (result != null) {
                this.result = result;
                return true;
            }
            else {
                // This is reached when the reply parsed but its status was not "OK".
                this.error = new Exception("Parser Error");
                return false;
            }
        } catch (Exception e) {
            this.error = e;
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isOk) {
        super.onPostExecute(isOk);
        // On failure the listener gets an MvpnData built from an empty object, never null.
        if (listener == null) return;
        if (isOk) listener.onSuccess(this.result);
        else listener.onError(new MvpnData(new JSONObject()), this.requestLog, this.response, this.error);
    }
}
