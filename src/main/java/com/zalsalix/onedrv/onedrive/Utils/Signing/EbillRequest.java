package com.zalsalix.onedrv.onedrive.Utils.Signing;

import app.api.HttpClients;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The e-sign calls go to the e-bill service that app.fare2.PaymentUpdateTask and VoucherQueryTask
 * use: a JSON POST naming the procedure in exec_spid, answered with a payload whose sp_retid is
 * "1" on success or whose sp_retmsg says what failed.
 */
final class EbillRequest {
    static final String URL = "https://payapi.fleetco.example/ebill/ppe_exec_sp.php";

    private EbillRequest() {
    }

    /** Returns the payload; a refusal or an unreadable reply throws with the message to show. */
    static JSONObject call(String spid, JSONObject body) throws JSONException {
        body.put("exec_spid", spid);
        JSONObject payload;
        try (Response response = HttpClients.getSharedClient()
                .newCall(HttpClients.createJsonPostRequest(URL, HttpClients.toJsonBody(body))).execute()) {
            payload = new JSONObject(response.body().string()).getJSONObject("payload");
        } catch (IOException e) {
            throw new JSONException("請檢查是否有網路能力");
        }
        if (!payload.optString("sp_retid").equals("1")) throw new JSONException(payload.optString("sp_retmsg"));
        return payload;
    }
}
