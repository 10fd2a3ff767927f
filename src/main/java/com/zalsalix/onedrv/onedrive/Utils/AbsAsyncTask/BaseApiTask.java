package com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask;

import okhttp3.Response;
import okhttp3.ResponseBody;

import android.content.Context;

import app.errors.CrashLog;

import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.Cancellable;
import com.zalsalix.onedrv.onedrive.Utils.AsyncTask.TaskCanceller;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseApiTask extends BaseAsyncTask implements Cancellable {

    protected static final int RESPONSE_CODE_200 = 200;
    protected static final int RESPONSE_CODE_500 = 500;

    public BaseApiTask(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
        TaskCanceller.cancelTask(this);
    }

    protected JSONObject getResponseBodyJson(Response response) {
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try {
                String body = responseBody.string();
                return new JSONObject(body);
            } catch (Exception e) {
                CrashLog.logException(e);
                return null;
            }
        }
        return null;
    }

    protected String parserException(Exception e) {
        CrashLog.logException(e);
        return (e instanceof JSONException)
                ? "回傳格式不符預期，請聯繫客服"
                : (e instanceof IOException)
                ? "請檢查是否有網路能力"
                : "非預期錯誤";
    };

    protected String parserException(String msg, Exception e) {
        CrashLog.logMessage(msg);
        return parserException(e);
    };

}
