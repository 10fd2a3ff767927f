package commands;

import app.config.AppState;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * An offered order is gone (dph LWID_END {wid, msg}, e.g. the passenger cancelled it): its time-out
 * is stopped, its queued popup and notification removed, a popup showing it is closed, and the
 * message shown.
 */
public class LwidEndTask {
    private final DphTaskManager manager;
    private final JSONObject message;

    public LwidEndTask(DphTaskManager manager, JSONObject message) {
        this.manager = manager;
        this.message = message;
    }

    public void execute() {
        JSONObject data = message.optJSONObject("data");
        if (data == null) return;
        String wid = data.optString("wid");
        manager.cancelCountdown(wid);
        manager.removeOrderById(wid);
        JSONObject shown = AppState.settingsObject;
        if (shown != null && wid.equals(shown.optString("workid"))) {
            AppState.settingsObject = null;
            DphTaskManager.DispatchListener2 popup = manager.getDialogListener();
            if (popup != null) popup.onCancelled();
        }
        String msg = data.optString("msg");
        if (!msg.isEmpty()) manager.showDownMessage(msg);
    }
}
