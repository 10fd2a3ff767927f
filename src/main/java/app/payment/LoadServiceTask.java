/*
 * Fetches the list of payment products from a server in the background and rebuilds the shared
 * collections held by AppState.eventBus from it. doInBackground hands off to requestService, which
 * posts the JSON from buildRequestJson and keeps the raw reply in the response field.
 * onPostExecute then runs handleResult on the UI thread. handleResult either saves a new reply
 * with its version to preferences or falls back to the stored copy, and then parses DataContent,
 * Qr, Recommend, QrJsonHidden and Offset into the order map, the QR list and the recommend map.
 * The callback's onFinished runs from handleResult's finally block after the second parse, whether
 * or not that parse throws a JSONException.
 */
package app.payment;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;
import app.errors.CrashLog;

import android.content.Context;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.Exception.ApiErrorException;
import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.offset.DirectOffsetItem;
import app.offset.OffsetGroup.OffsetGroupEntry;
import app.offset.OffsetItem;
import app.offset.PollingOffsetItem;
import app.offset.QrItem;
import app.offset.QrSignItem;
import app.offset.SignItem;
import app.offset.ThirdPayItem;
import app.offset.WebItem;

public class LoadServiceTask extends AsyncTask<String, Void, String> {
    final String logTag = LoadServiceTask.class.getSimpleName();
    /**
     * Holds the method, URL and body text of the request for CrashLog. It is set only after the
     * call returns, so it stays null if execute throws.
     */
    String requestDump;
    String serviceUrl;
    /**
     * Starts empty, so handleResult still has something to parse when the request failed. Parsing
     * an empty string throws a JSONException, and handleResult then uses the stored copy.
     */
    String response;
    Context context;
    /**
     * These type tags are compared with each product's "Type" field in parseProductItem. They are
     * final fields with constant initializers, which is what lets them serve as switch case
     * labels.
     */
    private final String qrType = "QR";
    private final String paperType = "PAPER";
    private final String webType = "WEB";
    private final String recommendType = "RECOMMEND";
    private final String signType = "SIGN";
    private final String qrSignType = "QR_SIGN";
    private final String thirdPayType = "THIRD_PAY";
    private LoadServiceActivity.TaskFinishedListener callback;
    /**
     * Decided once in the constructor and read by buildRequestJson.
     */
    private boolean testMode = false;

    public LoadServiceTask(Context context, LoadServiceActivity.TaskFinishedListener callback) {
        super();
        this.serviceUrl = "https://api.example/oneWeb/cgi/get.do/oneDrvJsonGetWithOsType";
        this.response = "";
        this.context = context;
        this.callback = callback;
        boolean testPref = PrefsHelper.getBoolean2(context, PrefsHelper.testPref, "QrTest", false);
        // Test mode needs both the stored QrTest preference and AppState's mode flag. If either is
        // off, testMode stays false.
        this.testMode = testPref && AppState.isModeFlagSet();
    }

    /**
     * Sends the version of the list stored by handleResult, so the reply can report whether that
     * version is current. In test mode the later put replaces the earlier value under the same
     * key: version becomes empty and appId becomes "test".
     */
    private JSONObject buildRequestJson(Context context) throws JSONException {
        String version = PrefsHelper.getString2(context, PrefsHelper.qrListPref, "version", "");

        JSONObject json = new JSONObject();
        json.put("version", version);
        if (this.testMode) {
            json.put("version", "");
        }
        json.put("open_target", "1");
        json.put("appId", "123driver");
        if (this.testMode) {
            json.put("appId", "test");
        }
        json.put("os_type", "android");
        json.put("virtualOpenTarget", AppState.gpsState);
        json.put("virtualAppId", AppState.gpsText);
        json.put("app_version", "1.10.94");
        json.put("name", "QrJson");
        return json;
    }

    /**
     * Produces three lines, for example "METHOD:POST", then "url:" plus the service URL, then
     * "body:" plus the compact JSON. It is used only for error logging.
     */
    private String buildLogString(String url, JSONObject json) {
        StringBuilder str = new StringBuilder();
        str.append("METHOD:POST")
                .append("\n")
                .append("url:")
                .append(url)
                .append("\n")
                .append("body:")
                .append(json.toString());
        return str.toString();
    }

    /**
     * Keys are the prefix plus the array index. With prefix "Offset" and three object elements,
     * the keys are "Offset0", "Offset1" and "Offset2". Elements that are not objects are skipped
     * but still use up their index, so the keys can have gaps. A null array adds nothing.
     */
    private void putOffsetItems(HashMap map, JSONArray jArray, String prefix) throws JSONException {
        if (jArray == null) {
            return;
        }
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject nObj = jArray.optJSONObject(i);
            if (nObj != null) {
                OffsetGroupEntry offset = new OffsetGroupEntry(nObj);
                map.put(prefix + i, offset);
            }
        }
    }

    /**
     * getJSONObject throws when the key is missing or is not an object. That throw ends the rest
     * of handleResult's parse and goes to its error log.
     */
    private void putJsonItem(HashMap map, JSONObject json, String name) throws JSONException {
        JSONObject nObj = json.getJSONObject(name);
        map.put(name, new OffsetGroupEntry(nObj));
    }

    /**
     * A missing Type defaults to "". That value, like any tag not listed below, leaves item null,
     * and the caller skips null items.
     */
    private OffsetItem parseProductItem(JSONObject product) throws JSONException {
        String type = product.optString("Type", "");
        OffsetItem item = null;
        switch (type) {
            case qrType:
                item = new PollingOffsetItem(product);
                break;
            case paperType:
                item = new DirectOffsetItem(product);
                break;
            case recommendType:
                item = new QrItem(product);
                break;
            case webType:
                item = new WebItem(product);
                break;
            case signType:
                item = new SignItem(product);
                break;
            case qrSignType:
                item = new QrSignItem(product);
                break;
            case thirdPayType:
                item = new ThirdPayItem(product);
                break;
            default:
                break;
        }
        return item;
    }

    private void logError(String msg, String msg2, Exception e) {
        CrashLog.logMessage(msg);
        CrashLog.logMessage(msg2);
        CrashLog.logException(e);
    }

    /**
     * Runs on the background thread and blocks on execute. An IO or JSON error is only printed,
     * and the method returns whatever response holds, which is "" if no reply was read.
     */
    protected String requestService(String... params) {
        CrashLog.logMessage(logTag + " LoadService API Started");
        OkHttpClient client = HttpClients.getSharedClient();
        try {
            JSONObject requestJson = buildRequestJson(context);
            RequestBody requestBody = RequestBody.create(MediaType.get("application/json"), requestJson.toString());
            Response response = client.newCall(HttpClients.createJsonPostRequest(serviceUrl, requestBody)).execute();
            this.requestDump = buildLogString(serviceUrl, requestJson);
            this.response = response.body().string();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return this.response;
    }

    /**
     * The result argument is not read. Both passes work on the response field set by
     * requestService.
     */
    protected void handleResult(String result) {
        super.onPostExecute(this.response);
        String jsonString;
        JSONObject resJson;
        String status, verStatus;

        // A fresh list is stored when the server reports a new version; otherwise the stored copy is used.
        try {
            JSONObject body = new JSONObject(this.response);
            status = body.optString("status", "ERR");
            verStatus = body.optString("ver_status", "valid");
            // Only a reply with status "OK" and ver_status "new" is stored, together with the
            // version that the next buildRequestJson sends. Any other reply, or one that is not
            // JSON, switches to the stored data.
            if (status.equals("OK") && verStatus.equals("new")) {
                jsonString = this.response;
                String resVer = body.optString("version");
                PrefsHelper.putString(context, PrefsHelper.qrListPref, "data", this.response);
                PrefsHelper.putString(context, PrefsHelper.qrListPref, "version", resVer);
            } else {
                // With nothing stored, "{}" parses to an empty object whose status defaults to
                // "ERR". The second pass then takes the error branch and logs.
                jsonString = PrefsHelper.getString2(context, PrefsHelper.qrListPref, "data", "{}");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonString = PrefsHelper.getString2(context, PrefsHelper.qrListPref, "data", "{}");
        }
        try {
            // A copy stored by this method was saved only when it had status "OK" and ver_status
            // "new", so it passes the same check here and rebuilds the collections.
            resJson = new JSONObject(jsonString);
            status = resJson.optString("status", "ERR");
            verStatus = resJson.optString("ver_status", "valid");
            if (status.equals("OK") && verStatus.equals("new")) {
                HashMap offsetList = AppState.eventBus.getOrderMap();
                // The shared order map is emptied before it is refilled, so entries from an
                // earlier load do not remain.
                offsetList.clear();
                JSONObject dataContent = resJson.getJSONObject("DataContent");
                Iterator<String> keys = dataContent.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Each DataContent key must map to an array of objects, or getJSONArray and
                    // getJSONObject throw and end the parse. Items are keyed by item.key, so a
                    // later product with the same key replaces an earlier one.
                    JSONArray productArray = dataContent.getJSONArray(key);
                    for (int i = 0; i < productArray.length(); i++) {
                        JSONObject product = productArray.getJSONObject(i);
                        OffsetItem item = parseProductItem(product);
                        if (item != null) {
                            offsetList.put(item.key, item);
                        }
                    }
                }
                // The Qr array is required. Its entries replace the whole shared QR list in array
                // order.
                JSONArray Qr = resJson.getJSONArray("Qr");
                ArrayList qrList = AppState.eventBus.getQrList();
                qrList.clear();
                for (int i = 0; i < Qr.length(); i++) {
                    JSONObject entry = Qr.getJSONObject(i);
                    OffsetGroupEntry item = new OffsetGroupEntry(entry);
                    qrList.add(item);
                }

                HashMap recommendList = AppState.eventBus.getRecommendMap();
                recommendList.clear();
                // The recommend map ends up holding "Recommend" and "QrJsonHidden" under those
                // names, plus "Offset0", "Offset1" and so on from the Offset array.
                putJsonItem(recommendList, resJson, "Recommend");
                putJsonItem(recommendList, resJson, "QrJsonHidden");
                putOffsetItems(recommendList, resJson.getJSONArray("Offset"), "Offset");
            } else {
                // If the reply has no msg, a fixed Chinese fallback text is used. The message is
                // wrapped in an ApiErrorException and logged with the request dump and the raw
                // reply.
                String errMsg = resJson.optString("msg", "無錯誤訊息");
                this.logError(requestDump, this.response, new ApiErrorException(ApiErrorException.ErrorType.API_RESPONSE_ERROR, errMsg));
            }
        } catch (JSONException e) {
            this.logError(requestDump, this.response, e);
        } finally {
            CrashLog.logMessage(logTag + " LoadService API end");
            this.callback.onFinished();
        }
    }

    @Override
    protected String doInBackground(String... strings) {
        return requestService(strings);
    }

    @Override
    protected void onPostExecute(String responseText) {
        handleResult(responseText);
    }
}
