package app.api;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses deep link URIs.
 */
public abstract class DeepLinkParser {

    /**
     * Parses open intent URI into page and param bundle.
     *
     * @param deepLink the deep link URI carrying an "injson" query parameter
     * @return Bundle with 'page' and 'param' keys, or null on error
     */
    public static Bundle parseOpenIntent(Uri deepLink) {
        try {
            String uriString = deepLink.getQueryParameter("injson");
            JSONObject dataObj = new JSONObject(uriString);
            Bundle bundle = new Bundle();
            String page;
            String paramStr;

            // "type" overwrites "page" when both are present.
            if (dataObj.has("type")) {
                dataObj.put("page", dataObj.optString("type"));
            }

            JSONObject paramObj;
            // A missing or non-object "param" starts from an empty object.
            if (dataObj.optJSONObject("param") == null) {
                paramObj = new JSONObject();
            } else {
                paramObj = dataObj.optJSONObject("param");
            }

            page = dataObj.getString("page");
            // "parajson" is required; without it this throws and the method returns null even when
            // page is set.
            JSONObject paraJson = dataObj.getJSONObject("parajson");
            Iterator<String> iter = paraJson.keys();

            while (iter.hasNext()) {
                String key = iter.next();
                // Keys from parajson overwrite keys of the same name already in param.
                paramObj.put(key, paraJson.get(key));
            }

            paramStr = paramObj.toString();
            bundle.putString("page", page);
            bundle.putString("param", paramStr);

            Log.d("OPEN_INTENT", "page: " + page);
            Log.d("OPEN_INTENT", "param: " + paramObj);

            return bundle;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
