package app.commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * The queue state of the high-speed-rail station (cmd hsr_refresh {fetch_seconds, site_name,
 * next_cmd, next_cmd_name, state}): handed to the station screen (setStatusListener) and to the
 * JSON callback.
 */
public class HsrRefreshTask {
    public HsrRefreshTask(DphTaskManager manager, JSONObject message, DphTaskManager.JsonCallback callback) {
        DphTaskManager.JsonReceiver listener = manager.getStatusReceiver();
        if (listener != null) listener.onStatus(message);
        if (callback != null) callback.onJsonReceived(message);
    }
}
