package com.zalsalix.onedrv.onedrive.Utils.AsyncTask;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.config.AppState;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreTask extends AsyncTask<String, Void, String> {
    Context context;
    ResultCallback callback;
    String response;
    String url;

    public ScoreTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    private JSONObject buildRequestJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("fleetid", AppState.pageTwo);
        json.put("carno", AppState.pageTwelve);
        return json;
    }

    protected String doRequest(String... params) {
        url = "https://score.example/api/v1.0/drvscore/getdrvscore";
        response = "";

        OkHttpClient client = new OkHttpClient().newBuilder().build();

        try {
            RequestBody body = RequestBody.create(MediaType.get("application/json"), buildRequestJson().toString());
            Response httpResponse = client.newCall(new Request.Builder().url(url).post(body)
                    .addHeader("Content-Type", "application/json")
                    .build()).execute();
            url = url + "\nbody:" + body.toString();

            response = httpResponse.body().string();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    protected void showScore(String result) {
        super.onPostExecute(result);

        try {
            JSONObject responseObj = new JSONObject(result);
            String drvScore = responseObj.optString("score", "-");
            String totalNum = responseObj.optString("total_num", "-");

            SpannableStringBuilder scoreText = new SpannableStringBuilder();
            scoreText.append(drvScore);
            scoreText.setSpan(new ForegroundColorSpan(Color.parseColor("#007AFF")), 0, drvScore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreText.append("   " + totalNum + "份");
            scoreText.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), drvScore.length(), scoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (callback != null) {
                callback.onResult(scoreText);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Wrappers
    @Override
    protected String doInBackground(String... params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showScore(result);
    }
}
