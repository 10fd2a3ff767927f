/*
 * Parses a biddable dispatch in which the driver may answer with one of four minute keys, and
 * builds the upload reply. The constructor reads its own copy of the key minutes and labels from
 * the "data" block, as ThresholdMessage also does. toJson uses getKeyMinutes and normalizeKey to
 * turn the pressed key into the uploaded minutes and bid. The buzzer parameter and the category
 * both change when AppState reports state zero or eight.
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
public class BeepMessage extends ThresholdMessage implements Serializable, BiddableMessage {

    private String zoneCase;
    private int key1Min;
    private int key2Min;
    private int key3Min;
    private int key4Min;
    private String key1Text;
    private String key2Text;
    private String key3Text;
    private String key4Text;
    private String msg;
    private String toMsg;
    private double gpsY;
    private double gpsX;
    private String wid;
    private int countdown;

    public BeepMessage(JSONObject dataObj) throws JSONException {
        super(dataObj);
        JSONObject dataObj2 = dataObj.getJSONObject("data");
        this.wid = dataObj2.getString("wid");
        this.msg = dataObj2.getString("msg");
        // mdtMsg was set by the base constructor, which already maps the text "null" to an empty
        // string.
        if (this.mdtMsg.equals("null")) {
            this.mdtMsg = "";
        }
        this.toMsg = dataObj2.optString("to_msg", "");
        // optString returns the text "null" for a JSON null value, so it is cleared here. This
        // keeps buildSummary from drawing a second line reading "null".
        if (this.toMsg.equals("null")) {
            this.toMsg = "";
        }
        this.gpsY = dataObj2.optDouble("gpsy", 0.0f);
        this.gpsX = dataObj2.optDouble("gpsx", 0.0f);
        // Unlike AwardMessage, the countdown here comes from the "data" block. It defaults to 15.
        this.countdown = dataObj2.optInt("countdown", 15);
        this.buzParam = dataObj2.optString("buz_param");
        // A missing or empty buz_param falls back to defaultBuzParam, which ignores its argument
        // and always returns the same value.
        if (this.buzParam.length() == 0) {
            this.buzParam = defaultBuzParam(cmd);
        }
        this.zoneCase = dataObj2.optString("zonecase");
        this.key1Min = dataObj2.optInt("key1", 3);
        this.key2Min = dataObj2.optInt("key2", 6);
        this.key3Min = dataObj2.optInt("key3", 9);
        this.key4Min = dataObj2.optInt("key4", 15);
        this.key1Text = dataObj2.optString("key1_txt", "3分鐘");
        this.key2Text = dataObj2.optString("key2_txt", "6分鐘");
        this.key3Text = dataObj2.optString("key3_txt", "9分鐘");
        this.key4Text = dataObj2.optString("key4_txt", "15分鐘");
    }

    private String defaultBuzParam(String str) {
        return "beep_1234567_1";
    }

    /**
     * Keys "1" to "4" all collapse to bid "1", and any other key passes through unchanged. For
     * example, answer "3" uploads bid "1", and the chosen minutes travel separately in key_mins.
     */
    public String normalizeKey(String key) {
        if (key.equals("1") || key.equals("2") || key.equals("3") || key.equals("4")) {
            return "1";
        }
        return key;
    }

    /**
     * Maps a key to this message's minute count as text. With the defaults, "2" gives "6". Any key
     * other than "1" to "4", including "", gives "".
     */
    public String getKeyMinutes(String key) {
        if (key.equals("1")) {
            return String.valueOf(this.key1Min);
        }
        if (key.equals("2")) {
            return String.valueOf(this.key2Min);
        }
        if (key.equals("3")) {
            return String.valueOf(this.key3Min);
        }
        if (key.equals("4")) {
            return String.valueOf(this.key4Min);
        }
        return "";
    }

    @Override
    public JSONObject toJson() {
        markSubmitted();
        JSONObject js = new JSONObject();
        try {
            js.put("mid", AppState.pageSix);
            js.put("meter", AppState.isStateZeroOrEight() ? "1" : "0");
            js.put("wid", wid);
            // When keyMinsEnabled is true, key_mins carries the pressed key's minutes and single
            // is "0". Otherwise key_mins is "-1" and single is "1". For example, answer "4" with
            // the default values sends key_mins "15" and bid "1".
            js.put("key_mins", keyMinsEnabled ? getKeyMinutes(answer) : "-1");
            js.put("bid", normalizeKey(answer));
            js.put("app_distance", appDistance);
            js.put("app_duration", appDuration);
            js.put("gpsy", AppState.getMapLat());
            js.put("gpsx", AppState.getMapLng());
            js.put("ext_dat", getExtData());
            js.put("mvpn", AppState.pageFourteen);
            js.put("carno", AppState.pageTwelve);
            js.put("pin12", AppState.pageSixteen);
            js.put("carid", AppState.pageThirteen);
            js.put("autobid", isAutoBid() ? "1" : "0");
            js.put("reread", reread ? "1" : "");
            String str = "0";
            js.put("single", keyMinsEnabled ? str : "1");
            js.put("way", way);
        } catch (JSONException e) {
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
            ssb.setSpan(new ForegroundColorSpan(ResourceHelper.getColor(context, R.color.bid_send_color)), substring.length(), substring.length() + substring2.length(), 18);
        }
        return ssb;
    }

    @Override
    public String getBuzParam() {
        // In state zero or eight, a fixed parameter replaces the one parsed from the message.
        return AppState.isStateZeroOrEight() ? "beep_5_20" : buzParam;
    }

    @Override
    public int getCountdown() {
        return countdown;
    }

    @Override
    public String getTitle() {
        // Unlike AwardMessage, the title has no category prefix, only the time and mdtMsg.
        return DateFormats.currentTime() + " " + mdtMsg;
    }

    @Override
    public String getCategory() {
        // The same AppState check that changes the buzzer also picks which category label is
        // shown.
        if (AppState.isStateZeroOrEight()) {
            return "背";
        } else {
            return "搶";
        }
    }

    @Override
    public String getMsg() {
        return msg;
    }

    @Override
    public LatLng getLocation() {
        return new LatLng(gpsY, gpsX);
    }

    @Override
    public String getWid() {
        return wid;
    }

}
