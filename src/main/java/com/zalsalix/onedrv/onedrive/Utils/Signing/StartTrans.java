package com.zalsalix.onedrv.onedrive.Utils.Signing;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts an e-sign transaction of the amount (or of the chosen route) for the current work; the
 * listener gets the transaction id, which GetTransResult asks about.
 */
public class StartTrans extends CallbackTask {
    private final String deviceId;
    private final String phone;
    private final int amount;
    private final SigningBean company;
    private final SigningNegoBean route;

    public StartTrans(String deviceId, String phone, int amount, SigningBean company, SigningNegoBean route, Listener listener) {
        super(listener);
        this.deviceId = deviceId;
        this.phone = phone;
        this.amount = amount;
        this.company = company;
        this.route = route;
    }

    @Override
    public Object run() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("mid", AppState.pageSix);
        body.put("work_id", deviceId);
        body.put("phone", phone);
        body.put("amount", String.valueOf(route != null ? route.getPrice() : amount));
        body.put("signingId", company.getId());
        body.put("companyId", company.getCompanyId());
        body.put("negoId", route == null ? "" : route.getId());
        return EbillRequest.call("drvStartTrans", body).getString("transId");
    }
}
