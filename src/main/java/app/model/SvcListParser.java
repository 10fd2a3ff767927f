package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reservation services of the service list's master part ({listSvcId:[...]}), one
 * ReserveServiceMap each; unreadable JSON gives none.
 */
public class SvcListParser {
    public static ArrayList<ReserveServiceMap> parse(String json) {
        ArrayList<ReserveServiceMap> services = new ArrayList<>();
        try {
            JSONArray list = new JSONObject(json).optJSONArray("listSvcId");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject svc = list.optJSONObject(i);
                if (svc != null) services.add(new ReserveServiceMap(svc));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return services;
    }
}
