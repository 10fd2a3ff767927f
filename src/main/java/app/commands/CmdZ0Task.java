package app.commands;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONObject;

/**
 * A notice of another service (cmd Z, sub_cmd 0 {workid, msg}): shown, and acknowledged to that
 * service as "Y/0/<workid>/1".
 */
public class CmdZ0Task {
    public CmdZ0Task(DphTaskManager manager, JSONObject message) {
        JSONObject info = message.optJSONObject("info");
        JSONObject data = message.optJSONObject("data");
        if (info == null || data == null) return;
        manager.showMessage(data.optString("msg"));
        manager.sendBaseUpGgsStr(info.optString("svcid"), "Y/0/" + data.optString("workid") + "/1", false);
    }
}
