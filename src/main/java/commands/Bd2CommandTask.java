package commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server ended the trip (dph Bd2 {workid, msg}): handled by the state the driver is in (ack
 * ABd2, meter off, order cleared).
 */
public class Bd2CommandTask extends BdCommandTask {
    public Bd2CommandTask(DphTaskManager manager, JSONObject message) {
        super(manager, message);
    }

    @Override
    public void execute() throws JSONException {
        manager.dispatchByState(message, "Bd2");
    }
}
