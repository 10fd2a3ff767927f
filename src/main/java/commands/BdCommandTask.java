package commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The customer cancelled a work (dph Bd {workid, msg}): handled by the state the driver is in (the
 * cancel of DphTaskManager's state tables: ack ABd, "=>客戶取消，不必前往", duty state reset).
 */
public class BdCommandTask {
    protected final DphTaskManager manager;
    protected final JSONObject message;

    public BdCommandTask(DphTaskManager manager, JSONObject message) {
        this.manager = manager;
        this.message = message;
    }

    public void execute() throws JSONException {
        manager.dispatchByState(message, "Bd");
    }
}
