package app.model;

import org.json.JSONObject;

/**
 * A driver package reference (join/upgrade replies and the "upgradeResult" page): the driver's pin10,
 * the referrer (midRef), the package id and its fleet, and the server's message.
 */
public class PakRef {
    private final String pin10;
    private final String midRef;
    private final String pakId;
    private final String pakFleetId;
    private final String msg;

    public PakRef() {
        this("", "", "", "", "");
    }

    public PakRef(String pin10, String midRef, String pakId, String pakFleetId, String msg) {
        this.pin10 = pin10;
        this.midRef = midRef;
        this.pakId = pakId;
        this.pakFleetId = pakFleetId;
        this.msg = msg;
    }

    public PakRef(JSONObject json) {
        this(json.optString("pin10"), json.optString("midRef"), json.optString("pakid"), json.optString("pakFleetid"), json.optString("msg"));
    }

    public static PakRef fromJson(JSONObject json) {
        return new PakRef(json);
    }

    public String getPin10() {
        return pin10;
    }

    public String getMidRef() {
        return midRef;
    }

    public String getPakId() {
        return pakId;
    }

    public String getPakFleetId() {
        return pakFleetId;
    }

    public String getMsg() {
        return msg;
    }
}
