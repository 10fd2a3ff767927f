package app.requests;

import org.json.JSONObject;

/**
 * Saves the on/off skill lists, {"<dphtype>":{"on":[skill],"off":[skill]}}. The callback gets the
 * reply's msg, or the user message of a failure.
 */
public class SaveSettingsRequest extends SettingsRequest {
    private final String type;
    private final String mid;
    private final JSONObject settings;
    private final Callback callback;

    public SaveSettingsRequest(String type, String mid, JSONObject settings, Callback callback) {
        super("https://api.example/oneWeb/cgi/get.do/midSkillSet");
        this.type = type;
        this.mid = mid;
        this.settings = settings;
        this.callback = callback;
    }

    @Override
    JSONObject buildBody() throws Exception {
        return new JSONObject().put("mid", mid).put("type", type).put("settings", settings);
    }

    @Override
    void onReply(JSONObject reply) {
        callback.onResult(reply.optString("msg"));
    }

    @Override
    void onError(String message) {
        callback.onResult(message);
    }
}
