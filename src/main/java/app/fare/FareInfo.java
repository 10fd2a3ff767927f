/*
 * Holds the fare details of one trip, either parsed from a server JSON object or left at empty
 * defaults, plus trip-state flags that the screens set. uploadFixFare checks fixFareUdt, fareId
 * and fare to decide whether there is anything to upload. If there is, it posts an
 * Upload_APAYWidIsAFix command envelope for the system service on the default EventBus.
 */
package app.fare;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import app.command.CommandEnvelope;

import org.json.JSONException;
import org.json.JSONObject;

public class FareInfo {
    public String drvMsg;
    public String drvFare;
    public String fareId;
    public int oldFare = 0;
    public int tollFare = 0;
    public int fare = 0;
    public String drvEnterMax;
    public String drvIncome;
    public String fareCheck;
    public boolean fareFlag = false;
    public String fareLock;
    public String nometerHint;
    public String fixFareUdt;
    public boolean needsUpload = false;
    public boolean fixFareFlag = false;
    // Trip state of AppState.apiClient read by the screens (isOnline, pickup prompt, drop-off edit).
    public boolean offline = false;
    public boolean enabled = false;
    public boolean dropOffSet = false;
    public String remark = "";

    /**
     * Missing keys become "" or 0 through optString and optInt, so no String field is left null.
     */
    public FareInfo(JSONObject json) {
        this.drvEnterMax = "";
        this.drvIncome = "";
        this.fareId = "";
        this.drvMsg = "";
        this.drvFare = "";
        this.fareLock = "";
        this.fareCheck = "";
        this.nometerHint = "";
        this.fixFareUdt = "";
        // Turns a literal backslash followed by n from the server into a real line break, so
        // Line1\nLine2 shows as two lines.
        this.drvMsg = json.optString("drv_msg").replaceAll("\\\\n", "\n");
        this.drvFare = json.optString("drv_fare");
        this.fareId = json.optString("fareid");
        this.tollFare = json.optInt("toll_fare");
        this.fare = json.optInt("fare");
        this.oldFare = json.optInt("old_fare");
        this.drvEnterMax = json.optString("drv_enter_max");
        this.drvIncome = json.optString("drv_income");
        this.fareCheck = json.optString("fare_check");
        this.fareLock = json.optString("fare_lock");
        this.nometerHint = json.optString("nometer_hint");
        this.fixFareUdt = json.optString("fixFare_udt");
    }

    public FareInfo() {
        this.drvEnterMax = "";
        this.drvIncome = "";
        this.fareId = "";
        this.drvMsg = "";
        this.drvFare = "";
        this.fareLock = "";
        this.fareCheck = "";
        this.nometerHint = "";
        this.fixFareUdt = "";
    }

    public void uploadFixFare() throws JSONException {
        boolean needsUpload = false;
        // Any one of these is enough: a non-empty fixFareUdt, a non-empty fareId or a non-zero
        // fare. For example, a fare of 250 with both strings empty still uploads.
        if (this.fixFareUdt.length() != 0 || this.fareId.length() != 0 || this.fare != 0) {
            needsUpload = true;
        }
        // Overwritten on each call, so the field reflects only the latest check.
        this.needsUpload = needsUpload;
        if (this.needsUpload) {
            CommandEnvelope wrapper = new CommandEnvelope();
            wrapper.setCommand("Upload_APAYWidIsAFix");
            wrapper.setServiceId("system");
            // The envelope carries only the command and service id set above.
            EventBus.getDefault().post(new EventMessage(wrapper.getEnvelope()));
        }
    }
}
