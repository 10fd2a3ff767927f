package com.zalsalix.onedrv.onedrive.Utils.Signing;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the e-sign account which duty task the trip is for and whether a fixed route is used,
 * before the transaction starts; the listener gets Boolean.TRUE.
 */
public class UpdateSigningTask extends CallbackTask {
    private final String phone;
    private final SigningBean company;
    private final boolean useRoute;
    private final SigningBean.SigningTask task;

    public UpdateSigningTask(String phone, SigningBean company, boolean useRoute, SigningBean.SigningTask task, Listener listener) {
        super(listener);
        this.phone = phone;
        this.company = company;
        this.useRoute = useRoute;
        this.task = task;
    }

    @Override
    public Object run() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("mid", AppState.pageSix);
        body.put("phone", phone);
        body.put("signingId", company.getId());
        body.put("companyId", company.getCompanyId());
        body.put("useRoute", useRoute ? "1" : "0");
        body.put("taskId", task == null ? "" : task.getId());
        EbillRequest.call("drvUpdateSigning", body);
        return Boolean.TRUE;
    }
}
