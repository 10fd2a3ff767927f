package app.driver;

import P8.A_2;
import P8.C_2;
import P8.y_2;

import app.api.HttpClients;
import app.api.PrefsHelper;
import app.config.AppState;

import android.content.Context;
import android.net.Uri;

import com.zalsalix.onedrv.onedrive.Utils.AbsAsyncTask.BaseApiTask;

import org.json.JSONObject;

/**
 * Fetches the remittance rules for the driver set in AppState.noticeText and caches them in prefs.
 * No callback is made.
 */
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
            y_2 h = HttpClients.getSharedClient();
            String url = "https://fe-service.example/api/Revenue/v1/GetRemittenceRules";
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("drvSet", AppState.noticeText);
            A_2 request = HttpClients.createGetRequest(builder.toString());
            C_2 response = h.F(request).e();
            JSONObject jb = new JSONObject(response.b().n());
            String value = jb.getString("remittenceRules");
            // Written only after the reply parses and holds "remittenceRules". Any failure leaves
            // the previously cached value untouched.
            PrefsHelper.putString(this.context, PrefsHelper.dphVarsPref, "remittanceRules", value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
