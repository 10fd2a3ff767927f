package app.commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * The restored state of another service (cmd BA1CS): handed to the screen of that service as its
 * status (setStatusListener).
 */
public class Ba1csTask {
    public Ba1csTask(DphTaskManager manager, JSONObject message) {
        DphTaskManager.JsonReceiver listener = manager.getStatusReceiver();
        if (listener != null) listener.onStatus(message);
    }
}
