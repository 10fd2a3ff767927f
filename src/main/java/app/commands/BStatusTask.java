package app.commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * The bid state of an order of another service (cmd Bstatus): handed to the bid status listener
 * with the service id.
 */
public class BStatusTask {
    public BStatusTask(DphTaskManager manager, JSONObject message, DphTaskManager.DataListener listener) {
        JSONObject info = message.optJSONObject("info");
        JSONObject data = message.optJSONObject("data");
        if (listener != null && info != null && data != null) listener.onData(info.optString("svcid"), data);
    }
}
