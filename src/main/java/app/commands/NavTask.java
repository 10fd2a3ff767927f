package app.commands;

import app.callback.ArriveCallback;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * A navigation event of another service (cmd nav {router, index}): the bus of that route reached
 * the stop with that index; the screen following it (setArrivalListener) is told.
 */
public class NavTask {
    public NavTask(DphTaskManager manager, JSONObject message) {
        JSONObject data = message.optJSONObject("data");
        ArriveCallback listener = manager.getArrivalListener();
        if (data != null && listener != null) {
            listener.onArrive(data.optString("router"), data.optInt("index"));
        }
    }
}
