package com.zalsalix.onedrv.onedrive.Utils.Signing;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

import util.ResultPair;

/**
 * Asks how an e-sign transaction stands: a ResultPair of code (0 still waiting for the passenger,
 * 1 done, anything else failed) and the message to show.
 */
public class GetTransResult extends CallbackTask {
    private final String transId;

    public GetTransResult(String transId, Listener listener) {
        super(listener);
        this.transId = transId;
    }

    @Override
    public Object run() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("mid", AppState.pageSix);
        body.put("transId", transId);
        JSONObject payload = EbillRequest.call("drvGetTransResult", body);
        return new ResultPair(payload.getInt("code"), payload.optString("msg"));
    }
}
