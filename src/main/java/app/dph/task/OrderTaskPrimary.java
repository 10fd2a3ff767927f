/*
 * Processes one pushed order. It logs the order's arrival, then sends a rejection bid code if the
 * login, trip or meter state rules the order out. Otherwise it parses the order into fields and
 * asks a route task for the distance from the current map position to the order's coordinates. The
 * route callback then takes one of three paths: it auto-bids, it rejects an order beyond the city
 * or suburb distance limit scaled by the jam factor, or it builds a popup payload, starts a
 * countdown and shows the dialog. When the countdown expires, it posts an event and sends a fixed
 * fallback bid.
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
 * The fields hold the order parsed by execute and are read later by the route callback, the
 * payload builder and the timer, so execute must fill them before any of those run.
 */
public class OrderTaskPrimary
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
     * Boxed and null until execute sets it; both clamp methods unbox it, so calling them earlier
     * throws NullPointerException.
     */
    private Double jamFactor;
    /**
     * Starts empty. parseExtData on an empty string falls into its catch and yields an empty
     * object.
     */
    private String extData = "";
    private double lat;
    private double lng;
    /**
     * Replaced by a fresh payload each time one is built, so it only reflects the latest build.
     */
    private JSONObject result = new JSONObject();

    public OrderTaskPrimary(DphTaskManager manager, JSONObject taskJson) throws JSONException { super(manager, taskJson); }

    /**
     * The manager keeps the timer under the order id and start is called on the instance read back
     * from it, so registration must come first. The tick interval equals the whole duration, so
     * only onFinish matters. For example, a countdown of 15 gives a 15000 ms timer.
     */
    private void startCountdown(String orderId, int seconds) {
        manager.registerTimer(orderId, new CountDownTimer(seconds * 1000L, seconds * 1000L) {
            public void onTick(long millisUntilFinished) { }

            public void onFinish() {
                // On expiry the popup's time-out event for type Bx2 is posted, and then the
                // fallback bid goes out.
                EventBus.getDefault().post(new EventMessage(SocketMessages.dphTypedMessage("PP", "7", "Bx2")));
                reportAutoBid();
            }
        });
        manager.getTimer(orderId).start();
    }

    /**
     * The expiration time is in epoch seconds: with the clock at T seconds and countdown 15, it is
     * T + 15. Note that gpsx carries longitude and gpsy latitude. A put failure is only printed,
     * and the partly filled object is still returned.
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
            orderJson.put("type", "Bx2");
            orderJson.put("workid", workId);
            orderJson.put("ext_data", extData);
            orderJson.put("json", rawJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderJson;
    }

    /**
     * The route runs from the current map position to the order's coordinates, both passed as
     * strings. Only a RouteFetchTask also receives the work id and bid type. The task reports back
     * through the given callback.
     */
    private void requestRoute(TaskCallback callback) {
        double fromLat = AppState.getMapLat();
        double fromLng = AppState.getMapLng();
        BaseTask task = BaseTask.create(manager.getApplicationContext(), callback);
        if (task instanceof RouteFetchTask) { RouteFetchTask routeTask = (RouteFetchTask) task; routeTask.setWorkId(workId); routeTask.setBidType("Bx2"); }
        task.setOrigin(String.valueOf(fromLat), String.valueOf(fromLng));
        task.setDestination(String.valueOf(lat), String.valueOf(lng));
        task.execute();
    }

    /**
     * Falls back to an empty object when the stored text is empty or not valid JSON, so bid bodies
     * always get an ext_dat object.
     */
    private JSONObject parseExtData() {
        try { return new JSONObject(extData); } catch (Exception e) { e.printStackTrace(); return new JSONObject(); }
    }

    /**
     * Uses the driver's current map position, not the order's, and marks the bid as automatic with
     * an empty reread flag. The meter flag is "1" under the same state test that rejects the order
     * with "-6".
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
     * Reached only from the timer's onFinish. It sends the fixed code q_3 with distance and
     * duration of -1, because no route result is used here, and sets reread to "1".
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

    private void submitResult(JSONObject payload) { manager.showDialog(payload); }

    /**
     * The arrival record is sent before any check, so every received order is logged even when it
     * is rejected. A missing wid throws JSONException out of execute before anything is sent. bk
     * is "0" in the foreground and "1" otherwise.
     */
    public void execute() throws JSONException {
        JSONObject data = json.getJSONObject("data");
        workId = data.getString("wid");
        JSONObject reportBody = new JSONObject();
        reportBody.put("cmd", "ABx2");
        reportBody.put("wid", workId);
        reportBody.put("ts", DateFormats.currentTimestamp());
        reportBody.put("bk", NetworkStatus.isForeground() ? "0" : "1");
        reportBody.put("st", AppState.loginStatus);
        reportBody.put("mt", AppState.workStatus);
        manager.sendBaseUpJson("dph", "ggs", false, reportBody.toString());
        // A negative login status sends "i" and stops.
        if (AppState.loginStatus < 0 && AppState.isLoginPending()) {
            reportBid("i", 0, 0);
            return;
        }
        if (AppState.loginStatus < 0) {
            reportBid("i", 0, 0);
            return;
        }
        // A positive trip state sends "x" and stops.
        if (AppState.tripState > 0) {
            reportBid("x", 0, 0);
            return;
        }
        // This state sends "-6" before any order fields are parsed.
        if (AppState.isStateZeroOrEight()) {
            reportBid("-6", 0, 0);
            return;
        }
        // Key values default to 3, 6, 9 and 15. The texts, msg and both coordinates are required,
        // so a missing one throws JSONException here, after the logging but before any bid is
        // sent.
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
        // The countdown defaults to 15 seconds, and jam defaults to 1.0.
        countdown = data.optInt("countdown", 15);
        mdtMsg = data.optString("mdt_msg");
        shortMsg = data.optString("short", "");
        flag2 = data.optString("dflag2", "");
        jamFactor = data.optDouble("jam", 1.0);
        // ext_dat is read from the top level of the message, not from data. It defaults to an
        // empty object text.
        extData = json.optString("ext_dat", "{}");
        // class_no defaults to 30. Values below 40 are checked against the city limit and the rest
        // against the suburb limit.
        int classNo = json.getJSONObject("data").optInt("class_no", 30);
        requestRoute(new TaskCallback() {
            public void onSuccess(RouteResult routeInfo) {
                // The limits come from preferences, with defaults used when unset. The toast math
                // below treats route distance as metres and the limits as kilometres.
                float autoMax = PrefsHelper.getFloat2(manager, PrefsHelper.dphVarsPref, "autoMaxDistance", DistanceDefaults.autoMaxDistance);
                float cityMax = PrefsHelper.getFloat2(manager, PrefsHelper.dphVarsPref, "cityMaxDistance", DistanceDefaults.cityMaxDistance);
                float suburbMax = PrefsHelper.getFloat2(manager, PrefsHelper.dphVarsPref, "suburbMaxDistance", DistanceDefaults.suburbMaxDistance);
                // An auto-bid needs all six conditions. Its distance limit is scaled by
                // clampJamCity, which stays within 0.6 to 1.0.
                if (AppState.getQueueStatus() == 1 && AppState.isLoginStatusZero() && AppState.isStateOneOrNine() && shortMsg.isEmpty() && DispatchHelper.isDiscountEligible(manager, flag2) && DispatchHelper.isWithinLimit(routeInfo.getDistance(), autoMax, clampJamCity())) {
                    reportBid("1", routeInfo.getDistance(), routeInfo.getDuration());
                    return;
                }
                // The city test scales by clampJamSuburb, which stays within 0.6 to 2.0. For
                // example, with jam 1.5 and cityMax 5, the toast reports a limit of 7.5.
                if (classNo < 40 && !DispatchHelper.isWithinLimit(routeInfo.getDistance(), cityMax, clampJamSuburb())) {
                    reportBid("e", routeInfo.getDistance(), routeInfo.getDuration());
                    // The toast appears only in the foreground, for orders under the limit plus 2
                    // km, and when DispatchHelper reports staleness. It then stamps the time to
                    // throttle the next toast. For example, with cityMax 5, a 6500 m route is
                    // under 7000, so the toast shows 6.5 km.
                    if (NetworkStatus.isForeground() && routeInfo.getDistance() < (2.0 + cityMax) * 1000.0 && DispatchHelper.isStale()) { String timeText = DateFormats.currentTime(); Locale locale = Locale.TRADITIONAL_CHINESE; float distanceKm = routeInfo.getDistance() / 1000.0F; double jamValue = clampJamSuburb(); double limitKm = cityMax; Object[] formatArgs = new Object[]{timeText, distanceKm, limitKm * jamValue}; manager.showToast(String.format(locale, "▼%s 單%.1f公里超過市區%.1f距離上限調高距離可看", formatArgs)); DispatchHelper.setLastUpdateTime(System.currentTimeMillis()); }
                    return;
                }
                if (classNo >= 40 && !DispatchHelper.isWithinLimit(routeInfo.getDistance(), suburbMax, clampJamSuburb())) {
                    reportBid("e", routeInfo.getDistance(), routeInfo.getDuration());
                    if (NetworkStatus.isForeground() && routeInfo.getDistance() < (2.0 + suburbMax) * 1000.0 && DispatchHelper.isStale()) { String timeText = DateFormats.currentTime(); Locale locale = Locale.TRADITIONAL_CHINESE; float distanceKm = routeInfo.getDistance() / 1000.0F; double jamValue = clampJamSuburb(); double limitKm = suburbMax; Object[] formatArgs = new Object[]{timeText, distanceKm, limitKm * jamValue}; manager.showToast(String.format(locale, "▼%s 單%.1f公里超過郊外%.1f距離上限調高距離可看", formatArgs)); DispatchHelper.setLastUpdateTime(System.currentTimeMillis()); }
                    return;
                }
                // The countdown starts before the dialog is shown. Any exception here is swallowed
                // silently, and then neither happens.
                try {
                    result = buildPayload();
                    result.put("hasDirectionApi", true);
                    result.put("boundNELat", routeInfo.getNortheast().lat);
                    result.put("boundNELng", routeInfo.getNortheast().lng);
                    result.put("boundSWLat", routeInfo.getSouthwest().lat);
                    result.put("boundSWLng", routeInfo.getSouthwest().lng);
                    result.put("tripInfo", routeInfo.getSummary());
                    result.put("distance", routeInfo.getDistance());
                    result.put("duration", routeInfo.getDuration());
                    result.put("directionWay", routeInfo.getDirectionWay());
                    startCountdown(workId, countdown);
                    submitResult(result);
                } catch (Exception e) { }
            }

            @Override
            public void onSuccess(Object value) {
                onSuccess((RouteResult) value);
            }

            @Override
            public void onFail(String message) {
                if (AppState.isLoginStatusZero() && AppState.isStateOneOrNine()) {
                    result = buildPayload();
                    startCountdown(workId, countdown);
                    submitResult(result);
                }
            }
        });
    }

    /**
     * Limits the jam factor to 0.6 to 1.0. For example, 0.4 becomes 0.6, 1.3 becomes 1.0 and 0.8
     * stays 0.8.
     */
    public double clampJamCity() { if (jamFactor > 1.0) return 1.0; if (jamFactor < 0.6) return 0.6; return jamFactor; }

    /**
     * Limits the jam factor to 0.6 to 2.0. For example, 1.3 stays 1.3 and 2.5 becomes 2.0.
     */
    public double clampJamSuburb() { if (jamFactor > 2.0) return 2.0; if (jamFactor < 0.6) return 0.6; return jamFactor; }
}
