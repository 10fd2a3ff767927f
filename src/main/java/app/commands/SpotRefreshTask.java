package app.commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * A changed state of the taxi spot (cmd spot_refresh {msg}): its message goes to the zone screen.
 */
public class SpotRefreshTask {
    public SpotRefreshTask(DphTaskManager manager, JSONObject message, DphTaskManager.MessageListener listener) {
        JSONObject data = message.optJSONObject("data");
        if (listener != null && data != null && !data.optString("msg").isEmpty()) listener.onMessage(data.optString("msg"));
    }
}
