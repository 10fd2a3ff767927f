/*
 * Fetches the cash-payment configuration from a remote JSON endpoint and copies its parts into
 * shared preferences, then notifies a listener. doInBackground calls fetchPayData on a worker
 * thread, which builds the query URL from AppState values and returns the raw body. onPostExecute
 * passes that body to parseResponse on the main thread. parseResponse runs the save steps in a
 * fixed order, each writing through PrefsHelper into either the cashPayPref or the dphVarsPref
 * store. The first missing required key stops all later steps, yet the listener is still called,
 * so its callback alone does not tell success from failure.
 */
package app.pay.promo;

import okhttp3.OkHttpClient;

import app.config.AppState;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalsalix.onedrv.onedrive.LoadServiceActivity;

import app.api.HttpClients;
import app.api.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.errors.CrashLog;

/**
 * Raw AsyncTask type: params and result are plain Object, so the casts in doInBackground and
 * onPostExecute are what give them their String types.
 */
public class PayPromoLoadTask extends AsyncTask {
    private static final String TAG = "c";
    String apiUrl = "https://api.example/oneWeb/cgi/get.do/oneDrvJsonGet";
    /**
     * Keeps "" when the request throws, so parseResponse then gets an empty string; JSONObject
     * rejects it and nothing is saved.
     */
    String result = "";
    Context context;
    /**
     * Called exactly once, at the end of parseResponse, after all save steps or after the first
     * failing one.
     */
    LoadServiceActivity.TaskFinishedListener listener;

    public PayPromoLoadTask(Context context, LoadServiceActivity.TaskFinishedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Blocks on a synchronous OkHttp call, so it must run off the main thread. Any exception, such
     * as a network error or a missing body, is printed, and the current value of result is
     * returned.
     */
    protected String fetchPayData(String... params) {
        CrashLog.logMessage(TAG + " LoadService API Started");
        OkHttpClient c = HttpClients.createClient();
        try {
            // 準備連接
            Uri.Builder builder = Uri.parse(apiUrl).buildUpon();
            builder.appendQueryParameter("name", "cash_pay_json");
            builder.appendQueryParameter("appId", "YOUR_APP_ID");
            builder.appendQueryParameter("os_type", "android");
            // drv_role and virtualAppId are read from AppState static fields at the moment the
            // request is built.
            builder.appendQueryParameter("drv_role", AppState.pageFour);
            builder.appendQueryParameter("version", "");
            builder.appendQueryParameter("virtualAppId", AppState.gpsText);
            // apiUrl is replaced by the full URL with its query string, and the request is sent to
            // that URL.
            apiUrl = builder.build().toString();
            // 建立連接並取得回應字串
            result = c.newCall(HttpClients.createGetRequest(apiUrl)).execute().body().string();
        } catch (Exception e) {
            // 顯示出錯訊息
            e.printStackTrace();
        }
        return result;
    }

    protected void parseResponse(String result) {
        super.onPostExecute(result);
        try {
            // An empty or non-JSON body throws here, which skips every save but still reaches the
            // listener call below.
            JSONObject resultJsonData = new JSONObject(result);
            // Both arrays are read before any save, so if either key is missing nothing is
            // written.
            JSONArray payList = resultJsonData.getJSONArray("pay_list");
            JSONArray payGetList = resultJsonData.getJSONArray("pay_get_list");

            //儲存一般收款資料
            savePayList(payList, "pay_list");

            //儲存多元收款資訊
            saveDiversifiedPayList(payGetList);

            //QR Code資料(Ver1)
            parseQrConfig(resultJsonData);

            //QR Code資料(Ver2)
            parseVer2Patch(resultJsonData);

            // Order matters: pay_list has already been saved by now, but a JSONException in
            // saveDiversifiedPayList, parseQrConfig or parseVer2Patch skips the balance and
            // pay-method steps.
            parseBalance(resultJsonData);

            //付款方式清單
            savePayMethods(resultJsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CrashLog.logMessage(TAG + " LoadService API end");
        // Runs on the main thread, because onPostExecute calls parseResponse.
        listener.onFinished();
    }

    /**
     * Merges the fail, notification and success arrays into one object keyed by pay_mode. Example:
     * fail [{pay_mode:"A",message:"x"}] and success [{pay_mode:"A",message:"y"}] give
     * {"A":{"fail":"x","success":"y"}}.
     */
    private void parseBalance(JSONObject resultJsonData) throws JSONException {
        //balance
        JSONObject balanceHashMap = resultJsonData.getJSONObject("balance");
        JSONArray fail = balanceHashMap.getJSONArray("fail");
        JSONArray notification = balanceHashMap.getJSONArray("notification");
        JSONArray success = balanceHashMap.getJSONArray("success");
        JSONObject channelData = new JSONObject();
        String payMode;
        for (int i = 0; i < fail.length(); i++) {
            JSONObject item = fail.getJSONObject(i);
            payMode = item.getString("pay_mode");
            String message = item.getString("message");
            // The first array that mentions a mode creates its object and later arrays add to it;
            // a pay_mode repeated within one array overwrites that array's message.
            if (!channelData.has(payMode)) {
                channelData.put(payMode, new JSONObject());
            }
            JSONObject channelItem = channelData.getJSONObject(payMode);
            channelItem.put("fail", message);
        }
        for (int i = 0; i < notification.length(); i++) {
            JSONObject item = notification.getJSONObject(i);
            payMode = item.getString("pay_mode");
            String message = item.getString("message");
            if (!channelData.has(payMode)) {
                channelData.put(payMode, new JSONObject());
            }
            JSONObject channelItem = channelData.getJSONObject(payMode);
            channelItem.put("notification", message);
        }
        for (int i = 0; i < success.length(); i++) {
            JSONObject item = success.getJSONObject(i);
            payMode = item.getString("pay_mode");
            String message = item.getString("message");
            if (!channelData.has(payMode)) {
                channelData.put(payMode, new JSONObject());
            }
            JSONObject channelItem = channelData.getJSONObject(payMode);
            channelItem.put("success", message);
        }
        // A missing array or entry key throws before this line, so the merged object is stored
        // whole or not at all.
        PrefsHelper.putString(context, PrefsHelper.cashPayPref, "balance", channelData.toString());
    }

    private void parseQrConfig(JSONObject resultJsonData) throws JSONException {
        // 先讀取所有欄位，缺少任一必要欄位時不寫入任何設定
        String qrUrl = resultJsonData.getString("qr_url");
        String payStateUrl = resultJsonData.getString("pay_state_url");
        String payLogUrl = resultJsonData.getString("pay_log_url");
        String name = resultJsonData.getString("name");
        String enterTitle = resultJsonData.getString("Title_enter");
        String enterDesc = resultJsonData.getString("Desc_enter");
        String enterWarning = resultJsonData.getString("Enter_alert");
        String alertTitle = resultJsonData.getString("title_alert");
        String alertDesc = resultJsonData.getString("Desc_alert");
        String showTitle = resultJsonData.getString("Title_show");
        String showDesc = resultJsonData.getString("Desc_show");
        // Only these two keys are optional. The title falls back to a fixed text, and inputMax
        // becomes 9999 when "Enter" is missing or cannot be read as a number.
        String diversifiedTitle = resultJsonData.optString("pay_get_title","多元收現金");
        int inputMax = resultJsonData.optInt("Enter",9999);
        int inputMin = resultJsonData.getInt("min");

        // qrUrl and showTitle go to cashPayPref and every other value to dphVarsPref, so each
        // reader must look in the matching store.
        PrefsHelper.putString(context, PrefsHelper.cashPayPref, "qrUrl", qrUrl);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "payStateUrl", payStateUrl);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "payLogUrl", payLogUrl);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "name", name);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "enterTitle", enterTitle);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "enterDesc", enterDesc);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "enterWarning", enterWarning);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "alertTitle", alertTitle);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "alertDesc", alertDesc);
        PrefsHelper.putString(context, PrefsHelper.cashPayPref, "showTitle", showTitle);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "showDesc", showDesc);
        PrefsHelper.putInt(context, PrefsHelper.dphVarsPref, "inputMax", inputMax);
        PrefsHelper.putInt(context, PrefsHelper.dphVarsPref, "inputMin", inputMin);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "diversifiedTitle", diversifiedTitle);
    }

    /**
     * Every entry needs all six keys. A single missing key throws, so nothing is stored and every
     * later step in parseResponse is skipped.
     */
    private void saveDiversifiedPayList(JSONArray payGetList) throws JSONException {
        JSONArray payGetResult = new JSONArray();
        for (int i = 0; i < payGetList.length(); i++) {
            JSONObject payGetItem = payGetList.getJSONObject(i);
            String title = payGetItem.getString("title");
            String btTextColor = payGetItem.getString("button_text_color");
            String buttonColor = payGetItem.getString("button_color");
            String btText = payGetItem.getString("button_text");
            String action = payGetItem.getString("action");
            String type = payGetItem.getString("type");

            PayButtonItem payButtonItem = new PayButtonItem(title, btTextColor, buttonColor, btText, action, type);
            // Adds each item's JSON text as a string element, so the saved value is an array of
            // strings, each of which must be parsed again, not an array of objects.
            payGetResult.put(payButtonItem.toString());
        }
        String payGetListJson = payGetResult.toString();
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "DiversifiedPayList", payGetListJson);
    }

    /**
     * Unlike saveDiversifiedPayList, a bad entry is skipped on its own and the remaining entries
     * are still kept.
     */
    private void savePayList(JSONArray payList, String key) {
        JSONArray payResult = new JSONArray();

        for (int i = 0; i < payList.length(); i++) {
            try {
                JSONObject payItem = payList.getJSONObject(i);
                String type = payItem.getString("type");
                String content = payItem.getString("content");
                String enableMode = payItem.getString("enable_mode");
                String action = payItem.getString("action");
                // Turns the server's one-based position into a zero-based one: position 1 becomes
                // 0.
                int position = payItem.getInt("position") - 1;
                QrPayItem item = new QrPayItem(content, type, action, position, enableMode);
                payResult.put(item.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The write happens inside the loop after each entry, so the last write holds every
            // parsed entry; an empty array writes nothing and leaves any earlier value under key.
            String payListJson = payResult.toString();
            PrefsHelper.putString(context, PrefsHelper.dphVarsPref, key, payListJson);
        }
    }

    private void savePayMethods(JSONObject resultJsonData) throws JSONException {
        // The whole array is stored verbatim as text, with no check of its entries.
        JSONArray value = resultJsonData.getJSONArray("pay_method_list");
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "payMethodList", value.toString());
    }

    private void saveQrList(JSONArray qrListArray) {
        PrefsHelper.putString(context, PrefsHelper.cashPayPref, "ver2_qrList", qrListArray.toString());
    }

    private void saveQrMessages(JSONObject ver2Patch) throws JSONException {
        // All three values are read before any write, so a missing key stores none of them.
        String qrMessage = ver2Patch.getString("message");
        String qrTitle = ver2Patch.getString("qr_title");
        String amountText = ver2Patch.getString("amount_label");
        PrefsHelper.putString(context, PrefsHelper.cashPayPref, "ver2_qrMessage", qrMessage);
        PrefsHelper.putString(context, PrefsHelper.dphVarsPref, "ver2_qrTitle", qrTitle);
        PrefsHelper.putString(context, PrefsHelper.cashPayPref, "ver2_amountText", amountText);
    }

    private void parseVer2Patch(JSONObject resultJsonData) throws JSONException {
        //QRCode ver2
        JSONObject ver2Patch = resultJsonData.getJSONObject("ver2_patch");
        JSONArray buttonsArray = ver2Patch.getJSONArray("buttons");
        JSONArray qrListArray = ver2Patch.getJSONArray("qr_list");
        // The buttons use the same format as pay_list, under "ver2_pay_list". They and qr_list are
        // saved before the messages are read, so a missing message key leaves both saved without
        // messages.
        savePayList(buttonsArray, "ver2_pay_list");
        saveQrList(qrListArray);
        saveQrMessages(ver2Patch);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Runs on the worker thread; the params array is cast to String[] only to match
        // fetchPayData's signature.
        return fetchPayData((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        // Runs on the main thread with the string returned by doInBackground.
        parseResponse((String) o);
    }
}
