package app.commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * A notice of the taxi spot (cmd spot_marquee {msg}): handed to the zone screen.
 */
public class SpotMarqueeTask extends SpotRefreshTask {
    public SpotMarqueeTask(DphTaskManager manager, JSONObject message, DphTaskManager.MessageListener listener) {
        super(manager, message, listener);
    }
}
