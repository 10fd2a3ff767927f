package dph;

import app.dispatch.BeepMessage;
import app.dispatch.DispatchMessage;
import app.dph.task.OrderTaskPrimary;
import app.dph.task.OrderTaskSecondary;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offer a wake-up (LWID_WAKE) carries in "pop" ({cmd, ext_dat, data:{wid, msg, ...}}, the data
 * of a Bx or Bx2 offer): shown as that offer, or made into the order to answer it.
 */
public class PopupTask {
    private final DphTaskManager manager;
    private final JSONObject message;

    public PopupTask(DphTaskManager manager, JSONObject message) {
        this.manager = manager;
        this.message = message;
    }

    public void show() throws JSONException {
        if (message.getJSONObject("data").optString("cmd").equals("Bx2")) {
            new OrderTaskPrimary(manager, message).execute();
        } else {
            new OrderTaskSecondary(manager, message).execute();
        }
    }

    public DispatchMessage buildOrder() throws JSONException {
        return new BeepMessage(message.getJSONObject("data"));
    }
}
