package app.dph.task;

import android.os.CountDownTimer;

import app.api.DateFormats;
import app.api.SocketMessages;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import events.EventMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instant order offered to the driver (dph B1 {bid_workid, bid_msg_B1, msg2, key1..key4, timeout,
 * bid_gpsx/bid_gpsy in millionths of a degree, buz_param, buz_time}): refused at once while a trip is
 * confirmed or the meter is on, else queued as a B1 popup that answers "PP/7" (time out) when its
 * timeout passes unanswered. Its pickup is kept for the trip's distance checks, as a B2 offer's is.
 */
public class WorkTask {
    private final DphTaskManager manager;
    private final JSONObject message;

    public WorkTask(DphTaskManager manager, JSONObject message) {
        this.manager = manager;
        this.message = message;
    }

    public void run() throws JSONException {
        JSONObject data = message.getJSONObject("data");
        String workId = data.getString("bid_workid");
        if (AppState.tripState > 0) {
            manager.sendCommand("At/" + workId + "/x/" + DateFormats.currentTimestamp());
            manager.showDownMessage("已有確認單，不搶答");
            return;
        }
        if (AppState.isStateZeroOrEight()) {
            manager.sendCommand("At/" + workId + "/-6/" + DateFormats.currentTimestamp());
            manager.showDownMessage("載客不接受派車");
            return;
        }
        int timeout = data.optInt("timeout", 20);
        AppState.counterH = data.optInt("buz_param");
        AppState.counterI = data.optInt("buz_time");
        JSONObject popup = new JSONObject();
        popup.put("expiration_time", System.currentTimeMillis() / 1000L + timeout);
        popup.put("msg", data.optString("bid_msg_B1"));
        popup.put("msg2", data.optString("msg2"));
        for (int i = 1; i <= 4; i++) popup.put("key" + i, data.optString("key" + i));
        popup.put("gpsx", data.optLong("bid_gpsx") / 1E06);
        popup.put("gpsy", data.optLong("bid_gpsy") / 1E06);
        AppState.latitudeText = String.valueOf(popup.getDouble("gpsx"));
        AppState.longitudeText = String.valueOf(popup.getDouble("gpsy"));
        popup.put("type", "B1");
        popup.put("workid", workId);
        popup.put("json", message);
        manager.registerTimer(workId, new CountDownTimer(timeout * 1000L, timeout * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (AppState.tripState <= 0) {
                    EventBus.getDefault().post(new EventMessage(SocketMessages.dphTypedMessage("PP", "7", "B1")));
                }
            }
        });
        manager.getTimer(workId).start();
        manager.showDialog(popup);
        manager.playBeep(AppState.counterH == 0 || AppState.counterI == 0);
    }
}
