package com.zalsalix.onedrv.onedrive.Utils.Signing;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the fixed-price routes of one e-sign account: an ArrayList of SigningNegoBean.
 */
public class GetSigningNego extends CallbackTask {
    private final String phone;
    private final String signingId;

    public GetSigningNego(String phone, String signingId, Listener listener) {
        super(listener);
        this.phone = phone;
        this.signingId = signingId;
    }

    @Override
    public Object run() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("mid", AppState.pageSix);
        body.put("phone", phone);
        body.put("signingId", signingId);
        JSONArray list = EbillRequest.call("drvGetSigningNego", body).getJSONArray("list");
        ArrayList<SigningNegoBean> routes = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) routes.add(new SigningNegoBean(list.getJSONObject(i)));
        return routes;
    }
}
