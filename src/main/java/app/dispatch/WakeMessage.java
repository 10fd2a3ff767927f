/*
 * Represents a wake command from the server. Its coordinates, wid, short text and dflag2 come from
 * the top-level JSON, not from the "data" block. toJson builds a reply from the answer, route
 * fields and AppState values. Unlike the biddable messages, it sends single "0", never calls
 * markSubmitted, and has no countdown, summary or message text.
 */
package app.dispatch;

import app.config.AppState;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server message
 */
public class WakeMessage extends DispatchMessage {

    private final double lat;
    private final double lng;
    private final String wid;

    public WakeMessage(JSONObject jsonObject) {
        super(jsonObject);
        // Whatever "cmd" the base constructor read is replaced, so this type always reports
        // "lwid_wake".
        this.cmd = "lwid_wake";
        // optDouble without a fallback gives NaN when "y" or "x" is missing, and getLocation then
        // builds a LatLng from it.
        this.lat = jsonObject.optDouble("y");
        this.lng = jsonObject.optDouble("x");
        this.wid = jsonObject.optString("wid");
        // Replaces the values the base constructor took from the "data" block with top-level ones.
        this.shortText = jsonObject.optString("short");
        this.dflag2 = jsonObject.optString("dflag2");
    }

    @Override
    public JSONObject toJson() {
        JSONObject js = new JSONObject();
        try {
            js.put("mid", AppState.pageSix);
            js.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            js.put("wid", this.wid);
            // Like an award, a wake reply never carries minute-key minutes.
            String str = "-1";
            js.put("key_mins", str);
            js.put("bid", answer);
            js.put("reread", reread ? "1" : "");
            js.put("app_distance", appDistance);
            js.put("app_duration", appDuration);
            js.put("gpsy", AppState.getMapLat());
            js.put("gpsx", AppState.getMapLng());
            js.put("ext_dat", getExtData());
            js.put("mvpn", AppState.pageFourteen);
            js.put("carno", AppState.pageTwelve);
            js.put("autobid", isAutoBid() ? "1" : "0");
            js.put("reread", reread ? "1" : "");
            js.put("single", "0");
            js.put("way", way);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    @Override
    public int getCountdown() {
        // A countdown of 0 is returned for every wake message.
        return 0;
    }

    @Override
    public CharSequence buildSummary(Context context) {
        // Callers must handle a null summary here, and a null message from getMsg as well.
        return null;
    }

    @Override
    public String getMsg() {
        return null;
    }

    @Override
    public LatLng getLocation() {
        return new LatLng(this.lat, this.lng);
    }

    @Override
    public String getWid() {
        return this.wid;
    }
}
