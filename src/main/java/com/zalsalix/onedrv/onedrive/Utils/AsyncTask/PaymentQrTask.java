package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.os.AsyncTask;

import app.config.AppState;

import java.io.IOException;

import net.HttpPostRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentQrTask extends AsyncTask<String, Void, String> {
    private final String url = "https://pay-gateway.example/redir/get.do/tohgw";
    String response;
    String code;
    TaskCallback callback;

    public PaymentQrTask(TaskCallback callback) {
        this.callback = callback;
    }

    protected String requestQr(String... params) {
        String result = "";

        HttpPostRequest request = new HttpPostRequest(url);
        JSONObject jb = new JSONObject();
        try {
            jb.put("target", "pay_hgw");
            jb.put("token", "YOUR_PAY_TOKEN");
            jb.put("work_id", AppState.flagText);
            jb.put("encode", "3");
            jb.put("memid", "");
            jb.put("evtid", "2");
            jb.put("qrId", AppState.flagText);
            request.addParameter("json", jb.toString());

            code = request.getCode();
            result = request.getResponse();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        response = result;

        return result;
    }

    protected void onResult(String result) {
        super.onPostExecute(result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.getString("status");
            if(status.equals("OK")) {
                callback.onSuccess("OK");
            } else {
                callback.onError("ERR", code, response, new Exception());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError("ERR", code, response, new Exception());
        }
    }

    // Wrappers
    @Override
    protected String doInBackground(String... params) {
        return requestQr(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }
}
