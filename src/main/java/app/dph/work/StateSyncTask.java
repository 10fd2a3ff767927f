package app.dph.work;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * Brings the driver's state in line with the server when the service (re)starts while the link is
 * up (dph MJ): the link check runs again, which restores the state through the BA1CS handshake.
 */
public class StateSyncTask {
    public StateSyncTask(DphTaskManager manager, JSONObject message) {
        manager.sendCommand("CONN", "1");
    }
}
