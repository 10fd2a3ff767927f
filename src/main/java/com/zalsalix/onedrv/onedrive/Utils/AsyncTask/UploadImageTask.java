package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;

import app.api.PrefsHelper;

import java.io.File;

import net.FileUploader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class UploadImageTask extends AsyncTask<String, Void, String> {

    private ResultCallback callback;
    private Context context;
    private File imageFile;
    private int resultCode;
    private String type;

    public UploadImageTask(Context context, File imageFile, ResultCallback callback) {
            this.callback = callback;
            this.imageFile = imageFile;
            this.context = context;
    }

    protected String uploadImage(String... strings) {
        String response = "";

        type = strings[2];

        FileUploader fileUpload = new FileUploader();
        String uuid = PrefsHelper.getString2(context, PrefsHelper.dphVarsPref, "UUID", "");
        try {
            if (imageFile != null) {
                response = fileUpload.upload("https://driver-reg.example/DriverImg/UploadImg.ashx", uuid, strings[0], strings[1], type, imageFile);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return response;
    }

    protected void handleResult(String s) {
        super.onPostExecute(s);

        try {
            JSONObject jb = new JSONObject(s);
            if (jb.optString("msg").equals("OK")) {
                resultCode = 3;
            } else {
                resultCode = 2;
            }
            JSONStringer result = new JSONStringer();
            result.object().key("state").value("OK").key("type").value(type).key("code").value(resultCode)
                    .key("data").value(s).endObject();
            callback.onResult(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
            JSONStringer result = new JSONStringer();
            try {
                result.object().key("state").value("OK").key("type").value(type).key("code").value(2).key("data").value(s).endObject();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            callback.onResult(result.toString());
        }


    }

    protected void reportProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    // Wrappers
    @Override
    protected String doInBackground(String... params) {
        return uploadImage(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }
}
