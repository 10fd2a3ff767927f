package popup;

import app.api.DateFormats;
import app.api.SocketMessages;
import app.config.AppState;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import org.json.JSONObject;

/**
 * The key pressed on a booked-job popup (Mx/Mxg, BookingPopup). The popup has already sent its
 * "bAt" answer, so this only tells the driver, ends its countdown, clears the pending popup and
 * posts STS, then PF (BG_PF for a background press, key 7).
 */
public abstract class SpecialPopupHandler {
    public static void handle(final DphTaskManager dphTaskManager, final JSONObject jsonObject, final int keyCode) {
        if (AppState.settingsObject == null) {
            return;
        }
        final int key = keyCode == 7 ? 5 : keyCode;
        final JSONObject data = jsonObject.optJSONObject("data");
        if (key >= 1 && key <= 4) {
            dphTaskManager.showMaleNotice("『" + (data == null ? "" : data.optString("keyText")) + "』 " + DateFormats.currentTime());
        } else if (key == 6) {
            dphTaskManager.showMaleNotice("放棄鍵 " + DateFormats.currentTime());
        } else if (key == 5) {
            dphTaskManager.showDownMessage("逾時未按鍵");
        }
        // The answered popup's countdown ends, as the other key handlers end it.
        dphTaskManager.clearPopupState();
        AppState.settingsObject = null;
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("STS", "")));
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand(keyCode == 7 ? "BG_PF" : "PF", "")));
    }
}
