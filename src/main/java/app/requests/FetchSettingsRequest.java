package app.requests;

import app.skills.OptionGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the driver's skill settings. Status "OK" hands the groups of "list" (OptionGroup) to
 * onLoaded; any other reply hands its msg, and a failure its user message, to onFailed.
 */
public class FetchSettingsRequest extends SettingsRequest {
    private final String mid;
    private final String type;
    private final Callback onLoaded;
    private final Callback onFailed;

    public FetchSettingsRequest(String mid, String type, Callback onLoaded, Callback onFailed) {
        super("https://api.example/oneWeb/cgi/get.do/midSkillGet");
        this.mid = mid;
        this.type = type;
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
    }

    @Override
    JSONObject buildBody() throws Exception {
        return new JSONObject().put("mid", mid).put("type", type);
    }

    @Override
    void onReply(JSONObject reply) throws Exception {
        if (!reply.optString("status").equals("OK")) {
            onError(reply.optString("msg"));
            return;
        }
        ArrayList groups = new ArrayList();
        JSONArray list = reply.getJSONArray("list");
        for (int i = 0; i < list.length(); i++) {
            groups.add(new OptionGroup(list.getJSONObject(i)));
        }
        onLoaded.onResult(groups);
    }

    @Override
    void onError(String message) {
        onFailed.onResult(message);
    }
}
