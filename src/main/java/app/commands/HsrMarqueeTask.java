package app.commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * A notice of the high-speed-rail station (cmd hsr_marquee {msg}): handed to the station screen
 * (setNoticeListener) and to the JSON callback.
 */
public class HsrMarqueeTask {
    public HsrMarqueeTask(DphTaskManager manager, JSONObject message, DphTaskManager.JsonCallback callback) {
        DphTaskManager.JsonReceiver listener = manager.getNoticeReceiver();
        if (listener != null) listener.onNotice(message);
        if (callback != null) callback.onJsonReceived(message);
    }
}
