/*
 * Fetches a work's extra points, fixed fare and related trip data from the dispatch server off the
 * main thread. It then parses the JSON reply into several trip objects and stores each under the
 * work id. The constructor builds the request URL once. start runs fetchResponse in the
 * background, and onPostExecute passes the body to handleResponse on the main thread. On a network
 * failure or a reply missing a required field, nothing is stored, and the callback, if any, gets a
 * failed EstimateResult carrying -1 or -2 with empty FareInfo and DphFare objects. Parsing also
 * updates shared AppState fields such as the fare id and dispatch key.
 */
package app.api;

import trip.BookInfo;
import trip.DphFare;
import trip.EstimateResult;
import app.pay.PayInfo;
import trip.PayDetail;
import trip.TripInfo;

import app.config.AppState;
import app.fare.FareInfo;

import app.command.AppCommands;
import org.greenrobot.eventbus.EventBus;
import http.HttpGetRequest;
import app.errors.CrashLog;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixFareTask extends AsyncTask {
    /**
     * Holds the IOException from fetchResponse and is set only on the network failure path that
     * handleResponse reads back.
     */
    Exception error;
    /**
     * May be null; handleResponse checks it before every callback.
     */
    FixFareTask.Callback listener;
    /**
     * Built once in the constructor, carrying the JSON body as a URL-encoded json query parameter,
     * and reused in log and crash messages.
     */
    String url;
    /**
     * Key under which every parsed result is stored in networkHelper; it is also passed into the
     * trip, points and dph parsers.
     */
    String workId;

    public FixFareTask(String workId, FixFareTask.Callback callback) {
        Uri.Builder builder = Uri.parse("https://api.dispatch.example/ccapp/cgi/get.do/getWidExtraPointsFixfare").buildUpon();
        // Uri.Builder encodes the JSON text, so its braces and quotes arrive as one intact
        // parameter.
        builder.appendQueryParameter("json", this.buildWorkIdJson(workId).toString());
        this.listener = callback;
        this.url = builder.toString();
        this.workId = workId;
    }

    private JSONObject buildWorkIdJson(String workId) {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("work_id", workId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }

    private DphFare parseDphService(String response) throws JSONException {
        // optJSONObject gives null when dph_svc is absent or not an object, and that case yields
        // an empty DphFare rather than an error. Text that is not JSON still throws.
        JSONObject jsonObj = (new JSONObject(response)).optJSONObject("dph_svc");
        return jsonObj == null ? new DphFare() : new DphFare(this.workId, jsonObj);
    }

    /**
     * Any failure, including unparseable text or an exception from the constructor, is printed and
     * yields null, which handleResponse stores as is.
     */
    private BookInfo parseBook(String response) {
        BookInfo bookInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            jsonObj = jsonObj.optJSONObject("book");
            bookInfo = new BookInfo(jsonObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookInfo;
    }

    /**
     * Copies fixFare.fareid into AppState.networkText. When either key is missing, the trace is
     * printed and the previous value stays.
     */
    private void parseFixFareId(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject fixFareObj = jsonObj.getJSONObject("fixFare");
            AppState.networkText = fixFareObj.getString("fareid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private TripInfo parseTripInfo(String response) throws JSONException {
        JSONObject jsonObj = new JSONObject(response);
        TripInfo tripInfo = new TripInfo(this.workId, jsonObj);
        return tripInfo;
    }

    /**
     * points must be a JSON array. A missing or non-array value throws, which handleResponse turns
     * into the -2 failure path.
     */
    private EstimateResult parsePoints(String response) throws JSONException {
        JSONObject jsonObj = new JSONObject(response);
        JSONArray pointsArray = jsonObj.getJSONArray("points");
        EstimateResult estimateResult = new EstimateResult(pointsArray, this.workId);
        return estimateResult;
    }

    /**
     * Failures are swallowed silently and give null. parsePaymentDetail reads the same pay object
     * into a different type.
     */
    private PayInfo parsePaymentInfo(String response) {
        PayInfo payInfo = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            jsonObj = jsonObj.optJSONObject("pay");
            payInfo = new PayInfo(jsonObj);
        } catch (Exception e) {

        }
        return payInfo;
    }

    private PayDetail parsePaymentDetail(String response) {
        PayDetail payDetail = null;
        try {
            JSONObject jsonObj = new JSONObject(response);
            jsonObj = jsonObj.optJSONObject("pay");
            payDetail = new PayDetail(jsonObj);
        } catch (Exception e) {

        }
        return payDetail;
    }

    /**
     * Returns the raw fixfare_request object for storage without further parsing, or null when it
     * is missing.
     */
    private JSONObject extractFixFareRequest(String response) {
        JSONObject jsonObj = null;

        try {
            JSONObject jsonObj1 = new JSONObject(response);
            jsonObj = jsonObj1.getJSONObject("fixfare_request");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    private FareInfo parseFixFareResult(String response) {
        // Starts from an empty FareInfo, so a missing fixFare key still returns a usable object
        // after the trace is printed.
        FareInfo fareInfo = new FareInfo();

        try {
            JSONObject jsonObj = new JSONObject(response);
            JSONObject fixFareObj = jsonObj.getJSONObject("fixFare");
            fareInfo = new FareInfo(fixFareObj);

            fareInfo.uploadFixFare();
            // Provisional values; handleResponse overwrites both flags right after this method
            // returns.
            fareInfo.fixFareFlag = AppState.apiClient.fixFareFlag;
            fareInfo.fareFlag = true;
            // bcx_msg is copied only while the dispatch key is null or empty. It then posts a
            // status command and a message prefixed with ※ on the dph channel. Once the key is
            // set, later replies change nothing and post nothing.
            if (AppState.dispatchKey == null || AppState.dispatchKey.length() == 0) {
                AppState.dispatchKey = jsonObj.optString("bcx_msg");
                EventBus eventHub = EventBus.getDefault();
                eventHub.post(AppCommands.sendStatus());
                eventHub.post(AppCommands.addMessage("※"+AppState.dispatchKey, "dph"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fareInfo;
    }

    /**
     * Runs on the background thread. An IOException becomes the sentinel string network_error, and
     * the exception is kept in error for handleResponse.
     */
    protected String fetchResponse(String... params) {
        HttpGetRequest request = new HttpGetRequest(this.url);

        String response;
        try {
            response = request.execute();
        } catch (IOException e) {
            response = "network_error";
            this.error = e;
        }
        return response;
    }

    public void start() {
        // Passing a String[] makes it the varargs array itself, which the cast in doInBackground
        // relies on.
        this.execute(new String[0]);
    }

    protected void handleResponse(String response) {
            Log.d("MoreTripInfoAndFare", "request:" + this.url);
            Log.d("MoreTripInfoAndFare", "response:" + response.toString());
            super.onPostExecute(response);
        // Matches the sentinel from fetchResponse. This path stores nothing and reports code -1.
        if (response.equals("network_error")) {
            this.error.printStackTrace();
            CrashLog.logMessage(this.url);
            CrashLog.logMessage("Status Code:" + -1);
            CrashLog.logException(this.error);
            if (this.listener != null) {
                this.listener.onResult(new EstimateResult(false, -1), new FareInfo(), new DphFare());
            }

        } else {
            try {
                // Every call that can throw JSONException runs before the first put call. A reply
                // lacking points, isApp or fixFare_udt therefore stores nothing for this work.
                EstimateResult estimateResult   = this.parsePoints(response);
                FareInfo       fareInfo         = this.parseFixFareResult(response);
                DphFare        dphFare          = this.parseDphService(response);
                TripInfo       tripInfo         = this.parseTripInfo(response);

                fareInfo.uploadFixFare();
                // These replace the flags set in parseFixFareResult. fixFareFlag becomes true only
                // when isApp is "1", and fareFlag only when fixFare_udt is non-empty.
                fareInfo.fixFareFlag = this.isAppFlag(response);
                fareInfo.fareFlag    = this.hasFixFareUpdate(response);

                this.parseFixFareId(response);

                PayInfo payInfo             = this.parsePaymentInfo(response);
                PayDetail payDetail         = this.parsePaymentDetail(response);
                JSONObject fixfareRequest   = this.extractFixFareRequest(response);
                BookInfo bookInfo           = this.parseBook(response);

                // Results are stored under workId. payInfo, payDetail, fixfareRequest and bookInfo
                // may be null at this point.
                AppState.networkHelper.putPoints(this.workId, estimateResult);
                AppState.networkHelper.putFare(this.workId, fareInfo);
                AppState.networkHelper.putTripInfo(this.workId, tripInfo);
                // The trip panel reads the current work's trip info (designated, destination) here.
                AppState.tripInfo = tripInfo;
                AppState.networkHelper.putDphFare(this.workId, dphFare);

                AppState.networkHelper.putPayInfo(this.workId, payInfo);
                AppState.networkHelper.putPayDetail(this.workId, payDetail);
                AppState.networkHelper.putFixFareRequest(this.workId, fixfareRequest);
                AppState.networkHelper.putBookInfo(this.workId, bookInfo);

                if (this.listener != null) {
                    this.listener.onResult(estimateResult, fareInfo, dphFare);
                    // The status post happens only when a listener is attached.
                    EventBus.getDefault().post(AppCommands.sendStatus());
                }
            } catch (JSONException e) {
                e.printStackTrace();

                CrashLog.logMessage("Get More Trip Info API");
                // Code -2 marks a reply that arrived but could not be parsed, as distinct from the
                // -1 network failure.
                CrashLog.logMessage("Status Code:" + -2);
                CrashLog.logMessage("Request:" + this.url);
                CrashLog.logMessage("Response:" + response);
                CrashLog.logException(e);

                if (this.listener != null) {
                    this.listener.onResult(new EstimateResult(false, -2), new FareInfo(), new DphFare());
                }
            }

        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.fetchResponse((String[]) params);
    }

    public boolean isAppFlag(String response) throws JSONException {
        JSONObject jsonObj = new JSONObject(response);
        // Requires an isApp string. Any value other than exactly "1", such as "0" or "true", gives
        // false.
        String isAppStr = jsonObj.getString("isApp");
        boolean bool = isAppStr.equals("1");
        return bool;
    }

    public boolean hasFixFareUpdate(String response) throws JSONException {
        JSONObject jsonObj = new JSONObject(response);
        // A missing fixFare_udt throws instead of returning false; an empty string returns false.
        String fixFareUdt = jsonObj.getString("fixFare_udt");
        boolean fixFareUdtCheck = fixFareUdt.length() != 0;
        return fixFareUdtCheck;
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResponse((String)result);
    }

    /**
     * On failure the arguments are a failed EstimateResult with freshly built empty FareInfo and
     * DphFare, never null.
     */
    public interface Callback {
        void onResult(EstimateResult pointsResult, FareInfo fixFareResult, DphFare dphFareResult);
    }
}
