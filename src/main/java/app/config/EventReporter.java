package app.config;

import app.dispatch.DispatchMessage;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the driver's answer to a dispatch offer ("bid") up to the dispatch server through the
 * task manager. The answer is "1" to take the offer, "e" when it is out of range and "q" when it
 * goes to the list to be read again.
 */
public abstract class EventReporter {

    public static void report(DphTaskManager manager, DispatchMessage order) {
        order.markSent();
        report(manager, order.toJson());
    }

    /**
     * A body that already carries its answer is sent as it is; a queued popup entry without one
     * is answered "q".
     */
    public static void report(DphTaskManager manager, JSONObject body) {
        if (body.has("bid")) {
            report(manager, "dph", body);
        } else {
            reportOrder(manager, body);
        }
    }

    public static void report(DphTaskManager manager, String svcId, JSONObject body) {
        try {
            if (!body.has("cmd")) {
                body.put("cmd", "bid");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        manager.sendBaseUpJson(svcId, "ggs", false, body.toString());
    }

    public static void sendBid(DphTaskManager manager, JSONObject body) {
        report(manager, body);
    }

    public static void reportOrder(DphTaskManager manager, JSONObject data) {
        reportOrderWith(manager, data, "q", true, false, "");
    }

    public static void reportOrderOrigin(DphTaskManager manager, JSONObject data, boolean reread, boolean autoBid, String way) {
        reportOrderWith(manager, data, "q", reread, autoBid, way);
    }

    /**
     * Answers a popup entry (the "workid", "distance", "duration" and "ext_data" of the offer)
     * with the given bid, in the same fields as the popups' own answers.
     */
    public static void reportOrderWith(DphTaskManager manager, JSONObject data, String bid, boolean reread, boolean autoBid, String way) {
        JSONObject body = new JSONObject();
        try {
            body.put("mid", AppState.pageSix);
            body.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            body.put("wid", data.optString("workid"));
            body.put("key_mins", "-1");
            body.put("bid", bid);
            body.put("app_distance", data.optInt("distance", -1));
            body.put("app_duration", data.optInt("duration", -1));
            body.put("gpsy", AppState.getMapLat());
            body.put("gpsx", AppState.getMapLng());
            body.put("ext_dat", data.optJSONObject("ext_data") != null ? data.optJSONObject("ext_data") : new JSONObject());
            body.put("mvpn", AppState.pageFourteen);
            body.put("carno", AppState.pageTwelve);
            body.put("pin12", AppState.pageSixteen);
            body.put("carid", AppState.pageThirteen);
            body.put("autobid", autoBid ? "1" : "");
            body.put("reread", reread ? "1" : "");
            body.put("single", "1");
            body.put("way", way);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        report(manager, "dph", body);
    }
}
