package app.commands;

import android.os.CountDownTimer;

import app.api.SocketMessages;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import events.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question of another service (cmd Z, sub_cmd 1 {workid, msg, key1..key4, giveupKey, timeout}):
 * shown as a Z popup of that service, whose key goes back to it (PromptHandler); unanswered it
 * times out ("PP/7"), and a timeout of "0" is answered "Y/1/<workid>/-6" at once.
 */
public class CmdZ1Task {
    public CmdZ1Task(DphTaskManager manager, JSONObject message) {
        try {
            String svcId = message.getJSONObject("info").getString("svcid");
            JSONObject data = message.getJSONObject("data");
            String workId = data.optString("workid");
            int timeout = data.optInt("timeout");
            if (timeout <= 0) {
                manager.sendBaseUpGgsStr(svcId, "Y/1/" + workId + "/-6", false);
                return;
            }
            JSONObject popup = new JSONObject();
            popup.put("expiration_time", System.currentTimeMillis() / 1000L + timeout);
            popup.put("msg", data.optString("msg"));
            for (int i = 1; i <= 4; i++) popup.put("key" + i, data.optString("key" + i));
            popup.put("giveUpKey", data.optString("giveupKey", "放棄"));
            popup.put("type", "Z");
            popup.put("subCmd", "1");
            popup.put("svcid", svcId);
            popup.put("workid", workId);
            popup.put("json", message);
            manager.registerTimer(workId, new CountDownTimer(timeout * 1000L, timeout * 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    EventBus.getDefault().post(new EventMessage(SocketMessages.buildTypedMessage("PP", "7", "Z", svcId)));
                }
            });
            manager.getTimer(workId).start();
            manager.showDialog(popup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
