/*
 * Parses an award dispatch from server JSON and turns the driver's reply back into an upload
 * object. The base constructor first reads the shared fields. This constructor then reads the
 * "data" block for wid, the two message texts and coordinates, and reads the countdown from the
 * top level. toJson combines the message's own answer and route fields with the current vehicle
 * and map values held in AppState. buildSummary draws the texts as two marked lines.
 */
package app.dispatch;

import app.config.AppState;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.google.android.gms.maps.model.LatLng;
import com.zalsalix.onedrv.onedrive.R;

import java.io.Serializable;

import app.api.DateFormats;
import app.api.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server message
 */
public class AwardMessage extends DispatchMessage implements Serializable, BiddableMessage {

    private String msg;
    private String toMsg;
    private double gpsY;
    private double gpsX;
    private String wid;
    private int countdown;

    public AwardMessage(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        JSONObject dataObj = jsonObject.getJSONObject("data");
        // getString throws JSONException when wid, msg or to_msg is absent, so a payload lacking
        // any of them cannot be built. The coordinates instead fall back to 0.0.
        wid = dataObj.getString("wid");
        msg = dataObj.getString("msg");
        toMsg = dataObj.getString("to_msg");
        gpsY = dataObj.optDouble("gpsy", 0.0);
        gpsX = dataObj.optDouble("gpsx", 0.0);
        // Unlike the data fields, countdown is read from the top-level object, with a default of
        // 15 when it is absent.
        countdown = jsonObject.optInt("countdown", 15);
        // Replaces the empty buzParam set by the base constructor, so every award uses this one
        // fixed value.
        buzParam = "beep_3456_160";
    }

    /*********************************************************************************
     * Convert to json obj for upload
     *********************************************************************************/
    @Override
    public JSONObject toJson() {
        // The message is flagged as submitted before any field is written, so isSubmitted is true
        // even if a put fails below.
        markSubmitted();
        JSONObject js = new JSONObject();
        try {
            js.put("mid", AppState.pageSix);
            js.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            js.put("wid", wid);
            // An award carries no minute-key choice, so key_mins is always "-1" and single is
            // always "1".
            js.put("key_mins", "-1");
            js.put("bid", answer);
            js.put("app_distance", appDistance);
            js.put("app_duration", appDuration);
            // The uploaded position is the current map position from AppState, not the gpsY/gpsX
            // parsed from the message.
            js.put("gpsy", AppState.getMapLat());
            js.put("gpsx", AppState.getMapLng());
            js.put("ext_dat", getExtData());
            js.put("mvpn", AppState.pageFourteen);
            js.put("carno", AppState.pageTwelve);
            js.put("pin12", AppState.pageSixteen);
            js.put("carid", AppState.pageThirteen);
            js.put("autobid", isAutoBid() ? "1" : "0");
            js.put("reread", reread ? "1" : "");
            js.put("single", "1");
            js.put("way", way);
        } catch (JSONException e) {
            // On a JSONException the object built so far is returned, missing the keys after the
            // failing put.
            e.printStackTrace();
        }
        return js;
    }

    @Override
    public CharSequence buildSummary(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String substring = "▲" + msg + "\n";
        ssb.append(substring);
        if (toMsg.length() != 0) {
            String substring2 = "▼" + toMsg;
            ssb.append(substring2);
            // Colours only the second line. For example, msg "AB" gives the first part "▲AB\n" of
            // length 4, and toMsg "C" gives "▼C" of length 2, so the span covers 4 to 6. Flag 18
            // is Spanned.SPAN_INCLUSIVE_INCLUSIVE.
            ssb.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(context, R.color.bid_send_color)), substring.length(), substring.length() + substring2.length(), 18);
        }
        return ssb;
    }

    @Override
    public int getCountdown() {
        return countdown;
    }

    @Override
    public String getTitle() {
        return DateFormats.currentTime() + " 獎:" + mdtMsg;
    }

    @Override
    public String getCategory() {
        return "獎";
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public LatLng getLocation() {
        // gpsy is taken as the latitude and gpsx as the longitude.
        return new LatLng(gpsY, gpsX);
    }

    @Override
    public String getWid() {
        return wid;
    }

}
