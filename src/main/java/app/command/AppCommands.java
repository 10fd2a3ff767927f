package app.command;

import app.config.AppState;
import app.event.BaseUpCommand;
import events.EventMessage;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every builder swallows JSONException, so a failed put still returns an envelope with whatever
 * fields were set before it.
 */
public abstract class AppCommands {
    public static EventMessage bh5Status(final boolean isActive, final String msg) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("dph");
            envelope.setCommand("BH5");
            // The state is sent as the string "1" or "0", not as a JSON boolean.
            envelope.data.put("state", isActive ? "1" : "0");
            envelope.data.put("msg", msg);
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage queryBookUncfmCount(final boolean isPush) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("system");
            envelope.setCommand("GET_BOOK_UNCFM_COUNT");
            envelope.data.put("isPush", isPush);
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage gpsUpdate(final Location loc) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("system");
            envelope.setCommand("GPS_UPDATE");
            // The coordinates come from AppState's map position, not from loc. loc only supplies
            // accuracy, bearing, mock flag and time, and it must be non-null.
            envelope.data.put("lat", AppState.getMapLat());
            envelope.data.put("lon", AppState.getMapLng());
            envelope.data.put("acc", loc.getAccuracy());
            envelope.data.put("bearing", loc.getBearing());
            envelope.data.put("isMock", loc.isFromMockProvider());
            // The key name "timestamps" is what receivers read; the value is loc's fix time in
            // epoch milliseconds.
            envelope.data.put("timestamps", loc.getTime());
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage jumpTab(final String page, final JSONObject param) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("system");
            envelope.setCommand("JUMP_TAB");
            envelope.data.put("page", page);
            // A null param removes the "param" key instead of storing JSON null.
            envelope.data.put("param", param);
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage lwidWake() {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("dph");
            envelope.setCommand("LWID_WAKE");
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage tripDataUpdate() {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("system");
            envelope.setCommand("MORE_TRIP_DATA_UPDATE");
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage addMessage(final String msg, final String from) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("system");
            envelope.setCommand("ADD_MSG");
            envelope.data.put("msg", msg);
            envelope.data.put("type", from);
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage powerCut(final String msg) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("dph");
            envelope.setCommand("PWRCUT");
            envelope.data.put("msg", msg);
        } catch (JSONException ignored) {

        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage popToRoot() {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("system");
            envelope.setCommand("POP_TO_ROOT");
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static EventMessage sendStatus() {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("dph");
            envelope.setCommand("STS");
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }

    public static BaseUpCommand debugCommand(final String dataId, final String lsn, final String reportType, final String msg) {
        // The payload is slash-joined without escaping. For example, reportType "GPS" and msg
        // "lost" give "DBG/GPS/lost".
        final BaseUpCommand cmd = new BaseUpCommand("sBaseUpCmdJson" , dataId, lsn, "DBG/" + reportType + "/" + msg, false);
        return cmd;
    }

    public static BaseUpCommand debugCommandWithState(final String dataId, final String lsn, final String reportType, JSONObject tripJson, final boolean incLocation, final boolean incWorkstate) {
        // A non-null tripJson is modified in place, so the caller's object gains these keys.
        if (tripJson == null) tripJson = new JSONObject();
        try {
            // These keys overwrite any cmd or sub_cmd the caller already set.
            tripJson.put("cmd", "DBG");
            tripJson.put("sub_cmd", reportType);
            if (incLocation) {
                tripJson.put("latitude", AppState.getMapLat());
                tripJson.put("longitude", AppState.getMapLng());
            }
            if (incWorkstate) {
                // Work-state keys are added only when incWorkstate is set; location keys only when
                // incLocation is set.
                tripJson.put("sts_dph_state", AppState.loginStatus);
                tripJson.put("sts_meter_state", AppState.workStatus);
                tripJson.put("bid_state", AppState.tripState);
            }
        } catch (JSONException ignored) {
        }
        final BaseUpCommand cmd = new BaseUpCommand("sBaseUpCmdJson", dataId, lsn, tripJson.toString(), false);
        return cmd;
    }

    // STS, a loaded service list and a confirmed payment: the panels and screens redraw.
    public static CommandEvent newMvpnListTask() {
        return new CommandEvent();
    }

    public static CommandEvent create(final boolean isPush) {
        return new CommandEvent();
    }

    public static CommandEvent paymentConfirmed() {
        return new CommandEvent();
    }

    public static CommandBuilder newCommandBuilder(){
        return new CommandBuilder();
    }

    public static EventMessage listBidEvents(final boolean isFromNotify, final boolean isFromSocket) {
        final CommandEnvelope envelope = new CommandEnvelope();
        try {
            envelope.setServiceId("system");
            envelope.setCommand("GET_LIST_BID_EVENT");
            // Both flags are sent as JSON booleans.
            envelope.data.put("isFromNotify", isFromNotify);
            envelope.data.put("isFromSocket", isFromSocket);
        } catch (JSONException ignored) {
        }
        return new EventMessage(envelope.getEnvelope());
    }
}
