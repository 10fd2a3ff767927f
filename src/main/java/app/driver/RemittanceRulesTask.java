/*
 * Downloads the remittance rules text for the driver setting held in AppState.noticeText and saves
 * it in the dphVarsPref preferences under remittanceRules. All work happens in doInBackground on
 * the BaseApiTask worker, and no result is reported to a caller. A network error, a non-JSON body
 * or a missing field is printed and leaves the stored value unchanged.
 */
package app.driver;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.OkHttpClient;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;

import android.content.Context;
import android.net.Uri;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import org.json.JSONObject;

public class RemittanceRulesTask extends BaseApiTask {
    public RemittanceRulesTask(Context context) {
        super(context);
    }

    @Override
    public void cancel() {
    }

    @Override
    protected void doInBackground() {
        try {
            OkHttpClient h = HttpClients.getSharedClient();
            String url = "https://fe-service.example/api/Revenue/v1/GetRemittenceRules";
            Uri.Builder builder = Uri.parse(url).buildUpon();
            // Uri.Builder encodes the query value, so any text in noticeText is sent safely in the
            // URL.
            builder.appendQueryParameter("drvSet", AppState.noticeText);
            Request request = HttpClients.createGetRequest(builder.toString());
            Response response = h.newCall(request).execute();
            JSONObject jb = new JSONObject(response.body().string());
            String value = jb.getString("remittenceRules");
            // Written only after the field has been read, so a failure on any earlier line writes
            // nothing.
            PrefsHelper.putString(this.context, PrefsHelper.dphVarsPref, "remittanceRules", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
