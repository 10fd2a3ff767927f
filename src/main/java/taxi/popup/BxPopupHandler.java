/*
 * Handles a key press on a popup without sending any command to the server: it shows a local
 * message for a timeout (key 5 or 7) or for key 6, then clears the pending popup and posts STS
 * followed by BG_PF for key 7 or PF otherwise. Keys 1 to 4 produce no message. Like the other
 * handlers it does nothing when loginStatus is positive or no popup is pending.
 */
package taxi.popup;

import app.config.AppState;

import android.util.Log;

import com.zalsalix.onedrv.onedrive.services.DphTaskManager;

import app.api.DateFormats;
import app.api.SocketMessages;

import org.greenrobot.eventbus.EventBus;

import events.EventMessage;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BxPopupHandler extends PopupHelper
{
    public static void handleBxPopup(final DphTaskManager dphTaskManager, final int keyCode, final JSONObject jsonObject) throws JSONException {
        if (AppState.loginStatus > 0) {
            AppState.settingsObject = null;
            return;
        }
        if (AppState.settingsObject == null) {
            return;
        }
        Log.d("AUTO_POPUP", "PopupPress.");
        final int key = PopupHelper.normalizeKey(keyCode);
        final boolean background = PopupHelper.isBackgroundKey(keyCode);
        // The value is discarded, but a missing or non-object "data" throws JSONException here,
        // before the pending popup is cleared.
        jsonObject.getJSONObject("data");
        if (key == 5) {
            dphTaskManager.showDownMessage(DateFormats.currentTime() + " 逾時未答。首頁設2公里自動派，好單不漏接。打Ｘ，不擋後單。");
        }
        else if (key == 6) {
            dphTaskManager.showDownMessage(DateFormats.currentTime() + " 按放棄");
        }
        AppState.settingsObject = null;
        Log.d("POPUP_INFO", "popupinfo = null, bx2 press");
        EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("STS", "")));
        if (background) {
            PopupHelper.notifyBackground(true);
        }
        else {
            EventBus.getDefault().post(new EventMessage(SocketMessages.dphCommand("PF", "")));
        }
    }
}
