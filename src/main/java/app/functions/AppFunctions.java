package app.functions;

import android.app.Dialog;
import android.content.Context;

import app.config.AppState;
import app.dialog.MessageDialogs;

import org.json.JSONObject;

/**
 * Which functions the driver's account may use. Each function has a state: shown and usable
 * (FUNCTION_ENABLED), shown but answered with the account's alert message (FUNCTION_ALERT), or
 * left out (FUNCTION_GONE). The states come as {"simulator":"FUNCTION_GONE", ...,
 * "alertMsg":"..."}; a function not named there is enabled.
 */
public class AppFunctions {
    public enum FunctionState {
        FUNCTION_ENABLED, FUNCTION_ALERT, FUNCTION_GONE
    }

    private final JSONObject states;

    public AppFunctions(JSONObject states) {
        this.states = states != null ? states : new JSONObject();
    }

    private FunctionState state(String name) {
        try {
            return FunctionState.valueOf(states.optString(name, "FUNCTION_ENABLED"));
        } catch (IllegalArgumentException e) {
            return FunctionState.FUNCTION_ENABLED;
        }
    }

    /** The alert dialog; the callers name it createAlert, createAlertDialog and showAlertDialog. */
    public static Dialog createAlertDialog(Context context, String message) {
        return MessageDialogs.showMessage(context, "提示", message);
    }

    public static Dialog createAlert(Context context, String message) {
        return createAlertDialog(context, message);
    }

    public static Dialog showAlertDialog(Context context, String message) {
        return createAlertDialog(context, message);
    }

    /** The message a FUNCTION_ALERT function answers with (also read as getAlertText, getMessage). */
    public String getAlertMessage() {
        return states.optString("alertMsg", "");
    }

    public String getAlertText() {
        return getAlertMessage();
    }

    public String getMessage() {
        return getAlertMessage();
    }

    /** Drivers of role 10 get the service screen in place of the skill settings. */
    public boolean isRoleTen() {
        return "10".equals(AppState.pageFour);
    }

    /** The reservation tab. */
    public FunctionState getState() {
        return state("state");
    }

    /** The income and payment tab. */
    public FunctionState getAltState() {
        return state("altState");
    }

    public FunctionState getFunctionState() {
        return state("function");
    }

    public FunctionState getMapFunctionState() {
        return state("mapFunction");
    }

    public FunctionState getShiftFunctionState() {
        return state("shiftFunction");
    }

    public FunctionState getSimulatorState() {
        return state("simulator");
    }

    public FunctionState getInspectionState() {
        return state("inspection");
    }

    public FunctionState getBigDataState() {
        return state("bigData");
    }

    public FunctionState getSilverState() {
        return state("silver");
    }

    public FunctionState getPhoneQueryState() {
        return state("phoneQuery");
    }

    public FunctionState getInsuranceState() {
        return state("insurance");
    }

    public FunctionState getSpotZoneState() {
        return state("spotZone");
    }

    public FunctionState getAirZoneState() {
        return state("airZone");
    }

    /** The air-zone tile of the income menu: the same state as getAirZoneState. */
    public FunctionState getAirState() {
        return getAirZoneState();
    }

    /** The spot-zone tile of the income menu: the same state as getSpotZoneState. */
    public FunctionState getSpotState() {
        return getSpotZoneState();
    }

    public FunctionState getPromoteState() {
        return state("promote");
    }

    public FunctionState getSkillState() {
        return state("skill");
    }

    public FunctionState getAdState() {
        return state("ad");
    }

    public FunctionState getHelpState() {
        return state("help");
    }

    public FunctionState getBulletinState() {
        return state("bulletin");
    }

    public FunctionState getDistanceState() {
        return state("distance");
    }

    public FunctionState getAutoBidState() {
        return state("autoBid");
    }
}
