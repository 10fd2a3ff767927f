package commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * The cancel of a work awarded by Bcy (dph Bdy {workid, msg}): handled as the cancel Bd.
 */
public class BdyCommandTask extends BdCommandTask {
    public BdyCommandTask(DphTaskManager manager, JSONObject message) {
        super(manager, message);
    }
}
