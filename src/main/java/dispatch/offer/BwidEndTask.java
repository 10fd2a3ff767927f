package dispatch.offer;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import commands.LwidEndTask;

import org.json.JSONObject;

/**
 * A booking offer is gone (book BWID_END {wid, msg}): handled as LWID_END.
 */
public class BwidEndTask extends LwidEndTask {
    public BwidEndTask(DphTaskManager manager, JSONObject message) {
        super(manager, message);
    }
}
