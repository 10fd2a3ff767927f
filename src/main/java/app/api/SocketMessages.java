/*
 * Builds the JSON envelopes sent through SocketClient: an info object carrying svcid and a data
 * object carrying the command and its arguments. Each builder makes fresh objects and prints and
 * swallows any JSONException, so the caller always gets a message object, possibly with keys
 * missing. Several helpers fix svcid to dph and differ only in the extra fields they put in data.
 */
package app.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SocketMessages {
    public static JSONObject dphCommand(String cmd, String argStr) {
        return buildMessage("dph", cmd, argStr);
    }

    /**
     * Produces {"info":{"svcid":svcid},"data":{"cmd":cmd,"argStr":argStr}}. A null argument leaves
     * its key out, because JSONObject.put with a null value removes the key.
     */
    public static JSONObject buildMessage(String svcid, String cmd, String argStr) {
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject message = new JSONObject();

        try {
            info.put("svcid", svcid);
            data.put("cmd", cmd);
            data.put("argStr", argStr);
            message.put("info", info);
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Every map entry is copied into data after cmd, so an entry keyed cmd replaces the command.
     * Keys must be Strings, since any other key type throws ClassCastException, which the
     * JSONException handler does not catch.
     */
    public static JSONObject buildMessageWithMap(String svcid, String cmd, HashMap map) {
        JSONObject message = new JSONObject();
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();

        try {
            info.put("svcid", svcid);
            data.put("cmd", cmd);
            for (Object item : map.entrySet()) {
                Map.Entry pair = (Map.Entry) item;
                data.put((String) pair.getKey(), pair.getValue());
            }
            message.put("info", info);
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return message;
    }

    /**
     * Uses the given object as data unchanged, so callers can send fields the other helpers do not
     * offer.
     */
    public static JSONObject wrapData(String svcid, JSONObject jsonData) {
        JSONObject message = new JSONObject();
        JSONObject info = new JSONObject();

        try {
            info.put("svcid", svcid);
            message.put("info", info);
            message.put("data", jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * The same envelope as buildMessage with svcid dph, plus a msg field in data.
     */
    public static JSONObject dphMessageWithMsg(String cmd, String argStr, String message) {
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject jMessage = new JSONObject();

        try {
            info.put("svcid", "dph");
            data.put("cmd", cmd);
            data.put("argStr", argStr);
            data.put("msg", message);
            jMessage.put("info", info);
            jMessage.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jMessage;
    }

    /**
     * Equivalent to dphCommand("PF", "").
     */
    public static JSONObject buildPfMessage() {
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject message = new JSONObject();

        try {
            info.put("svcid", "dph");
            data.put("cmd", "PF");
            data.put("argStr", "");
            message.put("info", info);
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Adds a type field to data. buildTypedMessage does the same with a chosen svcid, which comes
     * last in its parameter list.
     */
    public static JSONObject dphTypedMessage(String cmd, String argStr, String type) {
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject message = new JSONObject();

        try {
            info.put("svcid", "dph");
            data.put("cmd", cmd);
            data.put("argStr", argStr);
            data.put("type", type);
            message.put("info", info);
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    public static JSONObject buildTypedMessage(String cmd, String argStr, String type, String svcid) {
        JSONObject info = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject message = new JSONObject();

        try {
            info.put("svcid", svcid);
            data.put("cmd", cmd);
            data.put("argStr", argStr);
            data.put("type", type);
            message.put("info", info);
            message.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Like wrapData with svcid fixed to dph.
     */
    public static JSONObject wrapInfoData(JSONObject data) {
        JSONObject info = new JSONObject();
        JSONObject payload = new JSONObject();

        try {
            info.put("svcid", "dph");
            payload.put("info", info);
            payload.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return payload;
    }
}
