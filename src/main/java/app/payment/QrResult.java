/*
 * Holds a parsed payment-status reply together with the wallet id it was queried for. The
 * constructor derives two flags. success is true only when state is "succ" and status is "OK".
 * started is true when state is "start", whatever the status. Missing keys default to "ERR",
 * "fail" and "", which leaves both flags false. For example, {"status":"OK","state":"start"} gives
 * started true and success false.
 */
package app.payment;

import org.json.JSONObject;

public class QrResult {
    private boolean success;
    private String status;
    private String state;
    private String wid;
    private boolean started;
    private String qr;

    public QrResult(JSONObject schema, String wid) {
        this.status = schema.optString("status", "ERR");
        this.state = schema.optString("state", "fail");
        this.qr = schema.optString("QR", "");
        this.wid = wid;
        this.success = state.equals("succ") && status.equals("OK");
        this.started = state.equals("start") ? true : false;
    }

    public String getQr() {
        return qr;
    }

    public String getWid() {
        return wid;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isSuccess() {
        return success;
    }
}
