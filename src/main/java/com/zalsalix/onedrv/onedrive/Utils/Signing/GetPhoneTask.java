package com.zalsalix.onedrv.onedrive.Utils.Signing;

import android.content.Context;
import android.os.AsyncTask;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which phone the passenger of the work signs with: the phone the order was called from (wid,
 * widPhone) or one the passenger has authorised by call or SMS (phone). Status "OK", "POLLING"
 * while no phone is known yet, "ERR" when the work cannot sign, "ERR_E" when the server did not
 * answer.
 */
public class GetPhoneTask extends AsyncTask<Void, Void, GetPhoneTask.GetPhoneBean> {
    private final String deviceId;
    private ResultCallback callback;

    public GetPhoneTask(Context context, String deviceId, ResultCallback callback) {
        this.deviceId = deviceId;
        this.callback = callback;
    }

    public void setCallbacks(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    protected GetPhoneBean doInBackground(Void... voids) {
        try {
            JSONObject body = new JSONObject();
            body.put("mid", AppState.pageSix);
            body.put("work_id", deviceId);
            return new GetPhoneBean(EbillRequest.call("drvGetPhone", body));
        } catch (JSONException e) {
            return new GetPhoneBean(new JSONObject());
        }
    }

    @Override
    protected void onPostExecute(GetPhoneBean bean) {
        if (callback != null) callback.onResult(bean);
    }

    public static class GetPhoneBean {
        public final String status;
        public final String wid;
        public final String widPhone;
        public final String phone;

        GetPhoneBean(JSONObject json) {
            this.status = json.optString("status", "ERR_E");
            this.wid = json.optString("wid");
            this.widPhone = json.optString("widPhone");
            this.phone = json.optString("phone");
        }
    }
}
