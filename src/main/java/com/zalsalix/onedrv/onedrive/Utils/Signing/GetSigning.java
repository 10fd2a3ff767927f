package com.zalsalix.onedrv.onedrive.Utils.Signing;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.CallbackTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the companies the passenger's phone may sign for: an ArrayList of SigningBean, empty when
 * there is none.
 */
public class GetSigning extends CallbackTask {
    private final String phone;

    public GetSigning(String phone, Listener listener) {
        super(listener);
        this.phone = phone;
    }

    @Override
    public Object run() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("mid", AppState.pageSix);
        body.put("phone", phone);
        JSONArray list = EbillRequest.call("drvGetSigning", body).getJSONArray("list");
        ArrayList<SigningBean> companies = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) companies.add(new SigningBean(list.getJSONObject(i)));
        return companies;
    }
}
