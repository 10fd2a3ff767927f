/*
 * Processes one pushed order of the type returned by type(). It logs the order's arrival, then
 * sends a rejection bid code when the login, trip or meter state excludes the order, and also
 * plays an alert when login is pending. Otherwise it parses the order into fields and fetches a
 * route from the map position to the order's coordinates. The route callback either auto-bids and
 * shows a star message, rejects an order beyond the scaled city or suburb limit with an optional
 * toast, or shows the popup and starts a countdown. An expired countdown posts a time-out event
 * and sends a fixed fallback bid.
 */
package app.dph.task;

import app.api.DateFormats;
import app.api.DispatchHelper;
import app.api.PrefsHelper;
import app.api.SocketMessages;
import app.config.AppState;
import app.config.EventReporter;
import distance.DistanceDefaults;
import app.dph.base.BaseDphTask;
import events.EventMessage;
import app.resources.NetworkStatus;
import app.route.BaseTask;
import app.route.RouteFetchTask;
import app.route.RouteResult;

import android.os.CountDownTimer;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.TaskCallback;
import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold the order parsed by execute. The route callback, the payload builder and the
 * timer read them afterwards, so execute has to run first.
 */
public class OrderTaskSecondary
        extends BaseDphTask {
    private String workId;
    private int key1Value;
    private String key1Text;
    private int key2Value;
    private String key2Text;
    private int key3Value;
    private String key3Text;
    private int key4Value;
    private String key4Text;
    private String msg;
    private String toMsg;
    private String tipMsg;
    private int countdown;
    private String mdtMsg;
    private String shortMsg;
    private String flag2;
    /**
     * Null until execute assigns it; the clamp methods unbox it and would throw
     * NullPointerException before then.
     */
    private Double jamFactor;
    /**
     * Empty until execute assigns it, and parseExtData turns an empty string into an empty object.
     */
    private String extData = "";
    private double lat;
    private double lng;
    /**
     * Overwritten each time a payload is built.
     */
    private JSONObject result = new JSONObject();

    public OrderTaskSecondary(DphTaskManager manager, JSONObject taskJson) throws JSONException { super(manager, taskJson); }

    /**
     * Reports a bid code with the driver's current map position and the given distance and
     * duration, leaving reread empty. The meter flag follows the same state test that rejects with
     * "-6".
     */
    private void reportBid(String bid, int distanceValue, int etaValue) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", AppState.pageSix);
            body.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            body.put("wid", workId);
            body.put("key_mins", "-1");
            body.put("bid", bid);
            body.put("app_distance", distanceValue);
            body.put("app_duration", etaValue);
            body.put("gpsy", AppState.getMapLat());
            body.put("gpsx", AppState.getMapLng());
            body.put("ext_dat", parseExtData());
            body.put("mvpn", AppState.pageFourteen);
            body.put("carno", AppState.pageTwelve);
            body.put("pin12", AppState.pageSixteen);
            body.put("carid", AppState.pageThirteen);
            body.put("autobid", "1");
            body.put("reread", "");
        } catch (JSONException e) { e.printStackTrace(); }
        EventReporter.sendBid(manager, body);
    }

    /**
     * Called only when the countdown ends. It sends the fixed code q_3, with -1 for distance and
     * duration and reread set to "1".
     */
    private void reportAutoBid() {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", AppState.pageSix);
            body.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            body.put("wid", workId);
            body.put("key_mins", "-1");
            body.put("bid", "q_3");
            body.put("app_distance", -1);
            body.put("app_duration", -1);
            body.put("gpsy", AppState.getMapLat());
            body.put("gpsx", AppState.getMapLng());
            body.put("ext_dat", parseExtData());
            body.put("mvpn", AppState.pageFourteen);
            body.put("carno", AppState.pageTwelve);
            body.put("pin12", AppState.pageSixteen);
            body.put("carid", AppState.pageThirteen);
            body.put("autobid", "1");
            body.put("reread", "1");
        } catch (JSONException e) { e.printStackTrace(); }
        EventReporter.sendBid(manager, body);
    }

    // The offer type: Bx here; the popup, its time-out key and the log record carry it.
    protected String type() {
        return "Bx";
    }

    private void submitResult(JSONObject payload) { manager.showDialog(payload); }

    /**
     * The timer is stored under the order id before being started through the manager's lookup, so
     * the order of these two steps matters. Its single interval spans the whole countdown, so only
     * onFinish does work. For example, 15 seconds gives 15000 ms.
     */
    private void startCountdown(String orderId, int seconds) {
        manager.registerTimer(orderId, new CountDownTimer(seconds * 1000L, seconds * 1000L) {
            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                EventBus.getDefault().post(new EventMessage(SocketMessages.dphTypedMessage("PP", "7", type())));
                reportAutoBid();
            }
        });
        manager.getTimer(orderId).start();
    }

    /**
     * The expiration time is now in epoch seconds plus countdown; with the clock at T and
     * countdown 15, it is T + 15. gpsx takes longitude and gpsy latitude. A failed put is printed,
     * and the partial object is still returned.
     */
    private JSONObject buildPayload() {
        JSONObject orderJson = new JSONObject();
        try {
            orderJson.put("expiration_time", System.currentTimeMillis() / 1000L + countdown);
            orderJson.put("msg", msg);
            orderJson.put("notifyMsg", mdtMsg);
            orderJson.put("tipMsg", tipMsg);
            orderJson.put("msg2", toMsg);
            orderJson.put("key1", key1Value);
            orderJson.put("key2", key2Value);
            orderJson.put("key3", key3Value);
            orderJson.put("key4", key4Value);
            orderJson.put("key1Text", key1Text);
            orderJson.put("key2Text", key2Text);
            orderJson.put("key3Text", key3Text);
            orderJson.put("key4Text", key4Text);
            orderJson.put("gpsx", lng);
            orderJson.put("gpsy", lat);
            orderJson.put("type", type());
            orderJson.put("workid", workId);
            orderJson.put("ext_data", extData);
            orderJson.put("json", rawJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderJson;
    }

    /**
     * The origin is the current map position and the destination is the order's point, both given
     * as strings. Only a RouteFetchTask gets the work id and type. Results arrive through the
     * callback.
     */
    private void requestRoute(TaskCallback callback) {
        double fromLat = AppState.getMapLat();
        double fromLng = AppState.getMapLng();
        BaseTask task = BaseTask.create(manager.getApplicationContext(), callback);
        if (task instanceof RouteFetchTask) { RouteFetchTask routeTask = (RouteFetchTask) task; routeTask.setWorkId(workId); routeTask.setBidType(type()); }
        task.setOrigin(String.valueOf(fromLat), String.valueOf(fromLng));
        task.setDestination(String.valueOf(lat), String.valueOf(lng));
        task.execute();
    }

    /**
     * Used only on the pending-login rejection, so the driver still sees and hears the order's
     * mdt_msg text. An absent key yields an empty message.
     */
    private void notifyMdtMsg(JSONObject data) { String message = data.optString("mdt_msg"); manager.notifyAndPlay("首輪:", message, "beep_5_20"); manager.showToast(message); }

    /**
     * Returns an empty object on empty or malformed text, so bid bodies always carry an object.
     */
    private JSONObject parseExtData() {
        try { return new JSONObject(extData); } catch (Exception e) { e.printStackTrace(); return new JSONObject(); }
    }

    /**
     * The arrival record, with cmd "ABx", goes out before any state check, so rejected orders are
     * logged too. A missing wid throws JSONException before anything is sent.
     */
    public void execute() throws JSONException {
        JSONObject data = json.getJSONObject("data");
        workId = data.getString("wid");
        JSONObject reportBody = new JSONObject();
        reportBody.put("cmd", "A" + type());
        reportBody.put("wid", workId);
        reportBody.put("ts", DateFormats.currentTimestamp());
        reportBody.put("bk", NetworkStatus.isForeground() ? "0" : "1");
        reportBody.put("st", AppState.loginStatus);
        reportBody.put("mt", AppState.workStatus);
        manager.sendBaseUpJson("dph", "ggs", false, reportBody.toString());
        // With a negative login status and login pending, the order is rejected with "i" and the
        // order message is still announced.
        if (AppState.loginStatus < 0 && AppState.isLoginPending()) {
            reportBid("i", 0, 0);
            notifyMdtMsg(data);
            return;
        }
        // Any other negative login status rejects silently with "i".
        if (AppState.loginStatus < 0) {
            reportBid("i", 0, 0);
            return;
        }
        // A positive trip state rejects with "x"; the next test rejects with "-6".
        if (AppState.tripState > 0) {
            reportBid("x", 0, 0);
            return;
        }
        if (AppState.isStateZeroOrEight()) {
            reportBid("-6", 0, 0);
            return;
        }
        // Key values default to 3, 6, 9 and 15. The texts, msg and coordinates are required, so
        // one missing throws JSONException after logging, with no bid sent.
        key1Value = data.optInt("key1", 3);
        key2Value = data.optInt("key2", 6);
        key3Value = data.optInt("key3", 9);
        key4Value = data.optInt("key4", 15);
        key1Text = data.getString("key1_txt");
        key2Text = data.getString("key2_txt");
        key3Text = data.getString("key3_txt");
        key4Text = data.getString("key4_txt");
        msg = data.getString("msg");
        toMsg = data.optString("to_msg");
        lat = data.getDouble("gpsy");
        lng = data.getDouble("gpsx");
        tipMsg = data.optString("tip_str");
        // The countdown defaults to 15 seconds, and the jam factor to 1.0.
        countdown = data.optInt("countdown", 15);
        mdtMsg = data.optString("mdt_msg");
        shortMsg = data.optString("short", "");
        flag2 = data.optString("dflag2", "");
        jamFactor = data.optDouble("jam", 1.0);
        // ext_dat comes from the message's top level, not from data.
        extData = json.optString("ext_dat", "{}");
        // class_no defaults to 30. Below 40 the city limit applies, otherwise the suburb limit.
        int classNo = json.getJSONObject("data").optInt("class_no", 30);
        requestRoute(new TaskCallback() {
            public void onSuccess(RouteResult r) {
                // The limits come from preferences, with defaults when unset. Distances are in
                // metres and limits in kilometres, as the toast conversion shows.
                float autoMax = PrefsHelper.getFloat2(manager, PrefsHelper.dphVarsPref, "autoMaxDistance", DistanceDefaults.autoMaxDistance);
                float cityMax = PrefsHelper.getFloat2(manager, PrefsHelper.dphVarsPref, "cityMaxDistance", DistanceDefaults.cityMaxDistance);
                float suburbMax = PrefsHelper.getFloat2(manager, PrefsHelper.dphVarsPref, "suburbMaxDistance", DistanceDefaults.suburbMaxDistance);
                // All six conditions must hold to auto-bid. The limit is scaled by clampJamCity,
                // which stays within 0.6 to 1.0. The star message shows the current time followed
                // by mdtMsg.
                if (AppState.getQueueStatus() == 1 && AppState.isLoginStatusZero() && AppState.isStateOneOrNine() && shortMsg.isEmpty() && DispatchHelper.isDiscountEligible(manager, flag2) && DispatchHelper.isWithinLimit(r.getDistance(), autoMax, clampJamCity())) {
                    reportBid("1", r.getDistance(), r.getDuration());
                    manager.showStarMessageWithBeep(DateFormats.currentTime() + mdtMsg);
                    return;
                }
                // The city limit is scaled with clampJamSuburb, which stays within 0.6 to 2.0. For
                // example, with jam 0.5 and cityMax 5, the factor is 0.6 and the toast reports
                // 3.0.
                if (classNo < 40 && !DispatchHelper.isWithinLimit(r.getDistance(), cityMax, clampJamSuburb())) {
                    reportBid("e", r.getDistance(), r.getDuration());
                    // Unlike the auto-bid path, this toast has no foreground check. It shows only
                    // for orders under the limit plus 2 km and when DispatchHelper reports
                    // staleness, then stamps the time. For example, with cityMax 5, a 6800 m route
                    // gives 6.8 km.
                    if (r.getDistance() < (2.0 + cityMax) * 1000.0 && DispatchHelper.isStale()) { String timeText = DateFormats.currentTime(); Locale locale = Locale.TRADITIONAL_CHINESE; float distanceKm = r.getDistance() / 1000.0F; double jamValue = clampJamSuburb(); double limitKm = cityMax; Object[] formatArgs = new Object[]{timeText, distanceKm, limitKm * jamValue}; manager.showToast(String.format(locale, "▼%s 單%.1f公里超過市區%.1f距離上限調高距離可看", formatArgs)); DispatchHelper.setLastUpdateTime(System.currentTimeMillis()); }
                    return;
                }
                if (classNo >= 40 && !DispatchHelper.isWithinLimit(r.getDistance(), suburbMax, clampJamSuburb())) {
                    reportBid("e", r.getDistance(), r.getDuration());
                    // Same rule with suburbMax. For example, with suburbMax 10, routes up to 12000
                    // m can trigger the toast.
                    if (r.getDistance() < (2.0 + suburbMax) * 1000.0 && DispatchHelper.isStale()) { String timeText = DateFormats.currentTime(); Locale locale = Locale.TRADITIONAL_CHINESE; float distanceKm = r.getDistance() / 1000.0F; double jamValue = clampJamSuburb(); double limitKm = suburbMax; Object[] formatArgs = new Object[]{timeText, distanceKm, limitKm * jamValue}; manager.showToast(String.format(locale, "▼%s 單%.1f公里超過郊外%.1f距離上限調高距離可看", formatArgs)); DispatchHelper.setLastUpdateTime(System.currentTimeMillis()); }
                    return;
                }
                // The payload gets route bounds, summary, distance and duration. The countdown
                // starts before the dialog, and a failure prints its trace and stops both.
                try {
                    result = buildPayload();
                    result.put("hasDirectionApi", true);
                    result.put("boundNELat", r.getNortheast().lat);
                    result.put("boundNELng", r.getNortheast().lng);
                    result.put("boundSWLat", r.getSouthwest().lat);
                    result.put("boundSWLng", r.getSouthwest().lng);
                    result.put("tripInfo", r.getSummary());
                    result.put("distance", r.getDistance());
                    result.put("duration", r.getDuration());
                    result.put("directionWay", r.getDirectionWay());
                    startCountdown(workId, countdown);
                    submitResult(result);
                } catch (Exception err) { err.printStackTrace(); }
            }

            @Override
            public void onSuccess(Object value) {
                onSuccess((RouteResult) value);
            }

            @Override
            public void onFail(String message) {
                if (AppState.isLoginStatusZero() && AppState.isStateOneOrNine()) {
                    result = buildPayload();
                    submitResult(result);
                    startCountdown(workId, countdown);
                }
            }
        });
    }

    /**
     * Clamps jam to 0.6 to 1.0. For example, 1.2 becomes 1.0 and 0.3 becomes 0.6.
     */
    public double clampJamCity() { if (jamFactor > 1.0) return 1.0; if (jamFactor < 0.6) return 0.6; return jamFactor; }

    /**
     * Clamps jam to 0.6 to 2.0. For example, 1.2 stays 1.2 and 3.0 becomes 2.0.
     */
    public double clampJamSuburb() { if (jamFactor > 2.0) return 2.0; if (jamFactor < 0.6) return 0.6; return jamFactor; }
}
